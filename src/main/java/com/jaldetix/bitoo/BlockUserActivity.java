/*
 * Lists, in a grid, the users the stored user has blocked, and reloads them on open and on every
 * swipe-down. Block_user_List posts the stored user id to block_list.php. When "Error" is "None"
 * it clears and refills blockList from Responsedata and notifies the adapter; otherwise it toasts
 * the server's error text. The list object handed to the adapter is refilled in place rather than
 * replaced.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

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

/**
 * The users the stored user has blocked, from block_list.php.
 */
public class BlockUserActivity extends AppCompatActivity {

    GridView grid_block;
    EasyAdapter<Like> blockAdapter;
    /**
     * Backing list given to blockAdapter; cleared and refilled on each successful load.
     */
    ArrayList<Like> blockList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        grid_block = (GridView) findViewById(R.id.grid_block);
        // Each Like row is drawn by LikeHolder.
        blockAdapter = new EasyAdapter<Like>(BlockUserActivity.this, LikeHolder.class, blockList);
        grid_block.setAdapter(blockAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Block_user_List();
            }
        });

        // Loads once on open without waiting for a swipe; the spinner is turned on inside
        // Block_user_List.
        Block_user_List();
    }

    private void Block_user_List() {
        // The spinner goes on here and off in both listeners, so the first load and a manual
        // refresh look alike.
        mSwipeRefreshLayout.setRefreshing(true);
        String url = AppData.api + "block_list.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // Defaults to "0" when no id was stored, and the request is still sent with that id.
        String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    if (response.getString("Error").equals("None")) {
                        // Cleared only on success, so an errored or failed refresh leaves the
                        // previous rows on screen.
                        blockList.clear();
                        JSONArray jsonArray = response.getJSONArray("Responsedata");
                        for (int i = 0; jsonArray.length() > i; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // A missing key throws JSONException, which skips the rest of the loop
                            // and the notify call; the catch only prints the trace.
                            blockList.add(new Like(jsonObject.getString("user_id"), jsonObject.getString("username"),
                                    jsonObject.getString("age"),
                                    jsonObject.getString("hometown"),
                                    jsonObject.getString("profile_image"),
                                    jsonObject.getString("online")));
                        }
                        blockAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(BlockUserActivity.this, response.getString("Error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(BlockUserActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        });
        // 15-second timeout and zero retries, so a slow or lost reply goes once to the error
        // listener instead of being resent.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
}
