/*
 * Shows the user's credit history in a swipe-to-refresh list, with the balance in the title.
 * Credit_History_List posts the stored user id to credit_history.php, turns each entry of the
 * reply's Responsedata array into a CreditHistory row, and rebuilds the adapter. It runs once from
 * onCreate and again on each pull-down. Every outcome turns the spinner off: success, an error
 * reply, bad JSON or a network failure.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

public class CreditHistoryActivity extends AppCompatActivity {

    ListView listview;
    EasyAdapter<CreditHistory> creditAdapter;
    ArrayList<CreditHistory> creditList = new ArrayList<>();
    /**
     * Balance text for the title; stays "" until a reply with at least one entry arrives.
     */
    String balance ="";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txt_story_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_history);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        txt_story_title = (TextView) findViewById(R.id.txt_story_title);
        listview = (ListView) findViewById(R.id.listview);


        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Credit_History_List();
            }
        });

        Credit_History_List();
    }

    private void Credit_History_List() {

        // Turns the spinner on here, so the first load from onCreate shows it as well.
        mSwipeRefreshLayout.setRefreshing(true);
        final String URL = AppData.api+ "credit_history.php";

        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        final String user_id = token.getString(AppData.sp_user_id, "0");


        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);


        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, URL, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            if (response.getString("Error").equals("None")) {

                                // Cleared only on a good reply, so an error reply keeps the
                                // previous rows.
                                creditList.clear();
                                JSONArray jsonArray = response.getJSONArray("Responsedata");


                                for (int i = 0; jsonArray.length() > i; i++) {

                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // Overwritten for each entry, so the title shows the last
                                    // entry's total_credit: entries with 40 and 45 give "Balance:
                                    // 45".
                                    balance= obj.getString("total_credit");

                                    creditList.add(new CreditHistory(obj.getString("user_id"), obj.getString("daily_login_credit"), obj.getString("date"), obj.getString("type")));
                                }

                                // Each success builds a new adapter over the same creditList.
                                creditAdapter = new EasyAdapter<CreditHistory>(CreditHistoryActivity.this, CreditHistoryHolder.class, creditList);
                                listview.setAdapter(creditAdapter);
                                txt_story_title.setText("Balance: "+balance);
                                creditAdapter.notifyDataSetChanged();


                                mSwipeRefreshLayout.setRefreshing(false);


                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                        } catch (JSONException e) {
                            mSwipeRefreshLayout.setRefreshing(false);

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError response) {
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
        // 15 s timeout and no retries.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

}
