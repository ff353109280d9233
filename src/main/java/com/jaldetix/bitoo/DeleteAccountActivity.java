/*
 * Lets the signed-in user delete their account after re-entering their password. Taps go through
 * one onClick: the back image finishes the activity, and the delete label compares the typed
 * password with the cached user data before posting to the delete_account endpoint. When the
 * server replies with an Error field of "None", the stored user id is reset to "0" and a fresh
 * task is started at PermiActivity. Any other reply, a JSON parse failure or a network error is
 * shown as a toast.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView imgBack;
    private EditText edtPassword,edtReson;
    TextView txt_delete_per,txt_reason;
    String reason="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);

        findViews();
    }

    private void findViews() {
        imgBack=(ImageView)findViewById(R.id.img_back);
        edtPassword=(EditText)findViewById(R.id.edt_password);
        edtReson=(EditText)findViewById(R.id.edt_reson);
        txt_delete_per=(TextView)findViewById(R.id.txt_delete_per);
        txt_reason=(TextView)findViewById(R.id.txt_reason);

        imgBack.setOnClickListener(this);
        txt_delete_per.setOnClickListener(this);
        txt_reason.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in findViews, so findViews must run
        // in onCreate before any tap can arrive.
        if (v == imgBack)
            finish();
        else if (v == txt_delete_per){
            // The check is made locally against AppData.getUserData(), and no request is sent when
            // the passwords differ.
            if (AppData.getUserData().getPassword().equals(edtPassword.getText().toString())){
                Delete_Acc();
            }
            else{
                Toast.makeText(this,"Password not match try again",Toast.LENGTH_LONG).show();
            }
        }
    }

    void Delete_Acc() {
        String url = AppData.api + "delete_account.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // Falls back to "0" when no id is stored, which is the same value written back after a
        // successful deletion.
        String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // At this point the cached password equals what the user typed, because Delete_Acc is only
        // reached after that comparison.
        params.put("password", AppData.getUserData().getPassword());
        params.put("reason", edtReson.getText().toString());
        params.put("other_reason",edtReson.getText().toString());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.d("Response: ", response.toString());
                        try {
                            // The server signals success with the literal "None" in Error. A reply
                            // without an Error key throws JSONException and lands in the catch
                            // below.
                            if (response.getString("Error").equals("None")) {
                                JSONObject responsedata = response.getJSONObject("Responsedata");
                                Toast.makeText(DeleteAccountActivity.this,"Delete Account Successfully",Toast.LENGTH_LONG).show();
                                SharedPreferences pref = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // Writing "0" rather than removing the key matches the default
                                // used when the id is read.
                                editor.putString(AppData.sp_user_id, "0");
                                editor.commit();

                                Intent intent=new Intent(DeleteAccountActivity.this,PermiActivity.class);
                                // NEW_TASK combined with CLEAR_TASK discards every activity in the
                                // task, so Back cannot return to screens of the deleted account.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                            else{
                                Toast.makeText(DeleteAccountActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DeleteAccountActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {

                Log.d("Response: ", response.toString());
                Toast.makeText(DeleteAccountActivity.this,response.toString(),Toast.LENGTH_LONG).show();
            }
        });

        // Uses a 15-second timeout with zero retries, so a slow server is never sent the delete
        // request a second time.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

}
