/*
 * Sends a report that blocks another user, whose id arrives in the "u_id" intent extra. Tapping a
 * reason button stores its label. Tapping the send text posts the stored id, the other user's id,
 * the reason and the optional message to block.php, and the result is reported in a toast. The
 * back arrow closes the screen without sending anything.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAndBlockActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts empty, so a report sent before any reason is tapped carries an empty reason.
     */
    String reason = "";
    private ImageView imgBack;
    private LinearLayout llv;
    private TextView txtSend;
    private RadioGroup radioGender;
    private RadioButton fp;
    private RadioButton ih;
    private RadioButton pc;
    private RadioButton sf;
    private RadioButton wg;
    private EditText edtOptionalMsg;
    private TextView ttt;
    private TextView ttt1;
    /**
     * The other user's id, read once in onCreate. The extras must be present and hold "u_id".
     */
    String u_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_and_block);

        u_id = getIntent().getExtras().getString("u_id");

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llv = (LinearLayout) findViewById(R.id.llv);
        txtSend = (TextView) findViewById(R.id.txt_send);
        radioGender = (RadioGroup) findViewById(R.id.radioGender);
        fp = (RadioButton) findViewById(R.id.fp);
        ih = (RadioButton) findViewById(R.id.ih);
        pc = (RadioButton) findViewById(R.id.pc);
        sf = (RadioButton) findViewById(R.id.sf);
        wg = (RadioButton) findViewById(R.id.wg);
        edtOptionalMsg = (EditText) findViewById(R.id.edt_optional_msg);

        fp.setOnClickListener(this);
        ih.setOnClickListener(this);
        pc.setOnClickListener(this);
        sf.setOnClickListener(this);
        wg.setOnClickListener(this);
        txtSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A reason tap only records the label. The request goes out solely through the send
        // branch, so reasons can be changed any number of times before sending.
        if (v == fp) {
            reason = fp.getText().toString();
        } else if (v == ih) {
            reason = ih.getText().toString();
        } else if (v == pc) {
            reason = pc.getText().toString();
        } else if (v == sf) {
            reason = sf.getText().toString();
        } else if (v == wg) {
            reason = wg.getText().toString();
        } else if (v == txtSend) {
            BlockUser();
        }

    }

    /**
     * Reads the optional message at send time, so whatever is typed at that moment is included. An
     * empty field sends an empty string.
     */
    private void BlockUser() {
        String url = AppData.api + "block.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // Uses "0" when no id is stored.
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("blocker_id", u_id);
        params.put("reason", reason);
        params.put("message", edtOptionalMsg.getText().toString());
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The screen stays open after either outcome, so the user sees the toast and
                    // leaves by the back arrow. When Error is not "None", its text is shown as is.
                    if (response.getString("Error").equals("None")) {
                        JSONObject responseData = response.getJSONObject("Responsedata");
                        Toast.makeText(ReportAndBlockActivity.this, "Successfully Blocked", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(ReportAndBlockActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReportAndBlockActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // The call returns before the reply arrives, and the toasts come later from the listeners.
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }
}
