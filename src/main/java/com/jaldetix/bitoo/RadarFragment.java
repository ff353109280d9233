/*
 * Shows a paged grid of nearby users fetched from the user_show2.php endpoint, filtered by the
 * current TempCity and the looking filters in AppData.getUserData(). onCreateView wires the views
 * and then either fetches page 1 or, when a page-1 response is cached in the "MyPref" preferences,
 * rebuilds the grid from that cache without a request. Like_List is the only loader.
 * Pull-to-refresh, a place chosen in the picker and an OK result from the settings screen reset
 * pageNumber and preLast and ask for page 1, while scrolling to the end asks for the next page.
 * Responses append to userList, the adapter's backing list, and a failed later page rolls
 * pageNumber back so that page is asked for again.
 */
package com.jaldetix.bitoo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.jaldetix.bitoo.utils.TempCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.ribot.easyadapter.EasyAdapter;

public class RadarFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Activity mActivity;
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<Object> mlist;
    /**
     * Request codes 1 and 2 tell the place picker's result apart from the settings screen's result
     * in onActivityResult.
     */
    int PLACE_PICKER_REQUEST = 1;
    /**
     * One-based number of the last page requested. Every caller updates it before calling
     * Like_List, so it agrees with the page being loaded.
     */
    int pageNumber = 1;
    int SETTING = 2;
    int requestFlag = 0;
    /**
     * Copied from AppData.getTempCity() in onCreateView, onResume and after a place is picked, and
     * sent with every page request.
     */
    String lat, lng, hometown;
    int need_more_progress = 1;
    EasyAdapter<Like> userAdapter;
    ArrayList<Like> userList = new ArrayList<Like>();
    GridView grid_radar;
    private String mParam1;
    private String mParam2;
    SharedPreferences pref;
    private TextView location;
    private ImageView setting;

    public RadarFragment() {
    }

    /**
     * Stores both values in the fragment arguments, where onCreate reads them back; the arguments,
     * unlike constructor fields, are restored with the fragment.
     */
    public static RadarFragment newInstance(String param1, String param2) {
        RadarFragment fragment = new RadarFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_radar, container, false);

        // The city name and coordinates here feed both the location label and the request
        // parameters.
        hometown = AppData.getTempCity().getName();
        lat = AppData.getTempCity().getLat();
        lng = AppData.getTempCity().getLongi();

        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        grid_radar = (GridView) v.findViewById(R.id.grid_radar);
        mlist = new ArrayList<Object>();
        // userList is the adapter's backing list; every add or clear to it must be followed by
        // notifyDataSetChanged.
        userAdapter = new EasyAdapter<>(getActivity(), LikeHolder.class, userList, null);
        grid_radar.setAdapter(userAdapter);

        // "MyPref" holds only the RADARDATALIST cache used by this fragment; the user id is read
        // from a separate preferences file in Like_List.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        FloatingActionButton pink = (FloatingActionButton) v.findViewById(R.id.pink_icon);
        pink.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent pink = new Intent(getActivity(), RadarActivity.class);
                startActivity(pink);
            }
        });

        setting = (ImageView) v.findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent setting = new Intent(getActivity(), RadarSettingActivity.class);
                startActivityForResult(setting, SETTING);
            }
        });

        location = (TextView) v.findViewById(R.id.location);
        location.setText(hometown);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, whose response clears the grid and replaces the
                // cached page; the scroll guard starts again with it.
                pageNumber = 1;
                preLast = 0;
                Like_List(String.valueOf(pageNumber));
            }
        });

        // load the next page once the last item becomes visible
        grid_radar.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 16 plus visibleItemCount 4 gives 20, which equals a
                // totalItemCount of 20, so the bottom row is on screen.
                int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    try {
                        // preLast makes each list length trigger at most one request: repeated
                        // scroll events at 20 items do nothing until a page grows the list, paging
                        // restarts at page 1 or a page fails. An empty grid gives 0 == 0, but
                        // preLast starts at 0, so no request fires then.
                        if (preLast != lastItem) {
                            need_more_progress = 0;
                            pageNumber++;
                            Like_List(String.valueOf(pageNumber));
                        }
                        preLast = lastItem;
                    } catch (Exception e) {
                    }
                }
            }
        });

        // "0" is the sentinel for "no cached first page". When a cache exists no request is made
        // here, pageNumber stays 1 and preLast 0, so the first scroll to the end of the cached
        // rows asks for page 2.
        if (pref.getString("RADARDATALIST", "0").equals("0")) {
            Like_List(String.valueOf(pageNumber));
        } else {
            getoffdata();
        }

        grid_radar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent ii = new Intent(getActivity(), UserProfileActivity.class);
                    // The grid position is used directly as an index into userList. An
                    // out-of-range position is swallowed by the catch.
                    ii.putExtra("u_id", userList.get(position).getUser_id());
                    ii.putExtra("typ", "no");
                    startActivity(ii);
                } catch (Exception e) {
                }
            }
        });
        return v;
    }

    /**
     * List length at which the scroll listener last fired a request. Refresh, a new place, a
     * settings result and a failed later page set it back to 0, so the next end-of-list scroll
     * asks again.
     */
    int preLast;

    /**
     * Rebuilds the grid from the cached page-1 response, replacing whatever userList already
     * holds. A cached response whose Error is not "None" adds nothing. A JSONException keeps any
     * rows added before it but skips notifyDataSetChanged.
     */
    void getoffdata() {
        // Reaching this method means the stored value is not "0"; Like_List only stores a full
        // response when its Error was "None".
        String json = pref.getString("RADARDATALIST", "0");
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);

            if (obj.getString("Error").equals("None")) {
                userList.clear();

                JSONArray jsonArray = obj.getJSONArray("Responsedata");

                for (int k = 0; jsonArray.length() > k; k++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(k);
                    userList.add(new Like(jsonObject1.getString("user_id"),
                            jsonObject1.getString("username"),
                            jsonObject1.getString("age"),
                            jsonObject1.getString("hometown"),
                            jsonObject1.getString("profile_image"),
                            jsonObject1.getString("online")));
                }
                userAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one page request with the user id, page number, location and looking filters, shows
     * the spinner for page 1, and on success appends the page's users to userList. The result
     * arrives asynchronously in the listeners below, which read and reset the shared paging fields
     * pageNumber and preLast.
     */
    private void Like_List(final String number) {
        String url = AppData.api + "user_show2.php";
        // Only first-page loads show the pull indicator; a scroll-triggered page loads without it.
        if (pageNumber == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        SharedPreferences token = getActivity().getSharedPreferences(AppData.sp_user_info, Activity.MODE_PRIVATE);
        // If no user id is stored, "0" is sent as user_id.
        String profile_id = token.getString(AppData.sp_user_id, "0");
        UserData us = AppData.getUserData();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", profile_id);
        params.put("number", number);
        params.put("hometown", hometown);
        params.put("latitude", lat);
        params.put("longitude", lng);
        // The filters are read from AppData.getUserData() at call time, so values changed in the
        // settings screen apply to the reload that follows it.
        params.put("gender", us.getLooking_gender());
        params.put("looking_age_start", us.getLooking_age_start());
        params.put("looking_age_end", us.getLooking_age_end());

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // number is the page this request asked for, whatever was asked since.
                        // A first-page response empties the grid and is cached when its Error is
                        // "None"; otherwise "0" is stored, so the next start asks again.
                        if (number.equals("1")) {
                            userList.clear();
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putString("RADARDATALIST", response.optString("Error").equals("None") ? response.toString() : "0");
                            editor.commit();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }

                        try {
                            // getString throws when Error is missing, which lands in the
                            // JSONException branch and stops the spinner. A missing field inside
                            // any user entry also throws there, leaving the rows added before it
                            // in userList without a notify.
                            if (response.getString("Error").equals("None")) {

                                JSONArray data_Array = response.getJSONArray("Responsedata");

                                for (int i = 0; data_Array.length() > i; i++) {
                                    JSONObject data_Object = data_Array.getJSONObject(i);
                                    Like p1 = new Like();
                                    p1.setProfile_image(data_Object.getString("profile_image"));
                                    mlist.add(p1);
                                    userList.add(new Like(data_Object.getString("user_id"),
                                            data_Object.getString("username"),
                                            data_Object.getString("age"),
                                            data_Object.getString("hometown"),
                                            data_Object.getString("profile_image"),
                                            data_Object.getString("online")));
                                }

                                mSwipeRefreshLayout.setRefreshing(false);
                                try {
                                    // If the fragment is detached, getActivity() returns null and
                                    // the NullPointerException is swallowed, so the adapter is not
                                    // notified for this page.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            userAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A later page that failed is asked again at the next scroll to the end.
                if (!number.equals("1")) {
                    // Example: page 3 times out, so pageNumber becomes 2 and preLast 0. The next
                    // scroll to the end sees a list length that differs from 0, increments
                    // pageNumber to 3 and asks for page 3 again.
                    pageNumber = Integer.parseInt(number) - 1;
                    preLast = 0;
                }
            }
        });

        // 15000 ms timeout with 0 retries: a slow page fails once and goes straight to the error
        // listener instead of being resent.
        int socketTimeout = 15000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker returns null data when it is closed without a choice, and then nothing
        // changes.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (data != null) {
                Place place = PlacePicker.getPlace(data, getActivity());
                location.setText(place.getName());
                hometown = location.getText().toString();
                // The picked place becomes the shared TempCity, and the fields are read back from
                // AppData so they match what onResume will read later. The cached page stays in
                // place until the page-1 response replaces it.
                AppData.setTempCity(new TempCity(hometown, String.valueOf(place.getLatLng().latitude), String.valueOf(place.getLatLng().longitude)));
                hometown = AppData.getTempCity().getName();
                lat = AppData.getTempCity().getLat();
                lng = AppData.getTempCity().getLongi();
                pageNumber = 1;
                preLast = 0;
                Like_List(String.valueOf(pageNumber));
            }
        } else if (requestCode == SETTING && resultCode == Activity.RESULT_OK) {
            pageNumber = 1;
            preLast = 0;
            Like_List(String.valueOf(pageNumber));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the label and coordinates with TempCity without issuing a request. The grid keeps
        // its rows until the next refresh or reload.
        hometown = AppData.getTempCity().getName();
        lat = AppData.getTempCity().getLat();
        lng = AppData.getTempCity().getLongi();
        location.setText(hometown);
    }

    /**
     * Forwards the Uri to the host only when onAttach found that the host implements
     * OnFragmentInteractionListener; otherwise it does nothing.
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
        // Cleared so that no callback reaches a host the fragment has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
