/*
 * Lets the user pick a religion from a set of radio buttons and saves it to the server on exit.
 * The starting value is read from saved state or the "reli" intent extra and used to pre-check the
 * button whose label equals it. Each tap overwrites that value with the tapped button's label.
 * Leaving by the back arrow or the system back key posts the value to update_religious.php and
 * closes the screen without waiting for the reply.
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

public class ReligionActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private RadioGroup radioReligion;
    /**
     * Current choice as label text. It starts as the incoming extra and changes only in onClick.
     */
    String reli;
    private RadioButton radioNoResponce;
    private RadioButton radioNotRel;
    private RadioButton radioAtheist;
    private RadioButton radioSpiritual;
    private RadioButton radioBuddhist;
    private RadioButton radioTaoist;
    private RadioButton radioProtestant;
    private RadioButton radioHindu;
    private RadioButton radioJewish;
    private RadioButton radioCatholic;
    private RadioButton radioMuslim;
    private RadioButton radioOther;
    /**
     * The buttons in the order they are looked up, so the pre-check loop can compare every label
     * in one pass.
     */
    ArrayList<RadioButton> radio_value=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_religion);

        // A recreated activity reads its own saved "reli" in place of the intent value. Either
        // source must supply a non-null string, since the loop below calls equals on it.
        reli=(savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).getString("reli");

        imgBack = (ImageView) findViewById(R.id.img_back);
        // The arrow uploads before finishing, matching onBackPressed, so both exits save the
        // choice.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Update_Reli();
                finish();
            }
        });

        radioReligion = (RadioGroup) findViewById(R.id.radioHeight);
        radioNoResponce = (RadioButton) findViewById(R.id.radio_no_responce);
        radioNotRel = (RadioButton) findViewById(R.id.radio_not_rel);
        radioAtheist = (RadioButton) findViewById(R.id.radio_atheist);
        radioSpiritual = (RadioButton) findViewById(R.id.radio_spiritual);
        radioBuddhist = (RadioButton) findViewById(R.id.radio_buddhist);
        radioTaoist = (RadioButton) findViewById(R.id.radio_taoist);
        radioProtestant = (RadioButton) findViewById(R.id.radio_protestant);
        radioHindu = (RadioButton) findViewById(R.id.radio_hindu);
        radioJewish = (RadioButton) findViewById(R.id.radio_jewish);
        radioCatholic = (RadioButton) findViewById(R.id.radio_catholic);
        radioMuslim = (RadioButton) findViewById(R.id.radio_muslim);
        radioOther = (RadioButton) findViewById(R.id.radio_other);

        radioNoResponce.setOnClickListener(this);
        radioNotRel.setOnClickListener(this);
        radioAtheist.setOnClickListener(this);
        radioSpiritual.setOnClickListener(this);
        radioBuddhist.setOnClickListener(this);
        radioTaoist.setOnClickListener(this);
        radioProtestant.setOnClickListener(this);
        radioHindu.setOnClickListener(this);
        radioJewish.setOnClickListener(this);
        radioCatholic.setOnClickListener(this);
        radioMuslim.setOnClickListener(this);
        radioOther.setOnClickListener(this);

        radio_value.add(radioNoResponce);
        radio_value.add(radioNotRel);
        radio_value.add(radioAtheist);
        radio_value.add(radioSpiritual);
        radio_value.add(radioBuddhist);
        radio_value.add(radioTaoist);
        radio_value.add(radioProtestant);
        radio_value.add(radioHindu);
        radio_value.add(radioJewish);
        radio_value.add(radioCatholic);
        radio_value.add(radioMuslim);
        radio_value.add(radioOther);


        // Check the button whose label matches the current value
        for(int j=0;j<radio_value.size();j++){
            // The match is exact and case-sensitive. If the value equals no label, nothing is
            // pre-checked and reli is still sent unchanged on exit. setChecked here does not
            // trigger onClick.
            if(reli.equals(radio_value.get(j).getText().toString())) {
                radio_value.get(j).setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the twelve buttons registered above reach this method. Any other view leaves reli
        // as it was.
        if(v==radioNoResponce){
            reli = radioNoResponce.getText().toString();
        }else if(v==radioNotRel){
            reli = radioNotRel.getText().toString();
        }else if(v==radioAtheist){
            reli = radioAtheist.getText().toString();
        }else if(v==radioSpiritual){
            reli = radioSpiritual.getText().toString();
        }else if(v==radioBuddhist){
            reli = radioBuddhist.getText().toString();
        }else if(v==radioTaoist){
            reli = radioTaoist.getText().toString();
        }else if(v==radioProtestant){
            reli = radioProtestant.getText().toString();
        }else if(v==radioHindu){
            reli = radioHindu.getText().toString();
        }else if(v==radioJewish){
            reli = radioJewish.getText().toString();
        }else if(v==radioCatholic){
            reli = radioCatholic.getText().toString();
        }else if(v==radioMuslim){
            reli = radioMuslim.getText().toString();
        }else if(v==radioOther){
            reli = radioOther.getText().toString();
        }

    }
    /**
     * The upload is asynchronous. The request is added to the app-wide queue and the method
     * returns before the server answers.
     */
    private void Update_Reli() {
        String url = AppData.api + "update_religious.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // With no stored id the request carries "0", the same value a logout leaves behind.
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // The server receives the button text itself, not an index, so changing a label changes
        // what is stored.
        params.put("religious", reli);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs the Error field to equal "None". On success the reply is read
                    // but nothing on screen changes. A malformed reply is only printed.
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
                // Any Volley failure, such as no connection or an error status, appears as a long
                // toast.
                Toast.makeText(ReligionActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    @Override
    public void onBackPressed() {
        Update_Reli();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the latest tapped label under the key onCreate prefers on recreation.
        outState.putString("reli", reli);
    }
}
