/*
 * Shows a paged grid of other users fetched from the server's glancer endpoint. The user can pull
 * to refresh, and the next page loads when the grid is scrolled to its last item. The first page's
 * response is cached in SharedPreferences, and on a later start that cached page is rendered
 * instead of requesting page 1. Tapping a locked entry unlocks it, either directly for VIP users
 * or after a confirmation dialog that also deducts 25 credits; tapping any other entry opens its
 * profile. The page counter n and the preLast guard are shared by the refresh listener, the scroll
 * listener, the unlock callback and the request error handler, and each one resets or rolls them
 * back so that the next scroll asks for the right page.
 */
package com.jaldetix.bitoo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.ribot.easyadapter.EasyAdapter;

public class GlanceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set only by the newInstance(int, Context) overload. Because it is static, every instance
     * shares it, and it holds the application context rather than an activity.
     */
    private static Context context;
    CallbackManager callbackManager;
    private String mParam1;
    private String mParam2;
    /**
     * Holds the last-item count for which a page load was already triggered. onScroll fires
     * repeatedly while the end of the grid stays visible, so this guard keeps it to one request
     * per new end. It is reset to 0 whenever the list restarts from page 1 or a later page fails.
     */
    int  preLast;
    private OnFragmentInteractionListener mListener;
    GridView grid_glance;
    EasyAdapter<Glance> carEasyAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Number of the last page requested, starting at 1. The scroll listener increments it before
     * each request, refresh and a successful unlock reset it to 1, and a failed later page rolls
     * it back.
     */
    int n = 1;
    int f = 0;
    TextView invite;
    RelativeLayout layoutinvite;
    ImageView fbclose;
    int need_more_progress = 1;
    SharedPreferences pref;
    public GlanceFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments Bundle is set on this path, so mParam1 and mParam2 stay null in onCreate.
     */
    public static GlanceFragment newInstance(int position, Context mContext) {
        GlanceFragment f = new GlanceFragment();
        context = mContext.getApplicationContext();
        return f;
    }

    /**
     * Shared by reference with carEasyAdapter. Every load mutates it in place and then notifies
     * the adapter, so it must not be reassigned to a new list.
     */
    ArrayList<Glance> carArrayList = new ArrayList<>();


    /**
     * Unlike the static context set by the other overload, these arguments are kept in the
     * fragment's Bundle.
     */
    public static GlanceFragment newInstance(String param1, String param2) {
        GlanceFragment fragment = new GlanceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }
    /**
     * Refreshed from AppData on each item click; the value "1" lets a locked entry be unlocked
     * without the credit dialog.
     */
    String vip = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_glance, container, false);
        // Under the key GLANCEDATALIST, this preferences store holds either the cached page-1 JSON
        // or "0" when nothing is cached.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        callbackManager = CallbackManager.Factory.create();
        grid_glance = (GridView) v.findViewById(R.id.grid_glance);
        layoutinvite = (RelativeLayout) v.findViewById(R.id.layoutinvite);

        // The invite bar is hidden when the stored social id is the empty string.
        if(AppData.getUserData().getF_social_id().equals("")){
            layoutinvite.setVisibility(View.GONE);

        }
        invite = (TextView) v.findViewById(R.id.invite);
        fbclose = (ImageView) v.findViewById(R.id.fbclose);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbInvite();
            }
        });
        fbclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutinvite.setVisibility(View.GONE);

            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        carEasyAdapter = new EasyAdapter<>(getActivity(), GlanceHolder.class, carArrayList, null);
        grid_glance.setAdapter(carEasyAdapter);

        //Setting the refrresh listner on swiperfresh layout . . . .
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and clears preLast so the scroll guard accepts the
                // next end of the list. The page-1 response then clears the list and overwrites
                // the cache.
                n = 1;
                preLast = 0;
                Glance_List(String.valueOf(n));
            }
        });
        grid_glance.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // lastItem equals totalItemCount only while the final cell is on screen. Example:
                // first visible 10 plus 8 visible gives 18; with 18 items in total this triggers a
                // load, unless preLast is already 18.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    try {
                        if (preLast != lastItem) { //to avoid multiple calls for last item

                            // n is advanced before the request is sent; if the request fails, the
                            // error listener in Glance_List sets it back one.
                            need_more_progress = 0;
                            n = n + 1;
                            Glance_List(String.valueOf(n));

                        }
                        // Recorded even when no request was made, so further onScroll calls at the
                        // same end are ignored until the list grows or preLast is reset.
                        preLast = lastItem;
                    } catch (Exception e) {

                    }

                }
            }
        });
        // A stored value of "0" means nothing is cached, either on first run or because the last
        // page-1 response carried an error, so page 1 is requested. Otherwise the cached JSON is
        // rendered without requesting page 1.
        if (pref.getString("GLANCEDATALIST", "0").equals("0")) {
            Glance_List(String.valueOf(n));
        } else {
            getoffdata();

        }

        grid_glance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    AppData appData = new AppData();
                    vip = String.valueOf(appData.getVip());
                    // A lock value of "0" marks an entry that is still locked.
                    if (carArrayList.get(position).getLock().equals("0")) {
                        if(vip.equals("1")){
                            unlockedUser(carArrayList.get(position).getUser_id());
                        }else{
                            appData = new AppData();
                            // Non-VIP users need more than 24 credits, which means at least the 25
                            // that Minus_Credit deducts, before the confirmation dialog is
                            // offered.
                            if(appData.getTotalCreitd() > 24){
                                ShowDialog(carArrayList.get(position).getUsername(), carArrayList.get(position).getUser_id());
                            }else{
                                Toast.makeText(getActivity(), "You have no more credit to unlock user", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // Unlocked entries open the profile, passing the user id as "u_id" and
                        // "no" as "typ".
                        Intent ii = new Intent(getActivity(), UserProfileActivity.class);
                        ii.putExtra("u_id", carArrayList.get(position).getUser_id());
                        ii.putExtra("typ", "no");
                        startActivity(ii);
                    }
                } catch (Exception w) {

                }
            }
        });


        return v;
    }

    /**
     * Does nothing unless a Facebook access token exists and the SDK reports that the invite
     * dialog can be shown. The registered callback has empty handlers, so the invite's outcome is
     * not acted on. The current user id from the profile preferences is sent along as promotion
     * data.
     */
    void fbInvite() {
        String appLinkUrl = AppData.fbappInvite;
        String previewImageUrl = "image url";

        if (AccessToken.getCurrentAccessToken() != null) {
            FacebookCallback<AppInviteDialog.Result> appInviteCallback
                    = new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            };
            AppInviteDialog appInviteDialog = new AppInviteDialog(this);
            if (AppInviteDialog.canShow()) {
                SharedPreferences pref_profile = FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
                String user_id = pref_profile.getString(AppData.sp_user_id, "0");
                AppInviteContent.Builder content = new AppInviteContent.Builder();
                content.setApplinkUrl(appLinkUrl);
                content.setPreviewImageUrl(previewImageUrl);
                content.setPromotionDetails("ABCDEFGHIJK", user_id);
                AppInviteContent content1 = content.build();
                appInviteDialog.registerCallback(callbackManager, appInviteCallback);
                AppInviteDialog.show(this, content1);

            }


        }

    }
    /**
     * Posts a 25-credit deduction for the current user, labelled with the unlocked user's name. On
     * success it stores the server's daily_login_credit value as the new local total through
     * AppData. The error listener is empty, so a failed request leaves the local total unchanged.
     */
    private void Minus_Credit(final String name)  {

        String url = AppData.api + "minus_credit.php";
        SharedPreferences pref_profile = getActivity().getSharedPreferences(AppData.sp_user_info, 0); // 0 - for private mode
        String user_id = pref_profile.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("credit", String.valueOf(25));
        params.put("type", "Profile Unlocked : " + name);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response.getString("Error").equals("None")) {
                                JSONObject jsonObject = response.getJSONObject("Responsedata");
                                String tc = jsonObject.getString("daily_login_credit");
                                AppData appData = new AppData();
                                appData.setTotalCreitd(Integer.valueOf(tc));



                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {

            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Builds a full-screen confirmation that cannot be cancelled with the back key; only the not
     * and vip views close it. Confirming sends unlockedUser and Minus_Credit as two independent
     * requests, and neither waits for the other's result.
     */
    void  ShowDialog(final String name, final String id){
       final Dialog dialog2 = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);       dialog2.setCancelable(false);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));

        dialog2.setContentView(R.layout.unlockuserdialog);

        final CircleImageView proImage = (CircleImageView) dialog2.findViewById(R.id.proimage);

        TextView txttitle = (TextView) dialog2.findViewById(R.id.txttitle);
        // The view with id vip serves as the confirm button, and inside this method the local
        // variable shadows the vip field.
        TextView vip = (TextView) dialog2.findViewById(R.id.vip);
        TextView not = (TextView) dialog2.findViewById(R.id.not);
        TextView tt = (TextView) dialog2.findViewById(R.id.tt1);
        txttitle.setText("Do you want to unlocked user "+name+"?");
        tt.setText("you have required 25 credit to unlock user");

        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockedUser(id);
                Minus_Credit(name);
                dialog2.dismiss();



            }
        });

        dialog2.show();
    }
    /**
     * Posts the current user and the glancer id to glance_verify. On success it reloads the list
     * from page 1, so the entry is rebuilt from the server's new data. Any Error value other than
     * "None" is reported as lack of credit. Toasts use the SDK's application context rather than
     * getActivity(), which returns null once the fragment is detached.
     */
    private void unlockedUser(String id){
        String url = AppData.api + "glance_verify.php";
        SharedPreferences pref_profile=  FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, 0); // 0 - for private mode
        String user_id = pref_profile.getString(AppData.sp_user_id, "0");
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id",user_id);
        params.put("glancer_id",id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response.getString("Error").equals("None")) {
                                JSONObject jsonObject = response.getJSONObject("Responsedata");
                                String msg = jsonObject.getString("message");
                                Toast.makeText(FacebookSdk.getApplicationContext(), "Sucessfully unlocked user", Toast.LENGTH_SHORT).show();
                                n=1;
                                preLast = 0;

                                Glance_List(String.valueOf(n));

                            } else {
                                Toast.makeText(FacebookSdk.getApplicationContext(), "You have no more credit to unlock user", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "network error", Toast.LENGTH_SHORT).show();
            }
        });
        // A 15-second timeout with 0 retries means a slow unlock is reported as a network error
        // instead of being sent again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Rebuilds the list from the cached page-1 JSON, passing the same fields to the Glance
     * constructor as Glance_List does. A JSONException partway through is only logged, and the
     * list is left cleared or partly filled without notifying the adapter.
     */
    void getoffdata() {
        String resi = pref.getString("GLANCEDATALIST", "0");
        try {
            JSONObject response = new JSONObject(resi);

            if (response.getString("Error").equals("None")) {
                carArrayList.clear();
                JSONArray jsonArray = response.getJSONArray("Responsedata");
                for (int i = 0; jsonArray.length() > i; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    carArrayList.add(new Glance(jsonObject.getString("user_id"), jsonObject.getString("username"), jsonObject.getString("age"), jsonObject.getString("hometown"), jsonObject.getString("profile_image"), jsonObject.getString("online"), jsonObject.getString("status")));
                }
                if (n == 1) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mSwipeRefreshLayout.setRefreshing(false);
                carEasyAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Requests one page of the glancer list for the stored user id, with pages numbered from 1.
     * Page 1 replaces both the list and the cache, while later pages append to the list. The
     * refresh spinner is shown only for page 1 and hidden on every response.
     */
    private void Glance_List(String number) {

        String url = AppData.api + "glancer.php";
        // This checks the field n rather than number; callers set n to the page before calling, so
        // the spinner appears only for a first-page load.
        if (n == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        SharedPreferences pref_profile=  FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        String user_id = pref_profile.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("number",number);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // Page 1 clears the list before parsing, even when the response carries an
                        // error, so the grid then empties.
                        if (number.equals("1")) {
                            carArrayList.clear();
                            SharedPreferences.Editor editor = pref.edit();
                            // An error leaves "0", nothing cached, so that the next start asks again.
                            editor.putString("GLANCEDATALIST", response.optString("Error").equals("None") ? response.toString() : "0");
                            editor.commit();
                        }
                        try {
                            final String error = response.getString("Error");

                            if (error.equals("None")) {

                                JSONArray jsonArray = response.getJSONArray("Responsedata");
                                for (int i = 0; jsonArray.length() > i; i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    carArrayList.add(new Glance(jsonObject.getString("user_id"), jsonObject.getString("username"), jsonObject.getString("age"), jsonObject.getString("hometown")  , jsonObject.getString("profile_image")
                                            , jsonObject.getString("online"), jsonObject.getString("status")));
                                }
                                if (number.equals("1")) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                                mSwipeRefreshLayout.setRefreshing(false);
                                // Once the fragment is detached, getActivity() returns null and
                                // the notify is skipped, although carArrayList still receives the
                                // new rows.
                                if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        carEasyAdapter.notifyDataSetChanged();
                                    }
                                });


                            }else{
                                if (number.equals("1")) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (number.equals("1")) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A later page that failed is asked again at the next scroll to the end.
                if (!number.equals("1")) {
                    // Example: page 3 fails, so n becomes 2 and preLast becomes 0. The next scroll
                    // to the end increments n back to 3 and requests that page again. A failed
                    // page 1 only hides the spinner.
                    n = Integer.parseInt(number) - 1;
                    preLast = 0;
                }
            }
        });
        // No retries are made, matching unlockedUser, so a timed-out page goes through the
        // rollback in the error listener.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Forwards only when the host activity implements OnFragmentInteractionListener. mListener is
     * null otherwise, and again after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
