/*
 * Hosts the main tabs in one container and starts two background jobs in onCreate. One creates a
 * QuickBlox session for the stored chat user and logs into chat on success; the other fetches
 * credit_history.php and stores the balance in AppData. Each tab tap recolours every tab and
 * passes a freshly created fragment to the matching show overload. The settings image opens
 * SettingActivity instead of switching tabs.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.session.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen after the profile loads: one tab each for radar, match, glances, likes, your likes,
 * chat and the own profile, and a button to the settings. Some tabs are framework fragments and
 * some support fragments, so a switch clears the other manager's fragment from the container.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public and static, so the values set in onCreate are reachable without an instance; each
     * onCreate replaces them.
     */
    public static QBUser user;
    public static int uid;

    private TextView[] tabs;
    private ImageView setting;
    /**
     * At most one of these two is non-null, because each show overload clears the other before
     * setting its own.
     */
    private android.app.Fragment appFragment;
    private android.support.v4.app.Fragment supportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // AppData must already hold the QuickBlox user; if it is null, setId on the next line
        // throws NullPointerException and the activity fails to start.
        user = AppData.getQbUser();
        uid = AppData.getChatUid();
        user.setId(uid);
        QBAuth.createSession(user).performAsync(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle bundle) {
                // Logs the user into chat with the session token as password, as ChatFragment does.
                QBUser chatUser = new QBUser();
                chatUser.setId(uid);
                chatUser.setPassword(session.getToken());
                QBChatService.getInstance().login(chatUser, null);
            }

            // A failed session is ignored: there is no message and no retry, and chat stays logged
            // out.
            @Override
            public void onError(QBResponseException e) {
            }
        });
        Credit_Balance();

        setting = (ImageView) findViewById(R.id.setting);
        setting.setOnClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_radar), (TextView) findViewById(R.id.tab_match),
                (TextView) findViewById(R.id.tab_glance), (TextView) findViewById(R.id.tab_likes),
                (TextView) findViewById(R.id.tab_your_likes), (TextView) findViewById(R.id.tab_chat),
                (TextView) findViewById(R.id.tab_profile)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // Settings is checked first and returns early, so it never changes the selected tab.
        if (v == setting) {
            startActivity(new Intent(MainActivity.this, SettingActivity.class));
            return;
        }
        // A tab's index in the tabs array is the position given to showTab, so the array order
        // must match the switch cases.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
            }
        }
    }

    void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets a white background with purple text and the others the
            // reverse; for example, showTab(2) turns index 2 white and the other six purple.
            tabs[i].setBackgroundColor(Color.parseColor(i == position ? "#ffffff" : "#7c2a95"));
            tabs[i].setTextColor(Color.parseColor(i == position ? "#7c2a95" : "#ffffff"));
        }
        switch (position) {
            case 0:
                show(new RadarFragment());
                break;
            case 1:
                show(new MatchFragment());
                break;
            case 2:
                show(GlanceFragment.newInstance(position, this));
                break;
            case 3:
                show(LikeFragment.newInstance(position, this));
                break;
            case 4:
                show(YourLikeFragment.newInstance(position, this));
                break;
            case 5:
                show(new ChatFragment());
                break;
            // default covers position 6, the profile tab, and also any other value, so an
            // out-of-range index shows the profile.
            default:
                show(ProfileDetailFragment.newInstance(position, this));
        }
    }

    private void show(android.app.Fragment fragment) {
        if (supportFragment != null) {
            // Each fragment manager ignores the other kind's fragments, so replace alone would
            // leave the other kind's fragment in the container.
            getSupportFragmentManager().beginTransaction().remove(supportFragment).commit();
            supportFragment = null;
        }
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        appFragment = fragment;
    }

    /**
     * Java picks this overload or the other by the argument's static type, so the fragment class a
     * tab uses decides which manager shows it.
     */
    private void show(android.support.v4.app.Fragment fragment) {
        if (appFragment != null) {
            getFragmentManager().beginTransaction().remove(appFragment).commit();
            appFragment = null;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
        supportFragment = fragment;
    }

    /**
     * Loads the credit balance, the last row's total_credit, that the glance unlock rule reads.
     */
    private void Credit_Balance() {
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", token.getString(AppData.sp_user_id, "0"));
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, AppData.api + "credit_history.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Error").equals("None")) {
                                JSONArray rows = response.getJSONArray("Responsedata");
                                // An empty history leaves the earlier total in AppData unchanged.
                                if (rows.length() > 0) {
                                    // The last row is taken as the current balance; for example,
                                    // rows with totals 10, 25 and 40 give 40.
                                    AppData.setTotalCreitd(Integer.parseInt(
                                            rows.getJSONObject(rows.length() - 1).getString("total_credit")));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, and the balance keeps its previous value, which is 0
            // before any successful load.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
