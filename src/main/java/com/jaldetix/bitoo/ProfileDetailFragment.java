/*
 * Shows the signed-in user's profile details as a list of tappable rows and lets each row be
 * edited. onCreateView binds the rows and links each one to an editor activity or to the place
 * picker. It then calls ProfileData, which POSTs the stored user id to show_profile.php and fills
 * both the row texts and the string fields that later travel as intent extras. onResume fetches
 * again unless skipNextRefresh was set by onActivityResult after a hometown pick; that pick
 * updates the row locally and sends it through homeUpdate. The About Me text is edited in a
 * full-screen dialog, and closing it posts the text through Update_About_Me.
 */
package com.jaldetix.bitoo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileDetailFragment extends BaseFragment {
    /**
     * Raw values from the last successful show_profile.php response, passed as extras to the
     * editor activities; they stay null until that response arrives, so a row tapped earlier sends
     * null extras.
     */
    String edu,prof,job,reli,lan,smok,living,child,body,gender,height,start,end,interested,lang;
    private LinearLayout layTv,hometown,interastedinOne,appeareance,children,smoker,livingSituation,education,proffession,religion,interastedinTwo,relationStatus,language;
    private TextView txtAboutMe,txtHome,txtInterastedinOne,txtInterastedinTwo,txtRelationStatus,txtAppeareance,txtChildren,txtSmoker,txtProffession,txtEducation,txtLivingSituation,txtReligion,txtLanguage,txt_edit;
    /**
     * Set only by the two-argument newInstance and shared by every instance because it is static.
     */
    private static Context context;
    /**
     * Request code for the place picker; onActivityResult acts only on results carrying this code.
     */
    int PLACE_PICKER_REQUEST = 1;
    private ScrollView scrollView;
    /**
     * Gives the base fragment the inflated ScrollView, which is still null before onCreateView
     * runs.
     */
    @Override
    public View getScrollableView() {
        return scrollView;
    }
    public static ProfileDetailFragment newInstance( ){
        ProfileDetailFragment f = new ProfileDetailFragment();
        return f;
    }
    public static ProfileDetailFragment newInstance(int position,Context mContext) {
        ProfileDetailFragment f = new ProfileDetailFragment();
        // Overwrites whatever context an earlier call stored, since the field is static.
        context=mContext;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater
                .inflate(R.layout.fragment_profile_detail, container, false);
        // Each row pairs a LinearLayout, used as the tap target, with a TextView that holds its
        // value; the text views stay as the layout defines them until the profile response fills
        // them.
        layTv=(LinearLayout) v.findViewById(R.id.lay_tv);
        txtAboutMe=(TextView)v.findViewById(R.id.txt_about_me);
        hometown=(LinearLayout)v.findViewById(R.id.hometown);
        txtHome=(TextView)v.findViewById(R.id.txt_home);
        interastedinOne=(LinearLayout)v.findViewById(R.id.interastedin_one);
        txtInterastedinOne=(TextView)v.findViewById(R.id.txt_interastedin_one);
        interastedinTwo=(LinearLayout)v.findViewById(R.id.interastedin_two);
        txtInterastedinTwo=(TextView)v.findViewById(R.id.txt_interastedin_two);
        relationStatus=(LinearLayout)v.findViewById(R.id.relation_status);
        txtRelationStatus=(TextView)v.findViewById(R.id.txt_relation_status);
        appeareance=(LinearLayout)v.findViewById(R.id.appeareance);
        txtAppeareance=(TextView)v.findViewById(R.id.txt_appeareance);
        children=(LinearLayout)v.findViewById(R.id.children);
        txtChildren=(TextView)v.findViewById(R.id.txt_children);
        smoker=(LinearLayout)v.findViewById(R.id.smoker);
        txtSmoker=(TextView)v.findViewById(R.id.txt_smoker);
        livingSituation=(LinearLayout)v.findViewById(R.id.living_situation);
        txtLivingSituation=(TextView)v.findViewById(R.id.txt_living_situation);
        education=(LinearLayout)v.findViewById(R.id.education);
        txtEducation=(TextView)v.findViewById(R.id.txt_education);
        proffession=(LinearLayout)v.findViewById(R.id.proffession);
        txtProffession=(TextView)v.findViewById(R.id.txt_proffession);
        religion=(LinearLayout)v.findViewById(R.id.religion);
        txtReligion=(TextView)v.findViewById(R.id.txt_religion);
        language=(LinearLayout)v.findViewById(R.id.language);
        txtLanguage=(TextView)v.findViewById(R.id.txt_language);
        txt_edit=(TextView)v.findViewById(R.id.txt_edit);
        scrollView=(ScrollView)v.findViewById(R.id.scrol);
        // The edit link opens the About Me dialog in place instead of starting a separate
        // activity.
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_About_me();
            }
        });
        hometown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's result comes back through onActivityResult under
                // PLACE_PICKER_REQUEST.
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();

                // If Play services is missing or needs repair, the exception is only printed and
                // no picker opens, so the tap has no visible effect.
                try {
                    startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });
        interastedinOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the age range and gender kept from the last profile load, not values
                // parsed back out of the row text.
                Intent i=new Intent(getActivity(),RadarSettingActivity.class);
                i.putExtra("start",start);
                i.putExtra("end",end);
                i.putExtra("gender",gender);
                startActivity(i);
            }
        });
        interastedinTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),InterestedInActivity.class);
                i.putExtra("inte",interested);
                startActivity(i);
            }
        });
        relationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),RelationshipStatusActivity.class);
                // Unlike the other rows, this one passes the displayed text, since no field keeps
                // the raw relationship value.
                i.putExtra("relation",txtRelationStatus.getText().toString());
                startActivity(i);
            }
        });
        appeareance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),AppearanceActivity.class);
                // Height and body go as separate extras, though the row shows them joined.
                i.putExtra("height",height);
                i.putExtra("body",body);
                startActivity(i);
            }
        });
        children.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),ChildrenActivity.class);
                i.putExtra("child",child);
                startActivity(i);
            }
        });
        smoker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),SmokerActivity.class);
                i.putExtra("smok",smok);
                startActivity(i);
            }
        });
        livingSituation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),LivingSituationActivity.class);
                i.putExtra("living",living);
                startActivity(i);
            }
        });
        education.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),EducationActivity.class);
                i.putExtra("edu",edu);
                startActivity(i);
            }
        });
        proffession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profession and job description go separately, though the row shows them joined
                // by a comma.
                Intent i=new Intent(getActivity(),ProfessionActivity.class);
                i.putExtra("prof",prof);
                i.putExtra("job",job);
                startActivity(i);
            }
        });
        religion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),ReligionActivity.class);
                i.putExtra("reli",reli);
                startActivity(i);
            }
        });
        language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getActivity(),LanguageActivity.class);
                i.putExtra("lan",lan);
                startActivity(i);
            }
        });
        // Loads the profile whenever the view is created; onResume, which follows, also fetches,
        // so a fresh view normally sends two show_profile requests.
        ProfileData();
        return v;
    }
    private void ProfileData(){
        String url = AppData.api + "show_profile.php";
        SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        // Falls back to "0" when no user id has been stored, and the request is still sent with
        // that value.
        String user_id=prefs.getString(AppData.sp_user_id,"0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",user_id);

        // The response is handled asynchronously on the request queue's callback, after this
        // method has returned.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any Error value other than "None" is ignored silently, leaving rows
                            // and fields as they were; a missing key throws JSONException, which
                            // is only printed.
                            if (response.getString("Error").equals("None")) {
                                JSONObject object=response.getJSONObject("Responsedata");
                                txtAboutMe.setText(object.getString("about_me"));
                                txtHome.setText(object.getString("hometown"));
                                // Example: looking_gender "Female", start "25" and end "35" give
                                // "Female (25-35 years)".
                                txtInterastedinOne.setText(object.getString("looking_gender") + " (" + object.getString("looking_age_start") + "-" + object.getString("looking_age_end") + " years)");
                                txtInterastedinTwo.setText(object.getString("interests"));
                                txtRelationStatus.setText(object.getString("relationship"));
                                // Height and body are joined with ", ", so "170" and "Slim" show
                                // as "170, Slim".
                                txtAppeareance.setText(object.getString("appea_height")+ ", " + object.getString("appea_body"));
                                txtChildren.setText(object.getString("children"));
                                txtSmoker.setText(object.getString("smoker"));
                                txtLivingSituation.setText(object.getString("living"));
                                txtEducation.setText(object.getString("education"));
                                // Example: profession "Engineer" and job_desc "Backend" show as
                                // "Engineer, Backend".
                                txtProffession.setText(object.getString("profession")+ ", " + object.getString("job_desc"));
                                txtReligion.setText(object.getString("religious"));
                                txtLanguage.setText(object.getString("languages"));
                                // These assignments come after all row updates, so a JSONException
                                // in either block leaves some or all of these fields holding
                                // values from the previous load.
                                start=object.getString("looking_age_start");
                                end=object.getString("looking_age_end");
                                gender=object.getString("looking_gender");
                                height=object.getString("appea_height");
                                body=object.getString("appea_body");
                                interested=object.getString("interests");
                                child=object.getString("children");
                                smok=object.getString("smoker");
                                living=object.getString("living");
                                edu=object.getString("education");
                                prof=object.getString("profession");
                                job=object.getString("job_desc");
                                reli=object.getString("religious");
                                lan=object.getString("languages");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Errors surface only as a long toast with the VolleyError text, shown on the
                // application context from the Facebook SDK rather than the fragment's activity.
                Toast.makeText(FacebookSdk.getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Requests go onto the shared queue held by AppController.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    void Dialog_About_me(){

        // A full-screen dialog without a title bar; its window background is semi-transparent
        // black so the profile behind stays visible.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        dialog.setContentView(R.layout.dialog_about_me);
        final TextView txt_text_count = (TextView) dialog.findViewById(R.id.txt_text_count);
        final ImageView backImg= (ImageView)dialog.findViewById(R.id.img_back);
        final EditText edt_about_me= (EditText) dialog.findViewById(R.id.edt_about_me);
        // The back image closes the dialog and posts the edited text.
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Update_About_Me(edt_about_me.getText().toString());
            }
        });

        TextWatcher mTextEditorWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Displays the current length against 250, so 42 characters show "42/250"; it only
            // reports the count and does not cut the text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                txt_text_count.setText(String.valueOf(s.length())+"/250");
            }

            public void afterTextChanged(Editable s) {
            }
        };
        // Starts from the text currently shown in the About Me row, not from a cached field.
        edt_about_me.setText(txtAboutMe.getText().toString());
        edt_about_me.addTextChangedListener(mTextEditorWatcher);
        // Saving on dismiss means closing the dialog by any route, including the system back key,
        // posts the edited text.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Update_About_Me(edt_about_me.getText().toString());

            }
        });
