/*
 * Lets the user choose one children status from four radio buttons and saves it to the server on
 * leaving. The current value comes in as the "child" string, from saved state or from the
 * launching intent, and the button whose label text matches it is checked. Each button click
 * stores that button's label in children. Back, by the toolbar image or the system key, posts the
 * value to update_children.php and closes the screen without waiting for the reply, and
 * onSaveInstanceState keeps the pending choice across recreation.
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

public class ChildrenActivity extends AppCompatActivity implements View.OnClickListener {



    private RadioGroup radioChildren;
    private RadioButton radioNoResponce,radioNoChild,radioHaveChildren,radioWantChildren;
    private ImageView imgBack;
    /**
     * The current choice, held as a button's label text; this exact string is what gets posted.
     */
    String children;
    ArrayList<RadioButton> radio_value=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children);
        // Saved state is read before the intent, so a choice made before recreation is not reset
        // to the value the screen was opened with.
        children= (savedInstanceState != null ? savedInstanceState : getIntent().getExtras()).getString("child");
        findViews();
        radio_value.add(radioNoResponce);
        radio_value.add(radioNoChild);
        radio_value.add(radioHaveChildren);
        radio_value.add(radioWantChildren);
        // Matches on visible label text, so if no label equals the value, no button starts
        // checked.
        for(int j=0;j<radio_value.size();j++) {
            if (children.equals(radio_value.get(j).getText().toString()))
            {
                radio_value.get(j).setChecked(true);
            }
        }
    }

    private void findViews() {
        radioChildren= (RadioGroup) findViewById(R.id.radiochidren);
        radioNoResponce= (RadioButton) findViewById(R.id.radio_no_responce);
        radioNoChild= (RadioButton) findViewById(R.id.radio_no_child);
        radioHaveChildren= (RadioButton) findViewById(R.id.radio_average);
        radioWantChildren= (RadioButton) findViewById(R.id.radio_athletic);
        imgBack= (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        radioNoResponce.setOnClickListener(this);
        radioNoChild.setOnClickListener(this);
        radioHaveChildren.setOnClickListener(this);
        radioWantChildren.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v==imgBack)
        {
            // Sends the update and finishes right away; the request completes after the screen has
            // closed.
            Update_Children();
            finish();
        }
        else if(v==radioNoResponce)
        {
            // The label text is the stored value, so changing a label string changes what is sent.
            children=radioNoResponce.getText().toString();
        }
        else if(v==radioNoChild)
        {
            children=radioNoChild.getText().toString();
        }
        else if(v==radioHaveChildren)
        {
            children=radioHaveChildren.getText().toString();
        }
        else if(v==radioWantChildren)
        {
            children=radioWantChildren.getText().toString();
        }
    }

    private void Update_Children() {

        final String URL = AppData.api+ "update_children.php";


        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // User id from shared preferences, or "0" if none has been saved.
        final String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("children", children);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, URL, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        try {

                            // The response is only inspected. An error reply looks the same to the
                            // user as success.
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
                // Network failures show the Volley error's text in a long toast.
                Toast.makeText(ChildrenActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        Update_Children();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the unsaved choice, which onCreate reads back before it looks at the intent.
        outState.putString("child", children);
    }
}
