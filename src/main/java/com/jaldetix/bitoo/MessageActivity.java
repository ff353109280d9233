/*
 * Runs a one-to-one chat screen with the person whose chat id, dialog id, name and image URL
 * arrive in the intent. It loads the stored dialog history over REST, sends text and photo
 * messages over the live private chat, and shows the opponent's typing and presence state under
 * their name. The counters d and nd are shared by the history callback, the send button and the
 * camera button: non-VIP users can keep sending only while history has not loaded, has failed, or
 * shows a message from the opponent. Every listener onCreate attaches to the shared chat service
 * is detached again in onDestroy, and the first message sent also asks the app server for a push
 * notification.
 */
package com.jaldetix.bitoo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBGroupChatManager;
import com.quickblox.chat.QBPingManager;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.listeners.QBIsTypingListener;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.utils.DialogUtils;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.users.model.QBUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity {
    // Chat messages list adapter
    private MessagesListAdapter adapter;
    /**
     * Backs the list adapter; it is only changed on the UI thread through appendMessage, except
     * that the history callback clears it before refilling.
     */
    private List<Message> listMessages;
    private ListView listViewMessages;
    private EditText inputMsg;
    private Button btnSend;
    private ImageView back;
    private TextView name;
    private TextView istyping;
    private ImageView camera;
    private ImageView chatdelet;
    CircleImageView proimage;
    private boolean b = true;
    /**
     * Request code passed to the photo picker and matched again in onActivityResult.
     */
    private final int SELECT_PHOTO = 1;
    /**
     * Holds the pending stop-typing task. Each text change cancels it, and a cancelled Timer
     * cannot be reused, so afterTextChanged replaces it with a new instance.
     */
    private Timer timer = new Timer();
    private final long DELAY = 1000;
    private Timer timer2 = new Timer();
    private final long DELAY2 = 1000;
    int t = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    int uid;
    /**
     * sts is the presence text shown under the name: empty by default, and set to "online" by a
     * successful ping or by a typing event from the opponent.
     */
    String o_id, c_name, d_id, imgurl,sts="";
    /**
     * d becomes 1 once the loaded history holds a message from the opponent. nd is 1 after history
     * loads or after a send, and 0 when history fails. Both feed the send and camera gates.
     */
    int d=0,nd=0;
    /**
     * vip holds AppData.getVip() as text, and only the value "1" counts as VIP in the gates below.
     */
    String vip="0";
    private QBChatDialog dialog;
    QBUser user;
    QBIsTypingListener<QBPrivateChat> privateChatIsTypingListener;
    QBPrivateChatManagerListener privateChatManagerListener;
    /**
     * The server copy of the dialog and its listener are kept so onDestroy can detach the listener
     * from exactly that instance.
     */
    QBChatDialog createdDialog;
    QBChatDialogMessageListener createdDialogListener;
    /**
     * notiAnswered stays 0 until the first push-notification request gets a response. Until then
     * every sent message triggers another request.
     */
    int notiAnswered=0;
    /**
     * profileRequested is set on the first tap of the profile image and never reset, so the user
     * id lookup runs at most once per activity instance.
     */
    int profileRequested=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // The extras must carry cname, ocid, did and imgurl, and ocid must parse as an integer,
        // because Integer.valueOf(o_id) is called throughout the screen.
        uid = MainActivity.uid;
        c_name = getIntent().getExtras().getString("cname");
        o_id = getIntent().getExtras().getString("ocid");
        d_id = getIntent().getExtras().getString("did");
        imgurl = getIntent().getExtras().getString("imgurl");
        vip=String.valueOf(AppData.getVip());
        user = MainActivity.user;
        btnSend = (Button) findViewById(R.id.btnSend);
        name = (TextView) findViewById(R.id.location);
        istyping = (TextView) findViewById(R.id.istyping);
        proimage= (CircleImageView) findViewById(R.id.proimage);
        ImageLoader.getInstance().displayImage(imgurl, proimage);
        proimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Only the first tap starts the lookup, so repeated taps while the request is
              // pending do not open the profile several times.
              if(profileRequested==0){
                  profileRequested=1;
                  getUID();
              }
            }
        });
        swipeRefreshLayout =(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        // The refresh layout is used only as a progress spinner for history loading and file
        // upload, so pull-to-refresh is turned off.
        swipeRefreshLayout.setEnabled(false);
        istyping.setText(sts);
        camera = (ImageView) findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Photo picking is open to VIP users and to others whose loaded history already
                // holds an opponent message (d != 0). Everyone else gets the VIP dialog.
                if(vip.equals("1"))
                {

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, SELECT_PHOTO);

                }
                else {

                    if(d==0){
                        ShowDialog();
                    }else{

                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, SELECT_PHOTO);

                    }

                }
            }
        });
        chatdelet = (ImageView) findViewById(R.id.chatdelet);
        chatdelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChat(d_id);
            }
        });
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        name.setText(c_name);
        inputMsg = (EditText) findViewById(R.id.inputMsg);
        listViewMessages = (ListView) findViewById(R.id.list_view_messages);
        // An edit that inserts characters (after > 0) sends a typing notification, and a pure
        // deletion (after == 0) sends stop-typing. Deleting one character, for example, gives
        // after 0 and so stop-typing.
        inputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (after > 0) {
                    setTypeOn();
                } else {
                    setTypeOff();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling on every change means the stop-typing task only fires after a full
                // second with no further edits.
                if (timer != null)
                    timer.cancel();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the text is at least three characters long, each edit schedules stop-typing
                // one second (DELAY) later. Typing "hey" schedules it after the third letter, and
                // a fourth keystroke within that second cancels and reschedules it.
                if (s.length() >= 3) {
                    timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // Runs on the Timer's own thread rather than the UI thread, which is
                            // fine here because setTypeOff touches only the chat service.
                            setTypeOff();
                        }

                    },DELAY);

                }

            }
        });
        ArrayList<Integer> occupantIdsList = new ArrayList<Integer>();
        occupantIdsList.add(Integer.valueOf(o_id));
        // Builds a local PRIVATE dialog whose only occupant is the opponent. The server then
        // creates it or returns it in createChatDialog below.
        dialog = DialogUtils.buildDialog(c_name+"with alex", QBDialogType.PRIVATE, occupantIdsList);
        dialog.addMessageListener(new QBChatDialogMessageListener() {
            @Override
            public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {}

            @Override
            public void processError(String dialogId, QBChatException e, QBChatMessage qbChatMessage, Integer senderId) {}
        });

        privateChatIsTypingListener = new QBIsTypingListener<QBPrivateChat>() {
            @Override
            public void processUserIsTyping(QBPrivateChat privateChat, Integer integer) {
                // Events raised for the local user's own id are skipped, so only the opponent's
                // typing changes the label. Stop-typing restores whatever presence text sts holds.
                if(uid!=integer){
                    sts="online";
                    istyping.setText("typing...");
                }
            }

            @Override
            public void processUserStopTyping(QBPrivateChat privateChat, Integer integer) {
                if(uid!=integer){
                    istyping.setText(sts);
                }
            }
        };

        // Reuses the chat service's existing private chat with the opponent, or creates one. The
        // same get-or-create step is repeated before each send and each typing notification.
        QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(Integer.valueOf(o_id));

        if (privateChat == null) {
            privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(Integer.valueOf(o_id), privateChatMessageListener);
        }

        // add isTyping listener to chat
        privateChat.addIsTypingListener(privateChatIsTypingListener);

        dialog.addMessageSentListener(new QBChatDialogMessageSentListener() {
            @Override
            public void processMessageSent(String s, QBChatMessage qbChatMessage) {
            }

            @Override
            public void processMessageFailed(String s, QBChatMessage qbChatMessage) {

            }
        });

        // On success, the delete icon is shown only when the dialog's owner id from the server
        // equals the local user. The listener attached to the returned dialog then turns each
        // incoming message into list rows.
        QBRestChatService.createChatDialog(dialog).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                if(uid==dialog.getUserId()){
                    chatdelet.setVisibility(View.VISIBLE);
                }
                createdDialog = dialog;
                createdDialogListener = new QBChatDialogMessageListener() {
                    @Override
                    public void processMessage(String s, QBChatMessage qbChatMessage, Integer integer) {
                        // A message with attachments gives one image row per attachment. A message
                        // without any gives one text row. Sender id equal to uid marks the row as
                        // "me", and any other sender is labelled with the opponent's name.
                        Collection<QBAttachment> attachments = qbChatMessage.getAttachments();
                        if (attachments.size() > 0) {
                            for (QBAttachment attachment : qbChatMessage.getAttachments()) {
                                if (uid == qbChatMessage.getSenderId()) {
                                    Message m = new Message("me", qbChatMessage.getBody(), true, true, attachment.getUrl());
                                    appendMessage(m);
                                } else {
                                    Message m = new Message(c_name, qbChatMessage.getBody(), false, true, attachment.getUrl());
                                    appendMessage(m);
                                }
                            }
                        } else {
                            if (uid == qbChatMessage.getSenderId()) {
                                Message m = new Message("me", qbChatMessage.getBody(), true, false, "");
                                appendMessage(m);
                            } else {
                                Message m = new Message(c_name, qbChatMessage.getBody(), false, false, "");
                                appendMessage(m);
                            }
                        }
                    }

                    @Override
                    public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {

                    }
                };
                dialog.addMessageListener(createdDialogListener);
            }
            @Override
            public void onError(QBResponseException responseException) {
            }
        });
        // History is fetched by the dialog id from the intent, in parallel with the dialog
        // creation above.
        getHistory();

        // Any private chat the chat service creates from now on gets privateChatMessageListener,
        // including chats opened by incoming messages.
        privateChatManagerListener = new QBPrivateChatManagerListener() {
            @Override
            public void chatCreated(final QBPrivateChat privateChat, final boolean createdLocally) {
                privateChat.addMessageListener(privateChatMessageListener);
            }
        };
        QBChatService.getInstance().getPrivateChatManager().addPrivateChatManagerListener(privateChatManagerListener);

        // pingUser blocks, so it runs in the background. onPostExecute then shows the result on
        // the UI thread, and a missing reply or lost connection leaves sts unchanged.
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected void onPostExecute(Void aVoid) {
                istyping.setText(sts);

                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                QBPingManager pingManager = QBChatService.getInstance().getPingManager();
                boolean replyReceived = false;
                try {
                    replyReceived = pingManager.pingUser(Integer.valueOf(o_id));
                    if(replyReceived){
                        sts="online";
                    }
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.execute();
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sending is allowed for VIP users, when history shows an opponent message (d !=
                // 0), or while nd is not 1. For example, a non-VIP user whose history has loaded
                // (nd = 1) with no opponent message (d = 0) sees the VIP dialog instead, and a
                // non-VIP user whose history load failed can send once, after which nd = 1.
                if(vip.equals("1") || d!=0||nd!=1){

                    // Sending message through the private chat
                    if (!inputMsg.getText().toString().replace(" ","").isEmpty()) {

                        Integer opponentId = Integer.valueOf(o_id);

                        try {
                            // Create chat message
                            QBChatMessage chatMessage = new QBChatMessage();
                            chatMessage.setBody(inputMsg.getText().toString().trim());
                            // save_to_history "1" has the server keep the message so getHistory
                            // returns it. date_sent is whole seconds since the epoch, the key
                            // history is sorted by; for example, 12345 ms gives "12".
                            chatMessage.setProperty("save_to_history", "1");
                            chatMessage.setProperty("date_sent", ""+(System.currentTimeMillis() / 1000));

                            QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(opponentId);

                            if (privateChat == null) {
                                privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(opponentId, privateChatMessageListener);
                            }
                            privateChat.sendMessage(chatMessage);
                            // The local row is added right after sendMessage returns. If sending
                            // throws, no row is added and the input keeps its text.
                            Message m = new Message("me", chatMessage.getBody(), true, false,"");
                            appendMessage(m);
                            inputMsg.setText("");
                            // Push requests repeat on every send until the app server has answered
                            // one of them.
                            if(notiAnswered==0){
                                setChatNoti(chatMessage.getBody(),"0");
                            }

                        } catch (SmackException.NotConnectedException e) {
                            Toast.makeText(MessageActivity.this, "Chat not connected, message not sent", Toast.LENGTH_LONG).show();
                        }
                        // nd is set to 1 after any non-blank send attempt, including one that
                        // failed to connect, which closes the non-VIP gate unless d is already 1.
                        nd=1;
                    }
                }else{

                    ShowDialog();
                }


            }
        });

        // The list and adapter are assigned here, after getHistory and the listeners that use them
        // were started, so those asynchronous callbacks must not run before onCreate returns.
        listMessages = new ArrayList<Message>();
        adapter = new MessagesListAdapter(this, listMessages);
        listViewMessages.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        switch(requestCode) {
            case SELECT_PHOTO:
                // A cancelled pick returns a result code other than RESULT_OK and is ignored.
                if(resultCode == RESULT_OK){
                    Uri imageUri = imageReturnedIntent.getData();

                    // The picker returns a content URI, not a file path, so its content is copied
                    // into a cache file for the upload.
                    try {
                        File file = File.createTempFile("photo", ".jpg", getCacheDir());
                        InputStream in = getContentResolver().openInputStream(imageUri);
                        OutputStream out = new FileOutputStream(file);
                        byte[] buf = new byte[8192];
                        // Copies in 8192-byte chunks until read reports no more bytes. For
                        // example, a 20,000-byte image takes chunks of 8192, 8192 and 3616.
                        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                        in.close();
                        out.close();
                        // Both streams are closed first, so the cache file is complete before the
                        // upload reads it.
                        sendFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The chat connection outlives this screen, so the listeners this screen added to it are
        // removed here.
        QBChatService.getInstance().getPrivateChatManager().removePrivateChatManagerListener(privateChatManagerListener);
        // The typing listener lives on the shared private chat, so it is looked up by opponent id
        // again to detach it.
        QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(Integer.valueOf(o_id));
        if (privateChat != null) {
            privateChat.removeIsTypingListener(privateChatIsTypingListener);
        }
        if (createdDialog != null) {
            createdDialog.removeMessageListrener(createdDialogListener);
        }
    }

    /**
     * Appending message to list view
     */
    private void appendMessage(final Message m) {
        // Chat and REST callbacks may arrive off the UI thread, and the adapter must be changed
        // and notified on it, so both steps are posted there together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listMessages.add(m);
                adapter.notifyDataSetChanged();
            }
        });
    }
    private void deleteChat(String dialogID){
        // The dialog is deleted through the group chat manager with the force flag true. Only a
        // successful delete closes the screen, and on error the screen stays as it is.
        QBGroupChatManager groupChatManager = QBChatService.getInstance().getGroupChatManager();
        groupChatManager.deleteDialog(dialogID, true, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                finish();
            }

            @Override
            public void onError(QBResponseException errors) {
            }
        });
    }
    /**
     * Asks the app server which user account owns the opponent's chat id, then opens that user's
     * profile.
     */
    private void getUID() {
        String url = AppData.api + "get_userid.php";

        Map<String, String> params = new HashMap<String, String>();
        params.put("chat_id",o_id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("CHATID: ", response.toString());

                try {
                    String Error=response.getString("Error");
                    // The profile opens only when Error is "None". Any other answer, a JSON
                    // failure or a network error does nothing, and profileRequested stays 1, so
                    // later taps do nothing either.
                    if(Error.equals("None")){
                        JSONObject responseData = response.getJSONObject("Responsedata");
                        String userId= responseData.getString("user_id");
                        Intent ii=new Intent(MessageActivity.this,UserProfileActivity.class);
                        ii.putExtra("u_id",userId);
                        ii.putExtra("typ","direct");
                        startActivity(ii);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
        // The timeout is 15000 ms and there are zero retries, so a slow server yields one failed
        // attempt rather than repeated posts.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Shows the full-screen VIP prompt that blocks non-VIP users from sending or attaching until
     * the opponent has replied.
     */
    void ShowDialog() {
        final Dialog dialog = new Dialog(MessageActivity.this, android.R.style.Theme_Black_NoTitleBar);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        // Back does not close the prompt, so only the "not" button or the VIP button dismisses it.
        // The VIP button first opens BecomeVIPActivity.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#90000000")));
        dialog.setContentView(R.layout.vip_dialog);
        CircleImageView imgView = (CircleImageView) dialog.findViewById(R.id.proimage);
        TextView txttitle=(TextView)dialog.findViewById(R.id.txttitle);
        TextView tt1 = (TextView) dialog.findViewById(R.id.tt1);
        tt1.setText("Without user chat response you can not send more message and attachment");
        TextView vip = (TextView) dialog.findViewById(R.id.vip);
        TextView not = (TextView) dialog.findViewById(R.id.not);
        txttitle.setText("Do you want to chat with "+c_name+"?");
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MessageActivity.this, BecomeVIPActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        ImageLoader.getInstance().displayImage(imgurl, imgView);
        dialog.show();
    }
    /**
     * Loads up to 1000 stored messages of the intent's dialog, oldest first by date_sent, and
     * rebuilds the list from them.
     */
    public void getHistory(){
        swipeRefreshLayout.setRefreshing(true);
        QBRequestGetBuilder customObjectRequestBuilder = new QBRequestGetBuilder();
        customObjectRequestBuilder.setSkip(0);
        customObjectRequestBuilder.setLimit(1000);
        customObjectRequestBuilder.sortAsc("date_sent");

        QBChatDialog qbChatDialog = new QBChatDialog(d_id);
        QBRestChatService.getDialogMessages(qbChatDialog, customObjectRequestBuilder).performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> qbChatMessages, Bundle bundle) {
                // nd = 1 marks history as loaded, which arms the non-VIP send gate. The list is
                // cleared first so the rows mirror the server's history.
                nd=1;
                listMessages.clear();
                for (int i=0; i<qbChatMessages.size(); i++) {
                    QBChatMessage qbChatMessage = qbChatMessages.get(i);
                    Collection<QBAttachment> attachments = qbChatMessage.getAttachments();
                    if (attachments.size() > 0) {
                        // Each attachment becomes its own image row, and any opponent message sets
                        // d = 1. For example, history of [my text, opponent photo with one
                        // attachment] gives two rows and d = 1.
                        for (QBAttachment attachment : qbChatMessage.getAttachments()) {
                            if (uid == qbChatMessage.getSenderId()) {
                                Message m = new Message("me", qbChatMessage.getBody(), true, true, attachment.getUrl());
                                appendMessage(m);
                            } else {
                                Message m = new Message(c_name, qbChatMessage.getBody(), false, true, attachment.getUrl());
                                appendMessage(m);
                                d=1;

                            }
                        }
                    } else {
                        if (uid == qbChatMessage.getSenderId()) {
                            Message m = new Message("me", qbChatMessage.getBody(), true, false, "");
                            appendMessage(m);
                        } else {
                            Message m = new Message(c_name, qbChatMessage.getBody(), false, false, "");
                            appendMessage(m);
                            d = 1;
                        }
                    }
                }
                swipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(QBResponseException e) {

                swipeRefreshLayout.setRefreshing(false);
                // On failure nd goes back to 0, which leaves non-VIP sending open, since the gate
                // cannot tell whether the opponent replied.
                nd=0;
            }
        });
    }
    public void sendFile(File file){
        // The spinner shows during the upload and is stopped in every outcome: error, send failure
        // or success.
        swipeRefreshLayout.setRefreshing(true);
        // The true flag uploads the file as public, so the public URL stored in the attachment can
        // be shown by both sides.
        QBContent.uploadFileTask(file, true, null, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int progress) {

            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle bundle) {

                // The photo travels as a "photo" attachment carrying the uploaded file's id and
                // public URL, with "image" as the message body.
                QBAttachment attachment = new QBAttachment("photo");
                attachment.setId(qbFile.getId().toString());
                attachment.setUrl(qbFile.getPublicUrl());
                QBChatMessage chatMessage = new QBChatMessage();
                chatMessage.setBody("image");
                chatMessage.setProperty("save_to_history", "1");
                chatMessage.setProperty("date_sent", ""+(System.currentTimeMillis() / 1000));
                chatMessage.addAttachment(attachment);
                Integer opponentId = Integer.valueOf(o_id);

                QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(opponentId);

                if (privateChat == null) {
                    privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(opponentId, privateChatMessageListener);
                }

                try {
                    swipeRefreshLayout.setRefreshing(false);
                    privateChat.sendMessage(chatMessage);
                    // The local row shows the image only, with an empty text, and the push request
                    // marks it as an image with is_image "1".
                    Message m = new Message("me","", true, true, qbFile.getPublicUrl());
                    appendMessage(m);

                    if(notiAnswered==0){
                        setChatNoti("","1");
                    }

                } catch (SmackException.NotConnectedException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(MessageActivity.this, "Chat not connected, message not sent", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * The listener handed to every private chat this screen creates and to chats the service
     * reports as created.
     */
    QBMessageListener<QBPrivateChat> privateChatMessageListener;
    /**
     * Tells the opponent the local user is typing, creating the private chat first if needed.
     * Failures are only logged, so typing state may simply not reach the other side.
     */
    void setTypeOn(){
        QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(Integer.valueOf(o_id));
        if (privateChat == null) {
            privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(Integer.valueOf(o_id), privateChatMessageListener);
        }
        try {
            // is typing notification
            privateChat.sendIsTypingNotification();
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }


    }
    /**
     * Mirror of setTypeOn that sends stop-typing. It is called both from the text watcher and from
     * the timer thread.
     */
    void setTypeOff(){
        QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(Integer.valueOf(o_id));
        if (privateChat == null) {
            privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(Integer.valueOf(o_id), privateChatMessageListener);
        }
        try {
            // stop typing notification
            privateChat.sendStopTypingNotification();
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }


    }
    /**
     * Asks the app server to push a notification to the receiver. Its response sets notiAnswered,
     * which stops later calls from the send paths.
     */
    private void setChatNoti(String message,String isimage) {
        String url = AppData.api + "chat_push_noti.php";

        Map<String, String> params = new HashMap<String, String>();
        // The server is given sender id, receiver chat id, message text and is_image ("0" for
        // text, "1" for photo, with empty text).
        params.put("user_id",String.valueOf(uid));
        params.put("receiver_id",o_id);
        params.put("message",message);
        params.put("is_image",isimage);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // notiAnswered is set before parsing, so any JSON response stops further push
                    // requests, even one without an "Error" field. A network error leaves it 0,
                    // and the next send tries again.
                    notiAnswered=1;
                    response.getString("Error");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
