/*
 * Shows a paged grid of users taken from likers.php, backed by likeList through an EasyAdapter
 * that renders each row with LikeHolder. On creation it draws page 1 from the response cached
 * under "LIKEDATALIST" in "MyPref" if one exists, and otherwise requests page 1. Scrolling to the
 * end asks for the next page, and pull-to-refresh starts again at page 1. The field n is the last
 * page requested and preLast guards against asking twice at the same end position; the error
 * listener moves both back. Tapping a cell opens UserProfileActivity for that user's id.
 */
package com.jaldetix.bitoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.ribot.easyadapter.EasyAdapter;

public class LikeFragment extends Fragment {

    /**
     * Renders likeList. Changes to the list appear only after notifyDataSetChanged.
     */
    EasyAdapter<Like> likeAdapter;

    /**
     * Last page number requested. It is advanced before the reply arrives and moved back if the
     * request fails.
     */
    int n = 1;
    int f = 0;
    int need_more_progress = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    SharedPreferences pref;

    GridView grid_like;

    /**
     * Shared with the adapter. Page responses append to it, and a page-1 response or the cache
     * load clears it first.
     */
    ArrayList<Like> likeList = new ArrayList<>();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static Context context;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Keeps the given context's application context in a static field that onCreateView reads.
     */
    public static LikeFragment newInstance(int position, Context mContext) {
        LikeFragment f = new LikeFragment();
        context = mContext.getApplicationContext();
        return f;
    }

    public static LikeFragment newInstance(String param1, String param2) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public LikeFragment() {
        // Required empty public constructor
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
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_like, container, false);

        // "MyPref" holds the cached page-1 response. The user id is read separately from
        // AppData.sp_user_info.
        pref = getActivity().getSharedPreferences("MyPref", context.MODE_PRIVATE);
        grid_like = (GridView) v.findViewById(R.id.grid_like);
        likeAdapter = new EasyAdapter<Like>(getActivity(), LikeHolder.class, likeList, null);

        grid_like.setAdapter(likeAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        // Pull-to-refresh restarts at page 1, and the scroll guard with it. That response clears
        // the list and rewrites the cache.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                n = 1;
                preLast = 0;
                Like_List(String.valueOf(n));
            }
        });

        grid_like.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // For example, 6 cells visible from position 6 in a grid of 12 gives lastItem 12,
                // which equals the total, so the grid is at its end.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (lastItem == totalItemCount) {
                    try {
                        // preLast stops a repeat request while the grid rests at the same end. On
                        // the empty grid, lastItem and total are both 0 and preLast starts at 0,
                        // so no page 2 is asked for before page 1 arrives.
                        if (preLast != lastItem) {
                            need_more_progress = 0;
                            n = n + 1;
                            Like_List(String.valueOf(n));
                        }
                        preLast = lastItem;
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The "0" default means no cache. Only page 1 is ever cached and n stays 1, so after a
        // cached start the first end-of-grid scroll asks for page 2.
        if (pref.getString("LIKEDATALIST", "0").equals("0")) {
            Like_List(String.valueOf(n));
        } else {
            getoffdata();
        }


        // The position indexes likeList directly, the same list the adapter shows. Any failure
        // is swallowed and nothing opens.
        grid_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Intent ii = new Intent(getActivity(), UserProfileActivity.class);
                    ii.putExtra("u_id", likeList.get(i).getUser_id());
                    ii.putExtra("typ", "no");
                    startActivity(ii);
                } catch (Exception e) {

                }
            }
        });

        return v;
    }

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

    /**
     * Rebuilds the grid from the cached page-1 response, replacing what the list holds, and shows
     * nothing unless the cached "Error" is "None".
     */
    void getoffdata() {
        String data = pref.getString("LIKEDATALIST", "0");
        try {
            JSONObject response = new JSONObject(data);
            if (response.getString("Error").equals("None")) {
                likeList.clear();

                JSONArray jsonArray = response.getJSONArray("Responsedata");


                for (int i = 0; jsonArray.length() > i; i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    likeList.add(new Like(jsonObject.getString("user_id"), jsonObject.getString("username"),
                            jsonObject.getString("age"),
                            jsonObject.getString("hometown"),
                            jsonObject.getString("profile_image"),
                            jsonObject.getString("online")));
                }

                likeAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * lastItem of the last end-of-grid scroll. Refresh and a failed later page reset it to 0, so
     * the same end position can trigger a request again.
     */
    int preLast;

    /**
     * Posts the user id and the page number, then fills likeList from the reply. number is the
     * page as a string; the listeners use it to tell page 1 apart.
     */
    private void Like_List(final String number) {

        final String url = AppData.api + "likers.php";
        // The spinner is turned on from the field n, not from number, so it shows whenever the
        // current page counter is 1.
        if (n == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        SharedPreferences token = getContext().getSharedPreferences(AppData.sp_user_info, AppController.MODE_PRIVATE);
        final String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("number", number);


        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // number is the page this request asked for. The page-1 response clears the list
                // before "Error" is checked, so an error reply empties the grid and leaves "0" in
                // the cache, so that the next start asks again.
                if (number.equals("1")) {
                    likeList.clear();
                    SharedPreferences.Editor edit = pref.edit();
                    // optString gives an empty string when "Error" is missing, so any reply that
                    // is not a clean success caches "0".
                    edit.putString("LIKEDATALIST", response.optString("Error").equals("None") ? response.toString() : "0");
                    edit.commit();
                }

                try {
                    if (response.getString("Error").equals("None")) {

                        JSONArray jsonArray = response.getJSONArray("Responsedata");


                        for (int i = 0; jsonArray.length() > i; i++) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            likeList.add(new Like(jsonObject.getString("user_id"), jsonObject.getString("username"),
                                    jsonObject.getString("age"),
                                    jsonObject.getString("hometown"),
                                    jsonObject.getString("profile_image"),
                                    jsonObject.getString("online")));
                        }

                        // Only page-1 requests stop the spinner here; later pages never started
                        // it.
                        if (number.equals("1")) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        try {
                            // Once the fragment is detached, getActivity() returns null. The
                            // resulting exception is swallowed, leaving the list filled but the
                            // grid not redrawn.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    likeAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {

                        }
                    } else {
                        // A reply whose "Error" is not "None" adds nothing. For a later page, n
                        // and preLast keep their advanced values.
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
                // Any network error stops the spinner, whatever the page. A later page that failed
                // is asked again at the next scroll to the end.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!number.equals("1")) {
                    // If page 3 fails, n becomes 2 and preLast 0, so the next scroll to the end
                    // raises n to 3 and asks for it again.
                    n = Integer.parseInt(number) - 1;
                    preLast = 0;
                }
            }
        });
        // A 15-second timeout with zero retries, so a slow or failed request goes straight to the
        // error listener.
        int socketTimeout = 15000;//15 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }
}
