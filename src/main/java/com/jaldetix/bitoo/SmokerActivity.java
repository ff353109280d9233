/*
 * Lets the user pick a smoking status from a set of radio buttons and uploads it when the screen
 * is closed. The value is read from saved state or the "smok" extra and pre-checks the button with
 * the same label. A tap replaces it with the tapped button's label. The back arrow and the system
 * back key both send it to update_smoker.php through the shared request queue and then finish.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmokerActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private RadioGroup radioSmoking;
    /**
     * The choice as label text. It is set in onCreate and onClick, then read by the upload and by
     * onSaveInstanceState.
     */
    String smok;
    private RadioButton radioNoResponce;
    private RadioButton radioNoSmoker;
    private RadioButton radioExSmoker;
    private RadioButton radioOccSmoker;
    private RadioButton radioSmoker;
    ArrayList<RadioButton> radio_value=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoker);

        // The saved bundle, when present, overrides the intent, so rotation keeps the last tap.
        // The chosen bundle must contain "smok", because the matching loop calls equals on it.
        smok=(savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).getString("smok");

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Update_Smok();
                finish();
            }
        });

        radioSmoking = (RadioGroup) findViewById(R.id.radiochidren);
        radioNoResponce = (RadioButton) findViewById(R.id.radio_no_responce);
        radioNoSmoker = (RadioButton) findViewById(R.id.radio_no_smoker);
        radioExSmoker = (RadioButton) findViewById(R.id.radio_ex_smoker);
        radioOccSmoker = (RadioButton) findViewById(R.id.radio_occ_smoker);
        radioSmoker = (RadioButton) findViewById(R.id.radio_smoker);

        radioNoResponce.setOnClickListener(this);
        radioNoSmoker.setOnClickListener(this);
        radioExSmoker.setOnClickListener(this);
        radioOccSmoker.setOnClickListener(this);
        radioSmoker.setOnClickListener(this);

        radio_value.add(radioNoResponce);
        radio_value.add(radioNoSmoker);
        radio_value.add(radioExSmoker);
        radio_value.add(radioOccSmoker);
        radio_value.add(radioSmoker);

        // Check the button whose label matches the current value
        for(int j=0;j<radio_value.size();j++){
            // For example, an incoming value equal to the third button's text checks that button
            // only. A value matching none leaves all five unchecked, and it is still uploaded
            // unchanged on exit.
            if(smok.equals(radio_value.get(j).getText().toString())) {
                radio_value.get(j).setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The value taken is the visible label, so what the server stores follows the layout text.
        if(v==radioNoResponce){
            smok = radioNoResponce.getText().toString();
        }else if(v==radioNoSmoker){
            smok = radioNoSmoker.getText().toString();
        }else if(v==radioExSmoker){
            smok = radioExSmoker.getText().toString();
        }else if(v==radioOccSmoker){
            smok = radioOccSmoker.getText().toString();
        }else if(v==radioSmoker){
            smok = radioSmoker.getText().toString();
        }

    }
    /**
     * The user id falls back to "0" when none is saved. The request is queued and the method
     * returns immediately.
     */
    private void Update_Smok() {
        String url = AppData.api + "update_smoker.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("smoker", smok);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A reply with Error "None" is treated as success but updates nothing here. A
                    // parse problem is printed and dropped.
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
                // Transport and server errors appear as a long toast.
                Toast.makeText(SmokerActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    @Override
    public void onBackPressed() {
        // Uploads before finish so the system back key saves like the arrow.
        Update_Smok();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key onCreate reads first.
        outState.putString("smok", smok);
    }
}
