/*
 * Lets the user pick one relationship status from a set of radio buttons and uploads the choice
 * when the screen is left. The current value comes from saved state or the "relation" intent
 * extra. It pre-checks the button with the same label and is replaced by the label of any button
 * tapped. The back arrow and the system back key both post it to update_relationship.php and then
 * close the screen.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipStatusActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private TextView txtStoryTitle;
    private RadioGroup radioRelationship;

    String rel_status="";
    private RadioButton radioNoResponce;
    private RadioButton radioSingle;
    private RadioButton radioHaveARomantic;
    private RadioButton radioOpenRel;
    private RadioButton radioInRel;
    private RadioButton radioMarried;
    private RadioButton radioItComp;

    /**
     * Used only to match the incoming value against each button's label.
     */
    ArrayList<RadioButton> radio_value=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship_status);

        // Saved state takes priority over the intent, so after recreation the last tapped label
        // returns rather than the opening value. Whichever bundle is used must hold a "relation"
        // string, because the loop below calls equals on it.
        rel_status=(savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).getString("relation");

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Update_Relationship_Status();
                finish();
            }
        });

        txtStoryTitle = (TextView) findViewById(R.id.txt_story_title);
        radioRelationship = (RadioGroup) findViewById(R.id.radioHeight);
        radioNoResponce = (RadioButton) findViewById(R.id.radio_no_responce);
        radioSingle = (RadioButton) findViewById(R.id.radio_single);
        radioHaveARomantic = (RadioButton) findViewById(R.id.radio_have_a_romantic);
        radioOpenRel = (RadioButton) findViewById(R.id.radio_open_rel);
        radioInRel = (RadioButton) findViewById(R.id.radio_in_rel);
        radioMarried = (RadioButton) findViewById(R.id.radio_married);
        radioItComp = (RadioButton) findViewById(R.id.radio_it_comp);

        radioNoResponce.setOnClickListener(this);
        radioSingle.setOnClickListener(this);
        radioHaveARomantic.setOnClickListener(this);
        radioOpenRel.setOnClickListener(this);
        radioInRel.setOnClickListener(this);
        radioMarried.setOnClickListener(this);
        radioItComp.setOnClickListener(this);

        radio_value.add(radioNoResponce);
        radio_value.add(radioSingle);
        radio_value.add(radioHaveARomantic);
        radio_value.add(radioOpenRel);
        radio_value.add(radioInRel);
        radio_value.add(radioMarried);
        radio_value.add(radioItComp);


        // Check the button whose label matches the current value
        for(int j=0;j<radio_value.size();j++){
            // The comparison is exact and case-sensitive. A value matching no label leaves every
            // button unchecked. setChecked does not fire onClick, so rel_status keeps the incoming
            // value until a tap.
            if(rel_status.equals(radio_value.get(j).getText().toString())) {
                radio_value.get(j).setChecked(true);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The label is the stored value. Tapping radioMarried, for example, sets rel_status to
        // that button's visible text.
        if(v==radioNoResponce){
            rel_status = radioNoResponce.getText().toString();
        }else  if(v==radioSingle){
            rel_status = radioSingle.getText().toString();
        } else  if(v==radioHaveARomantic){
            rel_status = radioHaveARomantic.getText().toString();
        } else  if(v==radioOpenRel){
            rel_status = radioOpenRel.getText().toString();
        } else  if(v==radioInRel){
            rel_status = radioInRel.getText().toString();
        } else  if(v==radioMarried){
            rel_status = radioMarried.getText().toString();
        } else  if(v==radioItComp){
            rel_status = radioItComp.getText().toString();
        }

    }
    /**
     * Queues a POST holding the stored user id and the current label, then returns at once.
     * finish() after it does not wait for the reply.
     */
    private void Update_Relationship_Status() {
        String url = AppData.api + "update_relationship.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // "0" is the fallback when no id is stored, and SettingActivity writes the same value on
        // logout.
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("relationship", rel_status);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A success reply changes nothing on screen. A reply missing either key throws
                    // JSONException, which is only printed.
                    if (response.getString("Error").equals("None")) {
                        response.getJSONObject("Responsedata");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RelationshipStatusActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    @Override
    public void onBackPressed() {
        // Uploading here makes the system back key save the choice just as the back arrow does.
        Update_Relationship_Status();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key that onCreate reads first.
        outState.putString("relation", rel_status);
    }
}
