/*
 * Takes a voucher code from a text field and posts it, with the stored user id, to
 * redeem_code.php. The redeem button rejects a blank or whitespace-only entry locally with a
 * toast, so Redeem only runs with non-empty text. Every reply, server error or network error is
 * reported through showStatus.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
 * Redeems a voucher code through redeem_code.php and shows the answer.
 */
public class VoucherCodeActivity extends AppCompatActivity {

    private EditText edtCode;
    private TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_code);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtCode = (EditText) findViewById(R.id.edt_code);
        txtStatus = (TextView) findViewById(R.id.txt_status);
        Button btnRedeem = (Button) findViewById(R.id.btn_redeem);
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before the test, so "  " counts as empty. Redeem trims again
                // when it builds the request, so the server gets the same text that passed this
                // check.
                if (edtCode.getText().toString().trim().isEmpty()) {
                    Toast.makeText(VoucherCodeActivity.this, R.string.voucher_empty, Toast.LENGTH_LONG).show();
                } else {
                    Redeem();
                }
            }
        });
    }

    /**
     * Writes the message to the status line, where it stays, and also shows it as a long toast.
     */
    private void showStatus(String text) {
        txtStatus.setText(text);
        Toast.makeText(VoucherCodeActivity.this, text, Toast.LENGTH_LONG).show();
    }

    private void Redeem() {
        String url = AppData.api + "redeem_code.php";
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // Falls back to "0" when no user id is stored.
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("code", edtCode.getText().toString().trim());
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An Error of "None" means success and shows the voucher_done string; any
                    // other Error value is shown as it is.
                    if (response.getString("Error").equals("None")) {
                        showStatus(getString(R.string.voucher_done));
                    } else {
                        showStatus(response.getString("Error"));
                    }
                } catch (JSONException e) {
                    // A reply without an Error string ends here and shows nothing to the user.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showStatus(error.toString());
            }
        });
        // 15-second timeout with zero retries, so Volley does not send the same code a second time
        // after a timeout.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
