/*
 * Shows one user's profile as read-only text rows. A factory puts the profile id into the fragment
 * arguments, and onCreate copies it into user_id. onCreateView inflates the layout, looks up each
 * row's text view and then calls ProfileData, which posts that id to the show_profile endpoint and
 * writes the returned fields into the views. Because the request starts from onCreateView, every
 * new view for the fragment sends a fresh request. The scroll view is handed to the base class
 * through getScrollableView, while pullToRefresh and refreshComplete do nothing here.
 */
package com.jaldetix.bitoo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so one value is shared by every instance; the three-argument factory overwrites it
     * on each call.
     */
    private static Context context;
    private OnFragmentInteractionListener mListener;
    /**
     * Row containers for each profile section; they are looked up in onCreateView, but only the
     * text views below get new content.
     */
    private LinearLayout layTv,hometown,interastedinOne,interastedinTwo,relationStatus,appeareance,children,smoker,
        livingSituation,education,proffession,religion,language;
    /**
     * Text views that ProfileData fills; ProfileData is called only after all of them have been
     * found, so the listener never writes to an unassigned field.
     */
    private TextView txtAboutMe,txtHome,txtInterastedinOne,txtInterastedinTwo,txtRelationStatus,txtAppeareance,txtChildren,
            txtSmoker,txtLivingSituation,txtEducation,txtProffession,txtReligion,txtLanguage,txt_edit;
    private ScrollView scrollView;
    private String mParam1;
    private String mParam2;
    /** The id whose profile ProfileData posts; kept in the arguments, so it survives recreation. */
    String user_id;
    /**
     * Raw profile values from the last successful response, stored after the views are filled;
     * they stay null until such a response arrives, or if a key is missing.
     */
    String start,end,gender,height,body,interested,child,smok,living,edu,prof,job,reli,lan;
    public UserDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no user_id, so this instance posts null.
     */
    public static UserDetailFragment newInstance() {
        UserDetailFragment fragment = new UserDetailFragment();

        return fragment;
    }
    /**
     * Sets the static context; user_id goes in the fragment's arguments.
     */
    public static UserDetailFragment newInstance(int position, Context mContext,String muser_id) {
        UserDetailFragment f = new UserDetailFragment();

        context=mContext;
        Bundle args = new Bundle();
        args.putString("user_id", muser_id);
        f.setArguments(args);
        return f;
    }
    /**
     * Stores the two strings under param1 and param2; no user_id is set, so ProfileData also posts
     * null for this instance.
     */
    public static UserDetailFragment newInstance(String param1, String param2) {
        UserDetailFragment fragment = new UserDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    int PLACE_PICKER_REQUEST = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null for the no-argument factory, in which case all three fields stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // A missing key gives null, as with the param1/param2 factory.
            user_id = getArguments().getString("user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View v = inflater.inflate(R.layout.fragment_user_detail, container, false);
        layTv=(LinearLayout)v.findViewById(R.id.lay_tv);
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
        scrollView = (ScrollView) v.findViewById(R.id.scrol);


        // Called last because the response listener writes into the text views assigned above.
        ProfileData();

        return v;
    }

    /**
     * Fills the views only when the response has Error equal to "None"; any other value or a
     * network failure leaves the layout as inflated, and a network failure shows its error in a toast. A missing key throws JSONException partway
     * through, so views set before that key keep their new text and the cached field values are
     * not assigned.
     */
    private void ProfileData()
    {
        String url = AppData.api + "show_profile.php";
        Map<String, String> params = new HashMap<>();
        // The id is the only parameter; when user_id is null the map holds a null value for it.
        params.put("user_id", user_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // getString throws JSONException when Error is absent, and the catch below
                    // only logs it, so the views keep their inflated text.
                    if (response.getString("Error").equals("None")) {
                        JSONObject jsonObject = response.getJSONObject("Responsedata");
                        txtAboutMe.setText(jsonObject.getString("about_me"));
                        txtHome.setText(jsonObject.getString("hometown"));
                        // Builds text such as "female (25-30 years)" from looking_gender "female",
                        // looking_age_start "25" and looking_age_end "30".
                        txtInterastedinOne.setText(jsonObject.getString("looking_gender")+" ("+jsonObject.getString("looking_age_start")+"-"+jsonObject.getString("looking_age_end")+" years)");
                        txtInterastedinTwo.setText(jsonObject.getString("interests"));
                        txtRelationStatus.setText(jsonObject.getString("relationship"));
                        // Joins height and body type with a comma, e.g. "170" and "slim" give
                        // "170, slim"; profession and job description are joined the same way
                        // below.
                        txtAppeareance.setText(jsonObject.getString("appea_height")+", "+jsonObject.getString("appea_body"));
                        txtChildren.setText(jsonObject.getString("children"));
                        txtSmoker.setText(jsonObject.getString("smoker"));
                        txtLivingSituation.setText(jsonObject.getString("living"));
                        txtEducation.setText(jsonObject.getString("education"));
                        txtProffession.setText(jsonObject.getString("profession")+", "+jsonObject.getString("job_desc"));
                        txtReligion.setText(jsonObject.getString("religious"));
                        txtLanguage.setText(jsonObject.getString("languages"));
                        // Read again from the JSON rather than from the views, so these hold the
                        // raw strings without the added separators and the years suffix.
                        start=jsonObject.getString("looking_age_start");
                        end=jsonObject.getString("looking_age_end");
                        gender=jsonObject.getString("looking_gender");
                        height=jsonObject.getString("appea_height");
                        body=jsonObject.getString("appea_body");
                        interested=jsonObject.getString("interests");
                        child=jsonObject.getString("children");
                        smok=jsonObject.getString("smoker");
                        living=jsonObject.getString("living");
                        edu=jsonObject.getString("education");
                        prof=jsonObject.getString("profession");
                        job=jsonObject.getString("job_desc");
                        reli=jsonObject.getString("religious");
                        lan=jsonObject.getString("languages");


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Uses the application instance as the toast context, so showing it does not
                // depend on the fragment still being attached; the text is the VolleyError's
                // toString.
                Toast.makeText(AppController.getInstance(), response.toString(), Toast.LENGTH_LONG).show();
            }
        }
        );
        // The request runs asynchronously, so ProfileData returns before any view is filled.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Forwards the uri only when onAttach found a listener; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is accepted, leaving mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity once it is detached.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void pullToRefresh() {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public View getScrollableView() {
        // Null until onCreateView has run, since the scroll view is found there.
        return scrollView;
    }
}
