/*
 * Loads the chat notification flag for the stored user from notification_get.php, shows it on a
 * switch, and posts each later toggle to notification_edit.php as "1" or "0". getNoti runs from
 * onCreate and attaches this activity as the switch's listener only inside its response handler;
 * setNoti runs only from that listener. Both requests read the user id from the user-info
 * preferences, falling back to "0", and show server or network errors in a long toast.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat notifications switch, kept on the server. The listener is attached only after the
 * stored value is shown, so loading never posts it back.
 */
public class NotificationSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Package-private and read from the Volley callbacks, which run after onCreate has assigned
     * it.
     */
    Switch swich_chat_noti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swich_chat_noti = (Switch) findViewById(R.id.swich_chat_noti);
        getNoti();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Turns the switch's boolean into the "1"/"0" string the server uses, the same values
        // getNoti checks.
        setNoti(isChecked ? "1" : "0");
    }

    private void getNoti() {
        String url = AppData.api + "notification_get.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server signals success with the literal Error value "None"; any other
                    // value is the message shown to the user.
                    if (response.getString("Error").equals("None")) {
                        JSONObject Rdata = response.getJSONObject("Responsedata");
                        // Only "1" counts as on; "0" or any other status leaves the switch off.
                        swich_chat_noti.setChecked(Rdata.getString("status").equals("1"));
                    } else {
                        Toast.makeText(NotificationSettingActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the listener is attached whether the reply was a
                // success, a server error or unparseable JSON.
                swich_chat_noti.setOnCheckedChangeListener(NotificationSettingActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NotificationSettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 15-second timeout with zero retries, so a slow server gives one error toast rather than
        // a repeated request.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Each toggle sends its own request. The reply only raises a toast on error and never moves
     * the switch back, so the switch keeps its new position even when the server refuses the
     * change.
     */
    private void setNoti(String status) {
        String url = AppData.api + "notification_edit.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("status", status);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (!response.getString("Error").equals("None")) {
                        Toast.makeText(NotificationSettingActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NotificationSettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
