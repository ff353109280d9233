/*
 * Acts as a start gate: when the camera permission is not yet granted it asks for a set of runtime
 * permissions, and then it chooses where to go from the user id stored in shared preferences. With
 * no stored id it waits three seconds and opens LoginActivity. With an id it posts that id to the
 * profile endpoint, copies the returned fields into AppData (user data, chat profile image,
 * temporary city, chat user and chat id) and opens MainActivity. Both of those routes finish this
 * activity, while network or parse failures only show a toast and leave the user on this screen.
 */
package com.jaldetix.bitoo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaldetix.bitoo.utils.TempCity;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PermiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permi);

        // Only the camera permission decides whether to ask at all; when it is already granted the
        // request is skipped and goLogin runs at once, whatever the state of the other permissions
        // in the list.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value onRequestPermissionsResult matches to continue; the
            // user's answer arrives asynchronously, so navigation waits for that callback instead
            // of happening here. INTERNET, ACCESS_NETWORK_STATE and RECEIVE_BOOT_COMPLETED are
            // normal permissions that Android grants at install time, so they do not appear in the
            // prompt.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.INTERNET,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.RECEIVE_BOOT_COMPLETED},
                    1);
         } else {
            goLogin();
        }
    }

    /**
     * Posts the stored user id to show_profile.php and, when the "Error" field equals "None",
     * rebuilds the session from "Responsedata"; goLogin only calls this after finding an id other
     * than "0".
     */
    private void ProfileData() {
        final String url = AppData.api + "show_profile.php";
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppData.sp_user_info,
                Context.MODE_PRIVATE);
        final String user_id = sharedPreferences.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override

                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when "Error" is absent, which skips
                            // everything below and lands in the catch that shows the exception
                            // text as a toast.
                            String Error = response.getString("Error");
                            if (Error.equals("None")) {
                                JSONObject Rdata = response.getJSONObject("Responsedata");

                                // Every field starts with a default, "" for most and "0" for vip,
                                // so a key missing from Responsedata leaves that default in place
                                // rather than aborting the whole profile load.
                                String image_url = "";

                                String md_user_id = "";
                                String md_username = "";
                                String md_password = "";
                                String md_email = "";
                                String md_birthdate = "";
                                String md_age = "";
                                String md_gender = "";
                                String md_hometown = "";
                                String md_latitude = "";
                                String md_longitude = "";
                                String md_looking_gender = "";
                                String md_looking_age_start = "";
                                String md_looking_age_end = "";
                                String md_interests = "";
                                String md_relationship = "";
                                String md_appea_height = "";
                                String md_appea_body = "";
                                String md_children = "";
                                String md_smoker = "";
                                String md_living = "";
                                String md_education = "";
                                String md_profession = "";
                                String md_job_desc = "";
                                String md_religious = "";
                                String md_languages = "";
                                String md_about_me = "";
                                String md_verify = "";
                                String md_profile_image = "";
                                String md_device_id_android = "";
                                String md_f_social_id = "";
                                String md_g_social_id = "";
                                String md_online = "";
                                String md_chat_id = "";
                                String md_vip = "0";

                                // Each read sits in its own try block, so a missing key only skips
                                // that one field and the empty catch keeps its default; for
                                // example, a response without "smoker" still builds UserData with
                                // md_smoker as "".
                                try {
                                    md_user_id = Rdata.getString("user_id");
                                } catch (Exception e) {
                                }
                                try {
                                    md_username = Rdata.getString("username");
                                } catch (Exception e) {
                                }
                                try {
                                    md_password = Rdata.getString("password");
                                } catch (Exception e) {
                                }
                                try {
                                    md_email = Rdata.getString("email");
                                } catch (Exception e) {
                                }
                                try {
                                    md_birthdate = Rdata.getString("birthdate");
                                } catch (Exception e) {
                                }
                                try {
                                    md_age = Rdata.getString("age");
                                } catch (Exception e) {
                                }
                                try {
                                    md_gender = Rdata.getString("gender");
                                } catch (Exception e) {
                                }
                                try {
                                    md_user_id = Rdata.getString("user_id");
                                } catch (Exception e) {
                                }
                                try {
                                    md_hometown = Rdata.getString("hometown");
                                } catch (Exception e) {
                                }
                                try {
                                    md_latitude = Rdata.getString("latitude");
                                } catch (Exception e) {
                                }
                                try {
                                    md_longitude = Rdata.getString("longitude");
                                } catch (Exception e) {
                                }
                                try {
                                    md_looking_gender = Rdata.getString("looking_gender");
                                } catch (Exception e) {
                                }
                                try {
                                    md_looking_age_start = Rdata.getString("looking_age_start");
                                } catch (Exception e) {
                                }
                                try {
                                    md_looking_age_end = Rdata.getString("looking_age_end");
                                } catch (Exception e) {
                                }
                                try {
                                    md_interests = Rdata.getString("interests");
                                } catch (Exception e) {
                                }
                                try {
                                    md_relationship = Rdata.getString("relationship");
                                } catch (Exception e) {
                                }
                                try {
                                    md_appea_height = Rdata.getString("appea_height");
                                } catch (Exception e) {
                                }
                                try {
                                    md_appea_body = Rdata.getString("appea_body");
                                } catch (Exception e) {
                                }
                                try {
                                    md_children = Rdata.getString("children");
                                } catch (Exception e) {
                                }
                                try {
                                    md_smoker = Rdata.getString("smoker");
                                } catch (Exception e) {
                                }
                                try {
                                    md_living = Rdata.getString("living");
                                } catch (Exception e) {
                                }
                                try {
                                    md_education = Rdata.getString("education");
                                } catch (Exception e) {
                                }
                                try {
                                    md_profession = Rdata.getString("profession");
                                } catch (Exception e) {
                                }
                                try {
                                    md_job_desc = Rdata.getString("job_desc");
                                } catch (Exception e) {
                                }
                                try {
                                    md_religious = Rdata.getString("religious");
                                } catch (Exception e) {
                                }
                                try {
                                    md_languages = Rdata.getString("languages");
                                } catch (Exception e) {
                                }
                                try {
                                    md_about_me = Rdata.getString("about_me");
                                } catch (Exception e) {
                                }
                                try {
                                    md_verify = Rdata.getString("verify");
                                } catch (Exception e) {
                                }
                                try {
                                    md_profile_image = Rdata.getString("profile_image");
                                } catch (Exception e) {
                                }
                                try {
                                    md_device_id_android = Rdata.getString("device_id_android");
                                } catch (Exception e) {
                                }
                                try {
                                    md_f_social_id = Rdata.getString("f_social_id");
                                } catch (Exception e) {
                                }
                                try {
                                    md_g_social_id = Rdata.getString("g_social_id");
                                } catch (Exception e) {
                                }
                                try {
                                    md_online = Rdata.getString("online");
                                } catch (Exception e) {
                                }
                                try {
                                    md_chat_id = Rdata.getString("chat_id");
                                } catch (Exception e) {
                                }
                                try {
                                    md_vip = Rdata.getString("vip");
                                } catch (Exception e) {
                                }

                                // image_url is read apart from the other fields and is not passed
                                // to UserData; it goes only to AppData.setChatprofile below.
                                try {
                                    image_url = Rdata.getString("image_url");
                                } catch (Exception e) {
                                }
                                // Arguments are matched to the UserData constructor by position
                                // only, and every one is a String, so swapping two of them would
                                // still compile and store values under the wrong field.
                                UserData userData = new UserData(
                                        md_user_id, md_username, md_password, md_email, md_birthdate,
                                        md_age, md_gender, md_hometown, md_latitude, md_longitude,
                                        md_looking_gender, md_looking_age_start, md_looking_age_end,
                                        md_interests, md_relationship, md_appea_height, md_appea_body,
                                        md_children, md_smoker, md_living, md_education, md_profession,
                                        md_job_desc, md_religious, md_languages, md_about_me, md_verify,
                                        md_profile_image, md_device_id_android, md_f_social_id,
                                        md_g_social_id, md_online, md_chat_id, md_vip);

                                AppData.setUserData(userData);
                                AppData.setChatprofile(image_url);

                                // The temporary city is built from the same hometown, latitude and
                                // longitude strings, so it holds "" for any of them the response
                                // lacked.
                                TempCity tempcity = new TempCity(md_hometown, md_latitude, md_longitude);
                                AppData.setTempCity(tempcity);
                                // Unlike the fields above, chat_email and chat_password have no
                                // fallback: if either key is missing, the JSONException skips the
                                // chat setup and navigation and shows a toast, while the user
                                // data, chat profile and temp city already set stay in AppData.
                                String email = Rdata.getString("chat_email");
                                String password = Rdata.getString("chat_password");
                                QBUser qbUser = new QBUser(email, password);

                                AppData.setQbUser(qbUser);
                                // Integer.valueOf throws NumberFormatException when chat_id was
                                // absent (still "") or not a whole number; the multi-catch below
                                // turns that into a toast and this screen stays open. For example
                                // "42" gives 42, but "" fails before MainActivity starts, even
                                // though the QBUser was already stored.
                                AppData.setChatUid(Integer.valueOf(md_chat_id));

                                // The chat user and chat id are stored before MainActivity starts,
                                // so they are in AppData by the time the intent is sent.
                                Intent intent = new Intent(PermiActivity.this, MainActivity.class);
                                startActivity(intent);

                                // Finishing here removes this activity from the back stack, so
                                // Back from MainActivity does not return to the permission screen.
                                PermiActivity.this.finish();

                            } else {

                                // Any Error value other than "None" is shown to the user as given;
                                // nothing is stored in AppData and no navigation happens.
                                Toast.makeText(PermiActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException | NumberFormatException e) {
                            // Parse and number failures are printed to the log and also shown in a
                            // long toast with the exception's text.
                            e.printStackTrace();
                            Toast.makeText(PermiActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors, which include the timeout set below and HTTP failures, only
                // produce a toast; the user stays on this screen and nothing retries the request.
                Toast.makeText(PermiActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Timeout of 15000 ms with 0 retries: a slow server fails once after about 15 seconds
        // instead of being asked again, and the backoff multiplier has no effect because no retry
        // takes place.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes into the queue held by the AppController singleton and this method
        // returns at once; the listeners above run later, when the response arrives.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Shared continuation point, reached from onCreate when the camera permission is already
     * granted and from onRequestPermissionsResult; the stored value "0" is both the preference
     * default and the sign that no user is logged in.
     */
    void goLogin() {


        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppData.sp_user_info,
                Context.MODE_PRIVATE);
        final String user_id = sharedPreferences.getString(AppData.sp_user_id, "0");
        if (user_id.equals("0")) {

            // 3000 ms in total with 1000 ms ticks; onTick is empty, so the timer only delays the
            // LoginActivity launch by about three seconds.
            new CountDownTimer(3000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Intent intent = new Intent(PermiActivity.this, LoginActivity.class);
                    startActivity(intent);

                    // Finishing after the launch means Back from LoginActivity leaves the app's
                    // task instead of returning here.
                    PermiActivity.this.finish();
                }
            }.start();
        } else {
            ProfileData();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled, and goLogin runs whatever grantResults contain, so
        // denying every permission still continues to login or to the profile load.
        switch (requestCode) {
            case 1:
                goLogin();
                break;
        }
    }

}
