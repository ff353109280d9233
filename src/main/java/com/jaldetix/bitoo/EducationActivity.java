/*
 * Lets the user pick one education level from seven radio buttons and saves the choice on leaving.
 * The current value arrives as the "edu" extra, or from saved state after recreation, and is
 * matched against the button labels to pre-check one. Each button click copies its label into edu.
 * Both the back image and the system Back button post edu to update_education.php and then finish
 * without waiting for the reply, while onSaveInstanceState keeps edu across recreation.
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
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EducationActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private RadioButton radioNoResponce,radioNoNotFinish,radioApprenticeship,radioHighSchool,radioHighschoolDiploma,radioSomeUniversity,radioPostgraduate;
    private RadioGroup radioEducation;
    /**
     * Holds the seven buttons in display order so the initial value can be matched in a single
     * loop.
     */
    ArrayList<RadioButton> radio_value = new ArrayList<>();
    /**
     * Current selection, held as the button's label text; this exact string is what gets sent to
     * the server.
     */
    String edu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education);

        // Saved state takes precedence over the intent, so a selection made before recreation is
        // not replaced by the original extra.
        Bundle data=savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        edu=data.getString("edu");

        findViews();

        // This must come after findViews, which assigns the button fields that are added here.
        radio_value.add(radioNoResponce);
        radio_value.add(radioNoNotFinish);
        radio_value.add(radioApprenticeship);
        radio_value.add(radioHighSchool);
        radio_value.add(radioHighschoolDiploma);
        radio_value.add(radioSomeUniversity);
        radio_value.add(radioPostgraduate);

        for (int j=0;j<radio_value.size();j++){
            // Matching is exact and case-sensitive against the displayed label. If nothing
            // matches, no button is checked and edu keeps the incoming value; for example, "High
            // School" checks only a button whose text is exactly that string.
            if (edu.equals(radio_value.get(j).getText().toString())){
                radio_value.get(j).setChecked(true);
            }
        }
    }

    private void findViews() {
        imgBack=(ImageView)findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is queued and the activity finishes at once, so the reply arrives
                // after the screen has closed.
                Update_Edu();
                finish();
            }
        });

        radioEducation=(RadioGroup)findViewById(R.id.radioliving);
        radioNoResponce=(RadioButton)findViewById(R.id.radio_no_responce);
        radioNoNotFinish=(RadioButton)findViewById(R.id.radio_no_not_finish);
        radioApprenticeship=(RadioButton)findViewById(R.id.radio_apprenticeship);
        radioHighSchool=(RadioButton)findViewById(R.id.radio_high_school);
        radioHighschoolDiploma=(RadioButton)findViewById(R.id.radio_highschool_diploma);
        radioSomeUniversity=(RadioButton)findViewById(R.id.radio_some_university);
        radioPostgraduate=(RadioButton)findViewById(R.id.radio_postgraduate);

        radioNoResponce.setOnClickListener(this);
        radioNoNotFinish.setOnClickListener(this);
        radioApprenticeship.setOnClickListener(this);
        radioHighSchool.setOnClickListener(this);
        radioHighschoolDiploma.setOnClickListener(this);
        radioSomeUniversity.setOnClickListener(this);
        radioPostgraduate.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {

        // Identity comparisons against the seven buttons; a click from any other view leaves edu
        // unchanged.
        if (view == radioNoResponce)
            edu=radioNoResponce.getText().toString();
        else if (view == radioNoNotFinish)
            edu=radioNoNotFinish.getText().toString();
        else if (view == radioApprenticeship)
            edu=radioApprenticeship.getText().toString();
        else if (view == radioHighSchool)
            edu=radioHighSchool.getText().toString();
        else if (view == radioHighschoolDiploma)
            edu=radioHighschoolDiploma.getText().toString();
        else if (view == radioSomeUniversity)
            edu=radioSomeUniversity.getText().toString();
        else if (view == radioPostgraduate)
            edu=radioPostgraduate.getText().toString();
    }

    private void Update_Edu() {
        String url = AppData.api + "update_education.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // edu holds either the label chosen on this screen or the value that was passed in.
        params.put("education", edu);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A successful reply is only read, and nothing on screen or in storage
                            // changes. A missing field throws, and only the stack trace is
                            // printed.
                            if (response.getString("Error").equals("None")) {
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(EducationActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        // Same save-then-finish path as the back image, so leaving by either route sends the
        // current selection.
        Update_Edu();

        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "edu" key that onCreate reads, so a restore follows the same path
        // as a launch from the intent.
        outState.putString("edu", edu);
    }
}
