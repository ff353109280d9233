/*
 * Lets the user edit the radar filters (looking gender, an age range on a two-thumb slider and a
 * distance) and writes every change straight into AppData as it happens. Start values come from
 * AppData.getUserData() and AppData.getKm(). Leaving through the back arrow or the system back key
 * posts the age range and gender to the server, sets RESULT_OK and finishes, which makes the radar
 * grid reload page 1 with the new filters. Distance is kept only through AppData.setKm and is not
 * sent by this screen.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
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

import io.apptik.widget.MultiSlider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RadarSettingActivity extends AppCompatActivity {

    RadioGroup radioGender;
    ImageView back;
    String gender, ageStart, ageEnd;
    TextView txtage, txtkm;
    RadioButton genderMale, genderFemale, all;
    int distanceKm;
    ArrayList<RadioButton> radio_value = new ArrayList<RadioButton>();

    MultiSlider ageSlider, distanceSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar_setting2);
        radioGender = (RadioGroup) findViewById(R.id.radioGender);
        genderMale = (RadioButton) findViewById(R.id.genderMale);
        genderFemale = (RadioButton) findViewById(R.id.genderFemale);
        all = (RadioButton) findViewById(R.id.all);
        txtage = (TextView) findViewById(R.id.txtage);
        txtkm = (TextView) findViewById(R.id.txtdistance);

        ageSlider = (MultiSlider) findViewById(R.id.range_slider5);
        distanceSlider = (MultiSlider) findViewById(R.id.range_slider55);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both updates are only queued before finish(); the activity does not wait for
                // their replies, and their results never affect what is returned.
                Update_Looking_Age();
                Update_Looking_Gender();
                // The intent carries no data, because the caller checks only the result code.
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        // These must be non-null numeric strings: Integer.valueOf throws on anything else, and a
        // null gender would fail in the label match below.
        ageStart = AppData.getUserData().getLooking_age_start();
        ageEnd = AppData.getUserData().getLooking_age_end();
        gender = AppData.getUserData().getLooking_gender();

        ageSlider.getThumb(0).setValue(Integer.valueOf(ageStart));
        ageSlider.getThumb(1).setValue(Integer.valueOf(ageEnd));

        distanceKm = AppData.getKm();

        distanceSlider.getThumb(0).setValue(distanceKm);

        txtage.setText("Age " + ageStart + " - " + ageEnd + " years");
        txtkm.setText("Distance : " + String.valueOf(distanceKm) + " km");

        radio_value.add(genderMale);
        radio_value.add(genderFemale);
        radio_value.add(all);

        // check the radio button whose label matches the stored gender
        for (int j = 0; j < radio_value.size(); j++) {
            // equals is case-sensitive, so the stored value must equal a button's label exactly.
            // If no label matches, no button is checked, and gender keeps the stored value until a
            // button is clicked.
            if (gender.equals(radio_value.get(j).getText().toString())) {
                radio_value.get(j).setChecked(true);
            }
        }

        genderMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lowercase value is what Update_Looking_Gender sends and what the radar
                // fragment's next request reads from AppData.
                gender = "male";
                AppData.getUserData().setLooking_gender(gender);
            }
        });

        genderFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "female";
                AppData.getUserData().setLooking_gender(gender);
            }
        });

        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = "all";
                AppData.getUserData().setLooking_gender(gender);
            }
        });

        ageSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Thumb 0 is the lower bound and thumb 1 the upper. Example: with ageEnd "35",
                // dragging thumb 0 to 25 stores "25" and shows "Age 25 - 35 years".
                if (thumbIndex == 0) {
                    ageStart = String.valueOf(value);
                    AppData.getUserData().setLooking_age_start(ageStart);
                } else {
                    ageEnd = String.valueOf(value);
                    AppData.getUserData().setLooking_age_end(ageEnd);
                }
                txtage.setText("Age " + ageStart + " - " + ageEnd + " years");
            }
        });

        distanceSlider.setOnThumbValueChangeListener(new MultiSlider.OnThumbValueChangeListener() {
            @Override
            public void onValueChanged(MultiSlider multiSlider, MultiSlider.Thumb thumb, int thumbIndex, int value) {
                // Only thumb 0 is read, so the distance slider is used as a single value. The
                // label is still rewritten for other thumbs, showing the unchanged distanceKm.
                if (thumbIndex == 0) {
                    distanceKm = value;
                    AppData.setKm(distanceKm);
                }
                txtkm.setText("Distance : " + String.valueOf(distanceKm) + " km");
            }
        });
    }

    /**
     * Sends the current age bounds for the stored user id ("0" if none is stored).
     * Network errors are shown in a toast, and the reply is only inspected, never applied.
     */
    private void Update_Looking_Age() {
        // Sends the ageStart and ageEnd fields as they stand at call time, that is, after any
        // slider changes.
        String url = AppData.api + "update_looking_age.php";
        SharedPreferences pref = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String profile_id = pref.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", profile_id);
        params.put("looking_age_start", ageStart);
        params.put("looking_age_end", ageEnd);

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
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RadarSettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Sends the current gender value for the stored user id. Failures are handled as in
     * Update_Looking_Age.
     */
    private void Update_Looking_Gender() {
        String url = AppData.api + "update_looking_gender.php";
        SharedPreferences pref = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String profile_id = pref.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", profile_id);
        params.put("looking_gender", gender);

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
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RadarSettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * super.onBackPressed() is not called; this method does the same as the back arrow, so every
     * exit sends both updates and returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        Update_Looking_Age();
        Update_Looking_Gender();
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
