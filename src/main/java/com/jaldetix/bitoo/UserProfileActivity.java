/*
 * Shows another user's profile for the "u_id" extra. UserDetailFragment fills the detail frame,
 * while ProfileData fetches the name, age, photo and chat id from show_profile.php. Chat finishes
 * back to the calling chat when "typ" is "direct"; otherwise it opens a private chat dialog, which
 * needs the chat id from the profile reply. Report & block passes the same user id to
 * ReportAndBlockActivity. username and chat_id are shared between the Volley callback and the
 * click handler and stay empty until the profile reply arrives.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.utils.DialogUtils;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's profile: name, photo and UserDetailFragment, with Chat and Report & block.
 * "typ" is "direct" when it was opened from a chat; Chat then returns to that chat.
 */
public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack, imgProfile;
    private TextView txtName, txtChat, txtReport;
    /**
     * All start as empty strings, so the checks in onClick work before the profile has loaded.
     */
    String u_id = "", typ = "", username = "", chat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // getExtras() must not be null, so the starter has to supply extras. A missing "typ" comes
        // back as null, which the "direct".equals check tolerates.
        u_id = getIntent().getExtras().getString("u_id");
        typ = getIntent().getExtras().getString("typ");

        imgBack = (ImageView) findViewById(R.id.img_back);
        imgProfile = (ImageView) findViewById(R.id.img_profile);
        txtName = (TextView) findViewById(R.id.txt_name);
        txtChat = (TextView) findViewById(R.id.txt_chat);
        txtReport = (TextView) findViewById(R.id.txt_report);

        imgBack.setOnClickListener(this);
        txtChat.setOnClickListener(this);
        txtReport.setOnClickListener(this);

        // replace swaps out any fragment already in the frame, such as one restored after
        // recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_detail, UserDetailFragment.newInstance(0, this, u_id)).commit();

        ProfileData();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == txtChat) {
            if ("direct".equals(typ)) {
                finish();
            } else if (!chat_id.isEmpty()) {
                OpenChat();
            }
        } else if (v == txtReport) {
            Intent i = new Intent(UserProfileActivity.this, ReportAndBlockActivity.class);
            i.putExtra("u_id", u_id);
            startActivity(i);
        }
    }

    private void ProfileData() {
        String url = AppData.api + "show_profile.php";
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", u_id);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Error").equals("None")) {
                        JSONObject Rdata = response.getJSONObject("Responsedata");
                        username = Rdata.getString("username");
                        // Kept for OpenChat, which parses it with Integer.valueOf, so it must
                        // arrive as integer text.
                        chat_id = Rdata.getString("chat_id");
                        // For example, username "Sam" with age "24" shows as "Sam, 24".
                        txtName.setText(username + ", " + Rdata.getString("age"));
                        ImageLoader.getInstance().displayImage(Rdata.getString("profile_image"), imgProfile);
                    } else {
                        Toast.makeText(UserProfileActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UserProfileActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 15-second timeout with no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Finds or creates the private dialog with this user, then opens it in MessageActivity.
     */
    private void OpenChat() {
        ArrayList<Integer> occupants = new ArrayList<Integer>();
        occupants.add(Integer.valueOf(chat_id));
        // The dialog is named after the other user and lists only their chat id as occupant.
        QBChatDialog dialog = DialogUtils.buildDialog(username, QBDialogType.PRIVATE, occupants);
        QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                Intent intent = new Intent(UserProfileActivity.this, MessageActivity.class);
                intent.putExtra("ocid", chat_id);
                intent.putExtra("cname", username);
                intent.putExtra("did", dialog.getDialogId());
                // The avatar address is built from chat_id, not taken from the profile reply; chat
                // id 42 gives AppData.chatprofile + "42.png".
                intent.putExtra("imgurl", AppData.chatprofile + chat_id + ".png");
                startActivity(intent);
            }

            @Override
            public void onError(QBResponseException e) {
                Toast.makeText(UserProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
