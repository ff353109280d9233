/*
 * Shows four privacy switches (location tracking, radar, ghost mode, highlighted profile), loads
 * their state from privacy_get.php and posts each change to its own endpoint with the stored user
 * id and a "1" or "0" status. Ghost mode and the highlighted profile are gated on AppData.getVip()
 * being 1: for other users the switch is forced back off and a dialog offers BecomeVIPActivity.
 * getPrivacy is queued before the listeners are attached, but Volley delivers the response on the
 * main thread after onCreate returns, so the setChecked calls made with the server's state do
 * reach those listeners. Volley errors show a toast, and JSON failures are only printed.
 */
package com.jaldetix.bitoo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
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

public class PrivacySettingActivity extends AppCompatActivity {

    Switch swich_ghost;
    Switch swich_highlight_profile;
    Switch swich_radar;
    Switch swich_tacker;
    /**
     * Each status string mirrors its switch as "1" or "0". All four start at "1" and are rewritten
     * only inside the change listeners, so they are current only after a listener has fired.
     */
    String tacker = "1";
    String radar = "1";
    String ghost = "1";
    String profile = "1";
    /**
     * Goes from 0 to 1 on the first ShowDialog call and is never reset, so exactly one call is
     * suppressed for the life of this activity.
     */
    int dialogCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacySettingActivity.this.finish();
            }
        });

        swich_tacker = (Switch) findViewById(R.id.swich_tacker);
        swich_radar = (Switch) findViewById(R.id.swich_radar);
        swich_ghost = (Switch) findViewById(R.id.swich_ghost);
        swich_highlight_profile = (Switch) findViewById(R.id.swich_highlight_profile);

        getPrivacy();

        // Fires for user taps and for setChecked calls that change the state, including those made
        // from getPrivacy's response, so a loaded value that differs from the switch's current
        // state is posted straight back to pri_location_edit.php.
        swich_tacker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    tacker = "1";
                } else {
                    tacker = "0";
                }

                settacker(tacker);
            }
        });
        // Same pattern for radar; setradar additionally updates AppData's radar value, but only
        // after the server answers with "None".
        swich_radar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    radar = "1";
                } else {
                    radar = "0";
                }

                setradar(radar);
            }
        });
        swich_ghost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Non-VIP path: setChecked(false) on a checked switch re-enters this listener with
                // isChecked false, which takes this branch again and calls ShowDialog from there,
                // then the outer call reaches ShowDialog as well. On the first tap the inner call
                // sets dialogCount to 1 and the outer call shows the dialog.
                if (AppData.getVip() == 1) {
                    if (isChecked) {
                        ghost = "1";
                    } else {
                        ghost = "0";
                    }

                    setghost(ghost);
                } else {
                    // setChecked(false) on a switch that is already off does not fire the listener
                    // again, so the re-entry stops after one level.
                    swich_ghost.setChecked(false);
                    ShowDialog();
                }

            }
        });
        // Same VIP gate and re-entry as ghost mode; VIP users' changes go to pri_high_edit.php
        // through setprofile.
        swich_highlight_profile.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (AppData.getVip() == 1) {
                    if (isChecked) {
                        profile = "1";
                    } else {
                        profile = "0";
                    }

                    setprofile(profile);
                } else {
                    swich_highlight_profile.setChecked(false);
                    ShowDialog();
                }
            }
        });
    }

    /**
     * Builds a new dialog on every call. setCancelable(false) means Back cannot close it; only the
     * "not" view, which just dismisses, or the "vip" view, which opens BecomeVIPActivity and then
     * dismisses, close it.
     */
    void ShowDialog() {
        final Dialog dialog = new Dialog(PrivacySettingActivity.this, android.R.style.Theme_Black_NoTitleBar);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // The colour is ARGB: alpha 0x90 (144 of 255, about 56 percent) over black, so the
        // activity stays visible behind a dimmed layer.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));
        dialog.setContentView(R.layout.privacy_dialog);

        TextView vip = (TextView) dialog.findViewById(R.id.vip);
        TextView notView = (TextView) dialog.findViewById(R.id.not);

        notView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        vip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch that triggered the dialog stays off; it is not changed when the user
                // moves on to BecomeVIPActivity.
                Intent intent = new Intent(PrivacySettingActivity.this, BecomeVIPActivity.class);
                startActivity(intent);

                dialog.dismiss();
            }
        });
        // The first call only arms the dialog; later calls show it
        if (dialogCount == 1) {
            dialog.show();
        } else {
            dialogCount = 1;
        }


    }

    /**
     * Reads the four settings for the stored user id and applies them to the switches; an Error
     * other than "None" is ignored with no message, leaving the switches in their layout state.
     */
    private void getPrivacy() {
        final String url = AppData.api + "privacy_get.php";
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
                            String Error = response.getString("Error");
                            if (Error.equals("None")) {
                                JSONObject Rdata = response.getJSONObject("Responsedata");

                                // All four keys are required: a missing one throws JSONException
                                // before AppData or any switch is touched, and the failure is only
                                // printed.
                                String location_tracking = Rdata.getString("location_tracking");
                                String activate_radar = Rdata.getString("activate_radar");
                                String ghost_mode = Rdata.getString("ghost_mode");
                                String high_profile = Rdata.getString("high_profile");

                                // AppData's radar value is taken from the server before the
                                // switches change, so it is set even when the radar switch already
                                // matches and its listener does not fire.
                                AppData.setRadar(Integer.parseInt(activate_radar));

                                // Any value other than "1", including "0" or an unexpected string,
                                // turns the matching switch off.
                                if (location_tracking.equals("1")) {
                                    swich_tacker.setChecked(true);
                                } else {
                                    swich_tacker.setChecked(false);
                                }

                                if (activate_radar.equals("1")) {
                                    swich_radar.setChecked(true);
                                } else {
                                    swich_radar.setChecked(false);
                                }

                                if (ghost_mode.equals("1")) {
                                    swich_ghost.setChecked(true);
                                } else {
                                    swich_ghost.setChecked(false);
                                }

                                if (high_profile.equals("1")) {
                                    swich_highlight_profile.setChecked(true);
                                } else {
                                    swich_highlight_profile.setChecked(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PrivacySettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 15 second timeout and no retries, the same policy as the edit requests below.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts the location tracking status as "1" or "0". A failure is not rolled back locally, so
     * after a network error the switch shows a state the server did not store.
     */
    private void settacker(String status) {
        final String url = AppData.api + "pri_location_edit.php";
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppData.sp_user_info,
                Context.MODE_PRIVATE);
        final String user_id = sharedPreferences.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("status", status);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Error = response.getString("Error");
                            if (Error.equals("None")) {
                                // The Responsedata lookup's result is discarded; the call only
                                // raises a JSONException, which is printed, when that key is
                                // missing.
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PrivacySettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * status is final because the response listener reads it later to update AppData.
     */
    private void setradar(final String status) {
        final String url = AppData.api + "pri_activate_edit.php";
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppData.sp_user_info,
                Context.MODE_PRIVATE);
        final String user_id = sharedPreferences.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("status", status);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Error = response.getString("Error");
                            if (Error.equals("None")) {
                                // Within this activity status only ever comes from the radar
                                // listener as "1" or "0", so parseInt here yields 1 or 0 and does
                                // not throw.
                                AppData.setRadar(Integer.parseInt(status));
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PrivacySettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Called only when AppData.getVip() was 1 at the moment of the change; the request itself
     * carries only the user id and the status.
     */
    private void setghost(String status) {
        final String url = AppData.api + "pri_ghost_edit.php";
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppData.sp_user_info,
                Context.MODE_PRIVATE);
        final String user_id = sharedPreferences.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("status", status);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Error = response.getString("Error");
                            if (Error.equals("None")) {
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PrivacySettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Posts the highlighted profile status; like setghost, it is reached only through the VIP
     * branch of its switch listener.
     */
    private void setprofile(String status) {
        final String url = AppData.api + "pri_high_edit.php";
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(AppData.sp_user_info,
                Context.MODE_PRIVATE);
        final String user_id = sharedPreferences.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("status", status);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Error = response.getString("Error");
                            if (Error.equals("None")) {
                                response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PrivacySettingActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }


    /**
     * Only delegates to the default behaviour, which finishes this activity the same way the
     * img_back click does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
