/*
 * Lets the user pick a living situation from six radio buttons and sends the choice to the server
 * when the screen is left. The starting value comes from saved state or the launching intent's
 * "living" extra, and the button whose label equals it is checked. Each radio click copies that
 * button's label into living. The back arrow and the back key both call Update_Living and then
 * finish, and onSaveInstanceState keeps the current choice across recreation.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LivingSituationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the label text of the chosen button; this exact string is what gets sent to the server
     * and saved under "living".
     */
    String living;
    private LinearLayout llv;
    private ImageView imgBack;
    private TextView txtStoryTitle;
    private RadioGroup radioliving;
    private RadioButton radioNoResponce;
    private RadioButton radioNoAlone;
    private RadioButton radioParent;
    private RadioButton radioSweetheart;
    private RadioButton radioSchoolDormitory;
    private RadioButton radioSharedFlat;
    /**
     * The six buttons in a fixed order, used in onCreate to find which one to check for the
     * starting value.
     */
    ArrayList<RadioButton> radio_value = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_situation);
        // Saved state is read first, so a choice made before the activity was recreated wins over
        // the value the intent first brought.
        living = (savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).getString("living");
        findViews();
        radio_value.add(radioNoResponce);
        radio_value.add(radioNoAlone);
        radio_value.add(radioParent);
        radio_value.add(radioSweetheart);
        radio_value.add(radioSchoolDormitory);
        radio_value.add(radioSharedFlat);

        // Matching is by exact displayed label, so the stored value must equal a button's text
        // character for character; if none matches, no button is checked.
        for (int j = 0; j < radio_value.size(); j++) {
            if (living.equals(radio_value.get(j).getText().toString())) {
                radio_value.get(j).setChecked(true);
            }
        }

    }

    private void findViews() {
        llv = findViewById(R.id.llv);
        imgBack = findViewById(R.id.img_back);
        // The back arrow does the same as onBackPressed: send the current choice, then close.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Update_Living only queues the request, so finish runs at once without waiting
                // for the reply.
                Update_Living();
                finish();

            }
        });
        txtStoryTitle = findViewById(R.id.txt_story_title);
        radioliving = findViewById(R.id.radioliving);

        radioNoResponce = findViewById(R.id.radio_no_responce);
        radioNoAlone = findViewById(R.id.radio_no_alone);
        radioParent = findViewById(R.id.radio_parent);
        radioSweetheart = findViewById(R.id.radio_sweetheart);
        radioSchoolDormitory = findViewById(R.id.radio_school_dormitory);
        radioSharedFlat = findViewById(R.id.radio_shared_flat);

        // Clicks on the buttons come to onClick, which records the label; the radio group itself
        // handles which button shows as checked.
        radioNoResponce.setOnClickListener(this);
        radioNoAlone.setOnClickListener(this);
        radioParent.setOnClickListener(this);
        radioSweetheart.setOnClickListener(this);
        radioSchoolDormitory.setOnClickListener(this);
        radioSharedFlat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is told apart by reference against the fields set in findViews.
        if (v == radioNoResponce) {
            living = radioNoResponce.getText().toString();

        } else if (v == radioNoAlone) {
            living = radioNoAlone.getText().toString();

        } else if (v == radioParent) {
            living = radioParent.getText().toString();

        } else if (v == radioSweetheart) {
            living = radioSweetheart.getText().toString();

        } else if (v == radioSchoolDormitory) {
            living = radioSchoolDormitory.getText().toString();

        } else if (v == radioSharedFlat) {
            living = radioSharedFlat.getText().toString();

        }

    }

    /**
     * POSTs user_id and living to update_living.php. user_id is "0" when no id is stored. The reply
     * changes nothing on this screen, and a network error only shows a toast.
     */
    private void Update_Living() {
        String url = AppData.api + "update_living.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // The id is read from the app's user-info preferences under AppData.sp_user_id.
        String user_id = token.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("living", living);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Error").equals("None")) {
                                response.getJSONObject("Responsedata");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(LivingSituationActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // The request runs on the app-wide queue from AppController, not tied to this activity's
        // lifecycle.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // Sends whatever living holds now, which is the starting value if no button was clicked.
        Update_Living();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("living", living);
    }
}