// Shown last so all listeners are attached before the user can interact.
dialog.show();
    }
    /**
     * Posts the new About Me text and, on success, repaints every row from the returned profile;
     * the cached extras fields are not refreshed by this response.
     */
    private void Update_About_Me(String aboutMe){
        String url = AppData.api + "update_about_me.php";
        SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        String user_id=prefs.getString(AppData.sp_user_id,"0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",user_id);
        params.put("about_me", aboutMe);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects the same Error and Responsedata shape as show_profile.php,
                            // so the row formatting mirrors ProfileData.
                            if (response.getString("Error").equals("None")) {
                                JSONObject object=response.getJSONObject("Responsedata");
                                txtAboutMe.setText(object.getString("about_me"));
                                txtHome.setText(object.getString("hometown"));
                                txtInterastedinOne.setText(object.getString("looking_gender") + " (" + object.getString("looking_age_start") + "-" + object.getString("looking_age_end") + " years)");
                                txtInterastedinTwo.setText(object.getString("interests"));
                                txtRelationStatus.setText(object.getString("relationship"));
                                txtAppeareance.setText(object.getString("appea_height")+ ", " + object.getString("appea_body"));
                                txtChildren.setText(object.getString("children"));
                                txtSmoker.setText(object.getString("smoker"));
                                txtLivingSituation.setText(object.getString("living"));
                                txtEducation.setText(object.getString("education"));
                                txtProffession.setText(object.getString("profession")+ ", " + object.getString("job_desc"));
                                txtReligion.setText(object.getString("religious"));
                                txtLanguage.setText(object.getString("languages"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(FacebookSdk.getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }
    /**
     * The base fragment's pull-to-refresh hooks do nothing here; reloading happens only in
     * onCreateView and onResume.
     */
    @Override
    public void pullToRefresh() {

    }
    @Override
    public void refreshComplete() {

    }
    @Override
    public void onResume() {
      // The flag is 1 only right after a place pick; skipping the fetch keeps the picked hometown
      // on screen instead of letting a server read, possibly made before homeUpdate lands,
      // overwrite it. The flag is then cleared so later resumes fetch again.
      if (skipNextRefresh==0){
      ProfileData();}else{
          skipNextRefresh=0;
      }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; whether data is present decides if a place was chosen.
        if (requestCode == PLACE_PICKER_REQUEST) {

            if (data != null) {

                Place place = PlacePicker.getPlace(data, getActivity());
                // The row and the shared user data change before the server confirms, so the
                // screen shows the new hometown even if homeUpdate fails.
                txtHome.setText(place.getName());
                AppData.getUserData().setHometown(place.getName().toString());
                // Set here because a fragment's onActivityResult runs before its onResume, which
                // reads and clears the flag.
                skipNextRefresh=1;
                // Coordinates go as decimal strings from String.valueOf, so a latitude of 48.85 is
                // sent as "48.85".
                homeUpdate(place.getName().toString(),String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude));
            }
        }
    }
    /**
     * Holds 0 or 1; written by onActivityResult, read and reset by onResume.
     */
    int skipNextRefresh=0;
    private void homeUpdate(String home,String lat,String lng) {
        String url = AppData.api + "update_hometown.php";
        SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        String user_id = prefs.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("hometown", home);
        params.put("latitude", lat);
        params.put("longitude", lng);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The success response is only parsed, not used, because the row was
                            // already updated in onActivityResult.
                            if (response.getString("Error").equals("None")) {
                                JSONObject object = response.getJSONObject("Responsedata");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(FacebookSdk.getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // A 15000 ms timeout with 0 retries, so a slow hometown update fails after about 15
        // seconds and is never sent twice.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
