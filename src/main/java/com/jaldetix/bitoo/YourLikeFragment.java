/*
 * Shows, in a swipe-to-refresh grid, the users who liked the signed-in user, loaded page by page
 * from the likers_user endpoint. At start, onCreateView either requests page 1 or, when a first
 * page is cached in the MyPref preferences, rebuilds the grid from that cache through getoffdata.
 * Like_List posts the stored user id and a page number; page 1 replaces likeList and refreshes the
 * cache, while later pages are appended. The field n holds the last page asked for and preLast the
 * end position that last triggered a load; the refresh, scroll and error listeners move the two
 * together. Tapping a cell opens that user's profile.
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
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.ribot.easyadapter.EasyAdapter;

public class YourLikeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static and shared across instances; the (int, Context) factory stores the application
     * context here.
     */
    private static Context context;
    private OnFragmentInteractionListener mListener;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String mParam1;
    private String mParam2;
    GridView grid_like;
    SharedPreferences pref;
    /**
     * n is the page number of the latest request and starts at 1.
     */
    int n = 1, f = 0;
    int need_more_progress = 1;
    /**
     * Changed in place with clear and add rather than reassigned, so the adapter built on it keeps
     * seeing the current items.
     */
    ArrayList<Like> likeList=new ArrayList<> ();
    EasyAdapter<Like> likeAdapter;
    /**
     * End position (first visible plus visible count) at which the last page load was started; 0
     * means none, so the next end of grid can trigger a load.
     */
    int preLast;
    public YourLikeFragment() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments, so mParam1 and mParam2 stay null; the position is not stored.
     */
    public static YourLikeFragment newInstance(int position, Context mContext) {
        YourLikeFragment f = new YourLikeFragment();

        context=mContext.getApplicationContext();
        return f;
    }
    public static YourLikeFragment newInstance(String param1, String param2) {
        YourLikeFragment fragment = new YourLikeFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_like, container, false);
        // The cached first page is kept here under LIKEDATALISTYOUR, with "0" meaning no cache.
        pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        grid_like=(GridView)v.findViewById(R.id.grid_like);
        likeAdapter = new EasyAdapter<>(getActivity(), LikeHolder.class, likeList, null);
        grid_like.setAdapter(likeAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Resetting to page 1 makes the response replace the list and the cache.
                        // preLast is reset too, so the new list pages on at its end.
                        n = 1;
                        preLast = 0;
                        Like_List(String.valueOf(n));
                    }
                }
        );
        grid_like.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 20 items, first visible 12 and 8 visible, lastItem is 20 and
                // equals the total, so page 2 is requested and preLast becomes 20; later scroll
                // events at 20 send nothing until more items arrive.
                int lastItem = firstVisibleItem + visibleItemCount;
                // Load the next page once the end of the grid is reached
                if(lastItem == totalItemCount) {
                    try {
                        // With an empty grid both values are 0, so nothing is requested before the
                        // first page arrives; this check also keeps repeated onScroll calls at one
                        // position from asking for another page.
                        if (preLast != lastItem) {
                            need_more_progress = 0;
                            n++;
                            Like_List(String.valueOf(n));
                        }
                        // Updated even when no request is sent, so preLast tracks the last end
                        // position seen.
                        preLast = lastItem;
                    } catch (Exception e){

                    }
                }
            }
        });
        // A cached first page skips the network at start; later pages are still fetched by
        // scrolling, and page 1 is fetched again only on a swipe refresh.
        if(pref.getString("LIKEDATALISTYOUR","0").equals("0")) {
            Like_List(String.valueOf(n));
        }
        else{
            getoffdata();
        }
        grid_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any exception, such as a position beyond likeList, is caught, so a tap does not
                // crash the screen.
                try {
                    Intent ii = new Intent(getActivity(), UserProfileActivity.class);
                    // The click position indexes likeList directly, which is valid because the
                    // adapter is built on that same list.
                    ii.putExtra("u_id", likeList.get(i).getUser_id());
                    ii.putExtra("typ", "no");
                    startActivity(ii);
                } catch (Exception e){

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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    // Fills the grid from the cached first page
    void getoffdata()
    {
        // The "0" default does not reach the parser from onCreateView, which calls this only when
        // the stored value is not "0".
        String data = pref.getString("LIKEDATALISTYOUR", "0");
        try {
            JSONObject response = new JSONObject(data);
            if (response.getString("Error").equals("None")) {
                // Cleared first so that the cached page does not duplicate entries already in the
                // list.
                likeList.clear();
                JSONArray jsonArray = response.getJSONArray("Responsedata");
                // A JSONException on any entry stops the loop; entries added before it stay in the
                // list, but the adapter is not notified.
                for (int i = 0; jsonArray.length() > i; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    likeList.add(new Like(jsonObject.getString("user_id"),jsonObject.getString("username"),jsonObject.getString("age"),jsonObject.getString("hometown"),jsonObject.getString("profile_image"),jsonObject.getString("online")));
                }
                likeAdapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void Like_List(String number)
    {
        final String url = AppData.api + "likers_user.php";
        // Tests the field n, not the argument; both are 1 at start and after a swipe refresh, and
        // the spinner is shown only then.
        if (n == 1) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        SharedPreferences token=getContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        // Falls back to "0" when no user id has been saved.
        final String user_id =token.getString(AppData.sp_user_id, "0");
        Map<String,String> params = new HashMap<>();
        params.put("user_id",user_id);
        // The page number is sent as a string, and the listeners compare it with "1" to tell the
        // first page from later ones.
        params.put("number",number);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The first page (the page this request asked for) replaces the list; a good one
                // is cached for offline use, an error leaves "0" so that the next start asks again
                if (number.equals("1")) {
                    likeList.clear();
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("LIKEDATALISTYOUR", response.optString("Error").equals("None") ? response.toString() : "0");
                    editor.commit();
                }
                try {
                    // For a later page, a non-None Error adds nothing, so the grid's end stays
                    // equal to preLast and scrolling sends no further page request until a swipe
                    // refresh resets both counters.
                    if (response.getString("Error").equals("None"))
                    {
                        JSONArray jsonArray = response.getJSONArray("Responsedata");
                        for (int i = 0; jsonArray.length() > i; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            likeList.add(new Like(jsonObject.getString("user_id"),jsonObject.getString("username"),jsonObject.getString("age"),jsonObject.getString("hometown"),jsonObject.getString("profile_image"),jsonObject.getString("online")));
                        }
                        if (number.equals("1")) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // The list has already been changed before this check, so if the fragment
                        // is detached the items are still added but the adapter is not told.
                        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                likeAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        if (number.equals("1")) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    if (number.equals("1")) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Any failed request stops the spinner, whatever page it was for. A later page
                // that failed is asked again at the next scroll to the end.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!number.equals("1")) {
                    // Example: if page 3 fails, n drops to 2 and preLast to 0, so the next
                    // onScroll at the end raises n back to 3 and asks for that page again.
                    n = Integer.parseInt(number) - 1;
                    preLast = 0;
                }
            }
        }
        );
        // Sets a 15-second timeout with zero retries, so a single timeout goes straight to the
        // error listener; the backoff multiplier would apply only to retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
