/*
 * Shows a stack of swipeable match cards, loaded page by page from radar_2.php with the user's
 * gender and age filters. The cards live in mData, one list shared by the fragment and its
 * SwipeStackAdapter; replies append to it and then notify the adapter. A right swipe or the right
 * button posts a like to set_likes.php, while a left swipe only flashes the button icon. When the
 * stack runs out, pageNumber is raised and the next page is asked for; page 1 clears the list, and
 * its good reply is cached in preferences and read back on the next start. Tapping the photo opens
 * the top card's profile, and a settings change reloads from page 1.
 */
package com.jaldetix.bitoo;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.fls.swipestack.SwipeStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ImageView buttonleft, image;
    TextView alerttext;
    ImageView buttonright;
    /**
     * True for a finger swipe. The two buttons set it to false before swiping, so the swipe
     * listener skips the icon flash once and sets it back to true.
     */
    boolean showFeedback = true;
    /**
     * Starts at 1. Page 1 clears the list and its response, when good, is cached in
     * "MATCHDATALIST"; later pages append.
     */
    int pageNumber = 1;
    int count = 0;
    private ArrayList<MatchUser> mData;
    private ImageView photo;
    SharedPreferences pref;
    int preLast;
    private String mParam1;
    private String mParam2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private OnFragmentInteractionListener mListener;
    int need_more_progress = 1;
    SwipeStack swipeStack;
    SwipeStackAdapter swipeStackAdapter;
    private ImageView setting;
    /**
     * Request code for the settings screen, matched again in onActivityResult.
     */
    int SETTING = 2;
    Animation zoomin,zoomout;

    /**
     * The two values are stored as arguments and read back in onCreate.
     */
    public static MatchFragment newInstance(String param1, String param2) {
        MatchFragment fragment = new MatchFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.mParam1 = getArguments().getString("param1");
            this.mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match, container, false);
        // "MyPref" holds the cached page-1 reply under "MATCHDATALIST".
        this.pref = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // A fresh list each time the view is built; the adapter made below wraps this same list
        // object, so later additions show after notifyDataSetChanged.
        this.mData = new ArrayList<>();
        zoomin = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(getActivity(),  R.anim.zoomout);

        this.setting = (ImageView) v.findViewById(R.id.setting);
        photo = (ImageView) v.findViewById(R.id.photo);
        alerttext = (TextView) v.findViewById(R.id.alerttext);
        image = (ImageView) v.findViewById(R.id.image);
        image.setAnimation(zoomin);
        image.setAnimation(zoomout);
        // Each animation's end starts the other, so once Profile_Images starts zoomin the loading
        // image pulses in and out without end.
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                image.startAnimation(zoomout);
            }
        });
        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                image.startAnimation(zoomin);
            }
        });
        // The stack's current position is used as an index into mData; any exception, such as an
        // empty list, is caught and the tap does nothing.
        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    int pos = MatchFragment.this.swipeStack.getCurrentPosition();
                    MatchUser u = MatchFragment.this.mData.get(pos);
                    Intent ii = new Intent(MatchFragment.this.getActivity(), UserProfileActivity.class);
                    ii.putExtra("u_id", u.getUser_id());
                    ii.putExtra("typ", "no");
                    MatchFragment.this.startActivity(ii);
                }catch (Exception e){

                }
            }
        });
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is disabled, save after a page failed to load: then a pull asks for that
        // page again. Otherwise the layout only shows its spinner through setRefreshing.
        this.mSwipeRefreshLayout.setEnabled(false);
        // A pull disables itself again and retries the same pageNumber, the page whose load
        // failed.
        this.mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                MatchFragment.this.mSwipeRefreshLayout.setEnabled(false);
                MatchFragment.this.Profile_Images(MatchFragment.this.pageNumber);
            }
        });
        this.setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(MatchFragment.this.getActivity(), RadarSettingActivity.class);
                MatchFragment.this.startActivityForResult(intent, MatchFragment.this.SETTING);
            }
        });
        // pink_icon2 is the left (dislike) button and pink_icon1 the right (like) button.
        this.buttonleft = (ImageView) v.findViewById(R.id.pink_icon2);
        this.buttonleft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MatchFragment.this.showFeedback = false;
                MatchFragment.this.swipeStack.swipeTopViewToLeft();
            }
        });
        this.buttonright = (ImageView) v.findViewById(R.id.pink_icon1);
        this.buttonright.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MatchFragment.this.showFeedback = false;
                MatchFragment.this.swipeStack.swipeTopViewToRight();
            }
        });
        this.swipeStack = (SwipeStack) v.findViewById(R.id.swipeStack);
        this.swipeStack.setListener(new SwipeStack.SwipeStackListener() {
            // A left swipe sends no request; it only shows the red cross for about 200 ms, then
            // puts the selector back.
            public void onViewSwipedToLeft(int position) {
                try {
                    if (MatchFragment.this.showFeedback) {
                        MatchFragment.this.buttonleft.setImageResource(R.drawable.ic_redx);
                        // With 200 ms total and 100 ms ticks, onFinish restores the icon after 200
                        // ms; the ticks do nothing.
                        new CountDownTimer(200, 100) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                MatchFragment.this.buttonleft.setImageResource(R.drawable.dislikeselector);
                            }
                        }.start();
                    } else {
                        MatchFragment.this.showFeedback = true;
                    }
                }catch (Exception e){

                }
            }

            public void onViewSwipedToRight(int position) {
                try {
                    // The like is sent for the swiped card's user whether or not the icon flash is
                    // shown.
                    MatchUser u = MatchFragment.this.mData.get(position);
                    MatchFragment.this.Like(u.getUser_id());
                    if (MatchFragment.this.showFeedback) {
                        MatchFragment.this.buttonright.setImageResource(R.drawable.ic_likegreen);
                        new CountDownTimer(200, 100) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                MatchFragment.this.buttonright.setImageResource(R.drawable.likeselector);
                            }
                        }.start();
                    } else {
                        MatchFragment.this.showFeedback = true;
                    }
                }catch (Exception e){

                }
            }

            // All cards are swiped: the buttons are hidden until a page arrives, and pageNumber
            // goes, say, from 1 to 2, so the request sends number 2 and does not clear the list.
            public void onStackEmpty() {
                MatchFragment.this.pageNumber++;
                buttonleft.setVisibility(View.GONE);
                buttonright.setVisibility(View.GONE);
                MatchFragment.this.Profile_Images(MatchFragment.this.pageNumber);
            }
        });
        // The adapter is given the fragment's own list, so both see the same cards.
        this.swipeStackAdapter = new SwipeStackAdapter(this.mData);
        this.swipeStack.setAdapter(this.swipeStackAdapter);
        // "0" is the default for "nothing cached". In that case page 1 is fetched; otherwise the
        // cached page 1 is read and then fetched afresh. Asking for page 1 clears the list at
        // once, so only the fresh reply's cards show, without the cards swiped since.
        if (this.pref.getString("MATCHDATALIST", "0").equals("0")) {
            Profile_Images(this.pageNumber);
        } else {
            getoffdata();
            Profile_Images(this.pageNumber);
        }
        return v;
    }

    /**
     * Only request code 2 with RESULT_OK triggers the reload; a cancelled settings screen leaves
     * the stack as it is.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Changed settings restart from page 1, which clears the list.
        if (requestCode == this.SETTING && resultCode == Activity.RESULT_OK) {
            this.pageNumber = 1;
            Profile_Images(this.pageNumber);
        }
    }

    /**
     * Posts the own user id and the liked card's id as liker_id. The reply is read but nothing on
     * screen changes; a network error shows a toast.
     */
    private void Like(String l_id) {
        SharedPreferences pre2 = com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", pre2.getString(AppData.sp_user_id, "0"));
        params.put("liker_id", l_id);
        // user_id falls back to "0" when no id is stored.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, AppData.api + "set_likes.php", params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Error").equals("None")) {
                        JSONObject jsonObject = response.getJSONObject("Responsedata");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(com.facebook.FacebookSdk.getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Rebuilds cards from the cached page-1 reply: one MatchUser per element of Responsedata,
     * appended to mData. If a field is missing, the JSONException stops the loop; cards added
     * before it stay, but the buttons are not shown and the adapter is not notified.
     */
    void getoffdata() {
        String responseo = this.pref.getString("MATCHDATALIST", "0");
        try {
            JSONArray jsonArray = new JSONObject(responseo).getJSONArray("Responsedata");
            int i = 0;
            while (jsonArray.length() > i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                this.mData.add(new MatchUser(jsonObject.getString("user_id"), jsonObject.getString("username"), jsonObject.getString("hometown"), jsonObject.getString("age"), jsonObject.getString("gender"), jsonObject.getString("profile_image")));
                i++;
            }
            this.buttonleft.setVisibility(View.VISIBLE);
            this.buttonright.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
            this.swipeStackAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The request sends pageNumber2, while the clear check below reads the field pageNumber. Page 1
     * also starts the stack again at its first card. The filters come from AppData.getUserData().
     */
    private void Profile_Images(final int pageNumber2) {
        if (this.pageNumber == 1) {
            this.mData.clear();
            this.swipeStack.setAdapter(this.swipeStackAdapter);
        }
        // Loading state: spinner, alert text and pulsing image stay visible until a good reply
        // hides them.
        this.mSwipeRefreshLayout.setRefreshing(true);
        alerttext.setVisibility(View.VISIBLE);
        image.setVisibility(View.VISIBLE);
        image.startAnimation(zoomin);
        SharedPreferences pre2 = com.facebook.FacebookSdk.getApplicationContext().getSharedPreferences(AppData.sp_user_info, Context.MODE_PRIVATE);
        UserData userData = AppData.getUserData();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", pre2.getString(AppData.sp_user_id, "0"));
        // The page sent is the argument; for example, after the first stack runs out this is "2".
        params.put("number", String.valueOf(pageNumber2));
        params.put("gender", userData.getLooking_gender());
        params.put("looking_age_start", userData.getLooking_age_start());
        params.put("looking_age_end", userData.getLooking_age_end());
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, AppData.api + "radar_2.php", params, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                // The raw page-1 body is cached when its Error is "None", for getoffdata on the
                // next start; otherwise "0", nothing cached, is stored.
                if (pageNumber2 == 1) {
                    SharedPreferences.Editor editor = MatchFragment.this.pref.edit();
                    editor.putString("MATCHDATALIST", response.optString("Error").equals("None") ? response.toString() : "0");
                    editor.commit();
                }
                try {
                    // On success the new cards are appended and the loading views hidden; the
                    // return skips the spinner stop below, which is already done here.
                    if (response.getString("Error").equals("None")) {
                        JSONArray jsonArray = response.getJSONArray("Responsedata");
                        int i = 0;
                        while (jsonArray.length() > i) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MatchFragment.this.mData.add(new MatchUser(jsonObject.getString("user_id"), jsonObject.getString("username"), jsonObject.getString("hometown"), jsonObject.getString("age"), jsonObject.getString("gender"), jsonObject.getString("profile_image")));
                            i++;
                        }
                        MatchFragment.this.buttonleft.setVisibility(View.VISIBLE);
                        MatchFragment.this.buttonright.setVisibility(View.VISIBLE);
                        MatchFragment.this.swipeStackAdapter.notifyDataSetChanged();
                        MatchFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                        alerttext.setVisibility(View.GONE);
                        image.setVisibility(View.GONE);
                        return;
                    }
                    // An Error other than "None" only stops the spinner; the alert text and
                    // pulsing image stay, and the buttons keep their current visibility.
                    MatchFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MatchFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            // A network failure enables pull-to-refresh; pageNumber is unchanged, so a pull asks
            // for the same page.
            public void onErrorResponse(VolleyError response) {
                MatchFragment.this.mSwipeRefreshLayout.setRefreshing(false);
                MatchFragment.this.mSwipeRefreshLayout.setEnabled(true);
            }
        });
        // A 15000 ms timeout with 0 retries, so each page is tried once per call.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Passes the uri to the host only when the host implements OnFragmentInteractionListener.
     */
    public void onButtonPressed(Uri uri) {
        if (this.mListener != null) {
            this.mListener.onFragmentInteraction(uri);
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the listener are attached without one, and onButtonPressed
        // then does nothing.
        if (context instanceof OnFragmentInteractionListener) {
            this.mListener = (OnFragmentInteractionListener) context;
        }
    }

    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows each MatchUser as a card. Its own mData field is the list passed in, so changes the
     * fragment makes to its list show here after notifyDataSetChanged.
     */
    public class SwipeStackAdapter extends BaseAdapter {
        private List<MatchUser> mData;

        public SwipeStackAdapter(List<MatchUser> data) {
            this.mData = data;
        }

        public int getCount() {
            return this.mData.size();
        }

        public MatchUser getItem(int position) {
            return this.mData.get(position);
        }

        /**
         * The id is just the position, so ids change when the list is cleared and refilled.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, else inflates R.layout.card; the photo loads through
         * Universal Image Loader, and the name line is "username, age", e.g. username u with age
         * 24 gives "u, 24".
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.textViewCard);
            ImageLoader.getInstance().displayImage( this.mData.get(position).getProfile_image(), imageView);

            TextView name = (TextView) convertView.findViewById(R.id.name);
            name.setText(this.mData.get(position).getUsername() + ", " + this.mData.get(position).getAge());

            TextView location = (TextView) convertView.findViewById(R.id.location);
            location.setText(this.mData.get(position).getHometown());
            return convertView;
        }
    }
}
