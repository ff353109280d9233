/*
 * Shows the signed-in user's chat conversations in a swipe-to-refresh list with a banner ad, and
 * keeps the list current by polling. getData logs in to the chat service on a background thread,
 * then fetches up to 100 dialogs and rebuilds chatArrayList with a fixed bot row at position 0,
 * handing the result to AppData as a cache; the adapter, the item-click handler and the avatar
 * listener all read that shared list. A Timer started in onResume repeats getData every 10 seconds
 * until onPause or an item click cancels it. Tapping an avatar looks up the peer's user id over
 * HTTP and opens their profile, and lookupInFlight blocks a second lookup until the first one
 * answers.
 */
package com.jaldetix.bitoo;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quickblox.auth.session.BaseService;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.BaseServiceException;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.ribot.easyadapter.EasyAdapter;

public class ChatFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ListView listView2;
    /**
     * Rows shown by chatAdapter, with index 0 being the bot row; click positions index straight
     * into this list, so rows must stay in display order.
     */
    ArrayList<ChatList> chatArrayList = new ArrayList<>();
    ArrayList<ChatList> clickArrayList = new ArrayList<>();
    EasyAdapter<ChatList> chatAdapter;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener1;
    QBUser user;
    /**
     * Static, so it outlives this fragment; holds the row most recently opened in MessageActivity.
     */
    static ChatList mChatlist;
    Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1 while a getUID request is pending and 0 otherwise; the avatar listener sets it and both
     * Volley callbacks clear it.
     */
    int lookupInFlight = 0;

    /**
     * Polling timer; setTime replaces it because a cancelled Timer cannot schedule new tasks.
     */
    Timer timerObj = new Timer();
    private ChatHolder.PersonListener mListener = new ChatHolder.PersonListener() {
        @Override
        public void onButtonClicked(ChatList person) {

            // Ignores taps while a lookup is pending, so fast repeated taps start only one profile
            // lookup.
            if (lookupInFlight == 0) {
                lookupInFlight = 1;

                String ocid = person.getOcid();
                getUID(ocid);
            }
        }
    };


    public ChatFragment() {
        // Required empty public constructor
    }

    public static ChatFragment newInstance(String param1, String param2) {
        ChatFragment fragment = new ChatFragment();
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
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        listView2 = (ListView) v.findViewById(R.id.listView2);

        AdView adView = (AdView) v.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);

        // A pull-down refresh runs the same getData path as the timer, and its callbacks turn the
        // spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });


        user = MainActivity.user;
        chatAdapter = new EasyAdapter<>(mContext, ChatHolder.class, chatArrayList, mListener);
        listView2.setAdapter(chatAdapter);


        // When an earlier getData has already filled AppData ("1" is the value getData stores),
        // that list is shown at once instead of an empty one while the refresh runs.
        String chatData = AppData.getChatdata();
        if (chatData.equals("1")) {

            // Clears the current list before switching to the cached one, and rebinds because the
            // adapter built above is attached to the earlier list.
            chatArrayList.clear();
            chatArrayList = AppData.getChatList();
            chatAdapter = new EasyAdapter<>(mContext, ChatHolder.class, chatArrayList, mListener);
            listView2.setAdapter(chatAdapter);
        } else {
            // Nothing cached yet, so the spinner stays on until the first fetch answers.
            mSwipeRefreshLayout.setRefreshing(true);
        }


        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops polling while another screen is open; onResume restarts it.
                cancelTimer();
                // Row 0 is the bot row that getData adds first, so it opens BotActivity instead of
                // a conversation.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), BotActivity.class);
                    startActivity(intent);
                } else {
                    mChatlist = chatArrayList.get(position);
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    intent.putExtra("ocid", mChatlist.getOcid());
                    intent.putExtra("cname", mChatlist.getName());
                    intent.putExtra("did", mChatlist.getId());
                    intent.putExtra("imgurl", mChatlist.getImage());
                    // Marks the row as read locally so its badge hides right away; ChatHolder
                    // hides the badge only for the exact string "0".
                    chatArrayList.get(position).setUnread("0");
                    chatAdapter.notifyDataSetChanged();
                    startActivity(intent);

                }

            }
        });

        getData();
        return v;
    }

    void clickData() {
    }

    /**
     * Stops every scheduled getData run; the Timer cannot be used again until setTime replaces it.
     */
    void cancelTimer() {
        timerObj.cancel();
    }

    void setTime() {
        // Cancelling first leaves only one polling schedule running, and a new Timer is needed
        // because the cancelled one rejects tasks.
        timerObj.cancel();
        timerObj = new Timer();

        TimerTask timerTaskObj = new TimerTask() {
            public void run() {
                getData();
            }
        };

        // The first run starts with no delay and then repeats every 10000 ms on the Timer's own
        // thread, not the UI thread.
        timerObj.schedule(timerTaskObj, 0, 10000);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Turns a chat occupant id (a row's ocid) into the app's user id through get_userid.php, then
     * opens that user's profile with typ "direct".
     */
    private void getUID(final String o_id) {
        String url = AppData.api + "get_userid.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("chat_id", o_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Released before parsing, so a malformed reply still lets the next tap
                        // try again.
                        lookupInFlight = 0;

                        Log.d("CHATID: ", response.toString());

                        try {
                            // Only an "Error" value of "None" opens the profile; any other value,
                            // or a missing field caught below, ends the lookup silently.
                            if (response.getString("Error").equals("None")) {

                                JSONObject jResponse = response.getJSONObject("Responsedata");

                                String uid = jResponse.getString("user_id");

                                Intent ii = new Intent(getActivity(), UserProfileActivity.class);
                                ii.putExtra("u_id", uid);
                                ii.putExtra("typ", "direct");
                                startActivity(ii);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Releases the guard after a timeout or network failure too, or avatar taps would
                // stay blocked.
                lookupInFlight = 0;

            }
        });
        // 15 s timeout and zero retries, so a failed lookup is not resent.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * Runs in two ordered steps: doInBackground logs in off the UI thread, then onPostExecute, on
     * the UI thread, starts the dialog fetch only after the login attempt has returned.
     */
    void getData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPostExecute(Void aVoid) {


                QBRequestGetBuilder requestBuilder = new QBRequestGetBuilder();
                // Caps one fetch at 100 dialogs; any beyond that are not requested.
                requestBuilder.setLimit(100);

                QBRestChatService.getChatDialogs(null, requestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatDialog>>() {
                    @Override
                    public void onSuccess(ArrayList<QBChatDialog> qbChatDialogs, Bundle bundle) {


                        int total = bundle.getInt("total_entries");
                        // Rebuilt from scratch on each success, so rows do not pile up across
                        // refreshes.
                        chatArrayList.clear();
                        // Fixed bot row kept at index 0, which both the click handler and
                        // ChatHolder detect by position.
                        chatArrayList.add(new ChatList("Bitoo", "", "", "online", "", "0", "", false));
                        // Counts dialogs that have at least one unread message, not the messages
                        // themselves: dialogs with 3, 0 and 1 unread give 2.
                        int unread = 0;
                        for (int i = 0; i < qbChatDialogs.size(); i++) {
                            QBChatDialog chatDialog = qbChatDialogs.get(i);
                            // A dialog that throws anywhere in this block, such as one with a null
                            // update time or with the user as its only occupant, is left out of
                            // the list without notice.
                            try {

                                Date date = chatDialog.getUpdatedAt();
                                // 12-hour time with an AM/PM marker, and two spaces between the
                                // year and the time.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy  hh:mm a");

                                long millis = date.getTime();
                                String formattedDate = sdf.format(millis);

                                int ocid;
                                // Picks the other participant: occupants [5, 9] with uid 5 give
                                // ocid 9, and any other uid gives 5.
                                if (MainActivity.uid == chatDialog.getOccupants().get(0))
                                    ocid = chatDialog.getOccupants().get(1);
                                else ocid = chatDialog.getOccupants().get(0);

                                // Avatar URL built from the peer id, e.g. ocid 9 becomes
                                // AppData.chatprofile + "9.png".
                                String imgurl = AppData.chatprofile + ocid + ".png";

                                if (chatDialog.getUnreadMessageCount() >= 1)
                                    unread++;

                                chatArrayList.add(new ChatList(chatDialog.getName(), chatDialog.getLastMessage(), imgurl, formattedDate, chatDialog.getDialogId(), String.valueOf(chatDialog.getUnreadMessageCount()), String.valueOf(ocid), false));


                            } catch (Exception e) {

                            }

                        }

                        // Marks the cache as filled so the next onCreateView shows the list
                        // immediately.
                        AppData.setChatdata("1");
                        if (unread > 0) {
                            AppData.setUnreadCount(unread);
                        } else {
                            AppData.setUnreadCount(0);
                        }

                        // Hands the rebuilt list to AppData, and onCreateView reads it back as its
                        // cache.
                        AppData.setChatList(chatArrayList);

                        mSwipeRefreshLayout.setRefreshing(false);

                        chatAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // A failed fetch only stops the spinner; the rows already shown stay.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(Void... voids) {


                try {

                    // Logs in with the id from MainActivity and the current REST session token as
                    // the password.
                    QBUser user = new QBUser();
                    user.setId(MainActivity.uid);

                    try {
                        // If the token can't be read, the error is printed and login is still
                        // tried with no password set.
                        user.setPassword(BaseService.getBaseService().getToken());
                    } catch (BaseServiceException e) {
                        e.printStackTrace();
                    }

                    // Blocking call, so it runs in doInBackground; XMPP, IO and Smack failures are
                    // printed, and onPostExecute still starts the fetch.
                    QBChatService.getInstance().login(user);


                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }


    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the spinner and refreshes at once, then setTime starts polling, whose first run is
        // also immediate.
        mSwipeRefreshLayout.setRefreshing(true);
        getData();
        setTime();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
