/*
 * Lets the user pick a profession from ten radio buttons and edit a job description, then posts
 * both to the server when the screen is left. The starting profession comes from the saved state
 * when the activity is recreated, and otherwise from the launch extras. Each button click
 * overwrites the shared prof field with that button's label, and onSaveInstanceState keeps prof
 * across recreation. Leaving through the back image or the back button queues two independent POST
 * requests and finishes the activity without waiting for their replies.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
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

public class ProfessionActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * prof holds the currently chosen profession label, and job holds the description text given
     * at launch.
     */
    String prof,job;
    private RadioGroup radioprofession;
    private RadioButton radioNoResponce,radioUnemployed,radioInApprenticeship,radioEmployee,radioCivilServant,radioHomemaker,radioRetired,radioSelfEmployed,radioHighSchoolStudent,radioCollegeStudent;
    /**
     * Holds the same ten buttons in a fixed order, so the label match in onCreate can loop over
     * them.
     */
    ArrayList<RadioButton> radio_value = new ArrayList<RadioButton>();
    private ImageView imgBack;
    private EditText edtDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profession);

        Bundle extras = getIntent().getExtras();
        // On recreation the saved bundle takes precedence, so a choice made before rotation
        // survives. On first launch the extras are read instead. The chosen bundle and its "prof"
        // value must both be present, because the label loop below calls equals on prof.
        prof = (savedInstanceState != null ? savedInstanceState : extras).getString("prof");
        // The description is always read from the launch extras, even on recreation.
        job = extras.getString("job");

        imgBack = (ImageView)findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both requests are only queued, so finish runs straight away and does not wait
                // for any server reply.
                Update_Prof();
                Update_JobDes();
                finish();
            }
        });

        radioprofession = (RadioGroup) findViewById(R.id.radioprofession);

        radioNoResponce = (RadioButton) findViewById(R.id.radio_no_responce);
        radioUnemployed = (RadioButton) findViewById(R.id.radio_unemployed);
        radioInApprenticeship = (RadioButton) findViewById(R.id.radio_in_apprenticeship);
        radioEmployee = (RadioButton) findViewById(R.id.radio_employee);
        radioCivilServant = (RadioButton) findViewById(R.id.radio_civil_servant);
        radioHomemaker = (RadioButton) findViewById(R.id.radio_homemarker);
        radioRetired = (RadioButton) findViewById(R.id.radio_retired);
        radioSelfEmployed = (RadioButton) findViewById(R.id.radio_self_employed);
        radioHighSchoolStudent = (RadioButton) findViewById(R.id.radio_high_school_student);
        radioCollegeStudent = (RadioButton) findViewById(R.id.radio_college_student);


        edtDes = (EditText)findViewById(R.id.edt_des);
        edtDes.setText(job);


        radioNoResponce.setOnClickListener(this);
        radioUnemployed.setOnClickListener(this);
        radioInApprenticeship.setOnClickListener(this);
        radioEmployee.setOnClickListener(this);
        radioCivilServant.setOnClickListener(this);
        radioHomemaker.setOnClickListener(this);
        radioRetired.setOnClickListener(this);
        radioSelfEmployed.setOnClickListener(this);
        radioHighSchoolStudent.setOnClickListener(this);
        radioCollegeStudent.setOnClickListener(this);


        radio_value.add(radioNoResponce);
        radio_value.add(radioUnemployed);
        radio_value.add(radioInApprenticeship);
        radio_value.add(radioEmployee);
        radio_value.add(radioCivilServant);
        radio_value.add(radioHomemaker);
        radio_value.add(radioRetired);
        radio_value.add(radioSelfEmployed);
        radio_value.add(radioHighSchoolStudent);
        radio_value.add(radioCollegeStudent);

        // Pre-select the button whose label matches the stored profession
        for (int j=0; j<radio_value.size(); j++)
        {
            // The match is exact, case-sensitive equality with the button's visible text. For
            // example, prof "Retired" checks radioRetired. If no label matches, no button is
            // checked and prof keeps the value it came with.
            if (prof.equals(radio_value.get(j).getText().toString())) {
                radio_value.get(j).setChecked(true);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the stored button fields. Each branch copies the clicked
        // button's label into prof, so the server receives the displayed text, not an id.
        if (v == radioNoResponce) {
            prof = radioNoResponce.getText().toString();
        }
        else if (v == radioUnemployed) {
            prof = radioUnemployed.getText().toString();
        }
        else if (v == radioInApprenticeship) {
            prof = radioInApprenticeship.getText().toString();
        }
        else if (v == radioEmployee) {
            prof = radioEmployee.getText().toString();
        }
        else if (v == radioCivilServant) {
            prof = radioCivilServant.getText().toString();
        }
        else if (v == radioHomemaker) {
            prof = radioHomemaker.getText().toString();
        }
        else if (v == radioRetired) {
            prof = radioRetired.getText().toString();
        }
        else if (v == radioSelfEmployed) {
            prof = radioSelfEmployed.getText().toString();
        }
        else if (v == radioHighSchoolStudent) {
            prof = radioHighSchoolStudent.getText().toString();
        }
        else if (v == radioCollegeStudent) {
            prof = radioCollegeStudent.getText().toString();
        }
    }
    private void Update_Prof() {
        String url = AppData.api + "update_profession.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(
                AppData.sp_user_info, MODE_PRIVATE);
        // Falls back to "0" when no user id is stored.
        String user_id = token.getString(AppData.sp_user_id, "0");


        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // If no button was clicked, this sends the profession the screen started with.
        params.put("profession", prof);

        CustomRequest jsObjRequest = new CustomRequest(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the "Error" key decides success, and "None" means success. A
                            // missing key throws JSONException, which is printed and not shown to
                            // the user.
                            String error = response.getString("Error");

                            if (error.equals("None")) {
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                // A network or HTTP failure is shown to the user as the error's text in a long
                // toast.
                Toast.makeText(ProfessionActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // The request runs asynchronously, so this method returns before any reply arrives.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    private void Update_JobDes() {
        String url = AppData.api + "update_job_desc.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(
                AppData.sp_user_info, MODE_PRIVATE);
        String user_id = token.getString(AppData.sp_user_id, "0");


        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        // The text is read when the method is called, so edits made on this screen are sent rather
        // than the initial job value.
        params.put("job_desc", edtDes.getText().toString());

        CustomRequest jsObjRequest = new CustomRequest(
                Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String error = response.getString("Error");

                            if (error.equals("None")) {
                                // The reply is handled the same way as the profession update.
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(ProfessionActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }


    @Override
    public void onBackPressed() {
        // Runs the same sequence as the back image, so both ways out send both updates.
        Update_Prof();
        Update_JobDes();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only prof is saved here, and onCreate reads it back before it falls back to the extras.
        outState.putString("prof", prof);
    }
}
