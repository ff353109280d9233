/*
 * Validates the form locally, then posts the credentials to login.php through the shared Volley
 * queue. A server Error other than "None", or a network failure, ends in a long toast and leaves
 * the form as it was.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Email and password log in. On success the user id is stored and PermiActivity loads the profile.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtEmail, edtPassword;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtEmail = (EditText) findViewById(R.id.edt_email);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        btnLogin = (Button) findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Email is trimmed before the empty check but the password is not, so a password
                // of only spaces passes and is sent as typed.
                if (edtEmail.getText().toString().trim().isEmpty() || edtPassword.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.login_empty, Toast.LENGTH_LONG).show();
                } else {
                    Login();
                }
            }
        });
    }

    /**
     * Queues the request and returns at once; the reply arrives later in one of the two listeners
     * below.
     */
    private void Login() {
        String url = AppData.api + "login.php";
        Map<String, String> params = new HashMap<String, String>();
        // Trimmed the same way as in the empty check, so the value that was checked is the value
        // that is sent.
        params.put("email", edtEmail.getText().toString().trim());
        params.put("password", edtPassword.getText().toString());
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Error").equals("None")) {
                        JSONObject responsedata = response.getJSONObject("Responsedata");
                        SharedPreferences pref = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // This is the key that later screens read with a default of "0", as
                        // BlockUserActivity and MainActivity do.
                        editor.putString(AppData.sp_user_id, responsedata.getString("user_id"));
                        // commit() writes synchronously, so the id is saved before the next
                        // activity is started.
                        editor.commit();

                        Intent intent = new Intent(LoginActivity.this, PermiActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so pressing back from the next
                        // screen does not return here.
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing Error or Responsedata key is only logged: there is no toast and no
                    // navigation.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 15-second timeout with no retries, so Volley never sends a login twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
