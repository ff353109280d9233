/*
 * Lets the user choose which of three interests apply to them. The comma-separated "inte" extra
 * pre-checks the boxes whose label text matches an entry exactly. Leaving through the back arrow
 * or the back button sends the checked labels to update_interests and closes the screen. The
 * request is queued before finish(), so the screen closes without waiting for the server's reply.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestedInActivity extends AppCompatActivity implements View.OnClickListener {

	private CheckBox checkFlirtDate, checkChat, checkMeetNewPeople;

	private ImageView imgBack;
	String interested="";

	ArrayList<CheckBox> check_value = new ArrayList<CheckBox>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interested_in);
		// Requires the launching intent to carry extras including "inte"; without extras,
		// getExtras() returns null and this line throws.
		interested = getIntent().getExtras().getString("inte");

		findViews();
		check_value.add(checkFlirtDate);
		check_value.add(checkMeetNewPeople);
		check_value.add(checkChat);
		// String.split drops trailing empty strings, so the saved form "A,C," yields only "A" and
		// "C". An entry that differs from a label in case or spacing leaves its box unchecked.
		String interest_array [] = interested.split(",");
		for (int i = 0; i < interest_array.length; i++) {
			String temp = interest_array[i];
			for (int j = 0; j < check_value.size(); j++) {
				if (temp.equals(check_value.get(j).getText().toString())) {
					check_value.get(j).setChecked(true);
				}
			}
		}
	}

	private void findViews() {
		imgBack = (ImageView) findViewById(R.id.img_back);

		checkFlirtDate = (CheckBox) findViewById(R.id.check_flirt_date);
		checkMeetNewPeople = (CheckBox) findViewById(R.id.check_meet_new_people);
		checkChat = (CheckBox) findViewById(R.id.check_chat);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener.
		if (v == imgBack) {
			Update_InterestedIn();
			finish();
		}
	}

	private void Update_InterestedIn() {
		String url = AppData.api + "update_interests.php";
		SharedPreferences pref_profile =   getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
		String user_id = pref_profile.getString(AppData.sp_user_id, "0");

		ArrayList<String> strlist = new ArrayList<String>();
		if (checkFlirtDate.isChecked()) {
			strlist.add(checkFlirtDate.getText().toString());
		}
		if (checkMeetNewPeople.isChecked()) {
			strlist.add(checkMeetNewPeople.getText().toString());
		}
		if (checkChat.isChecked()) {
			strlist.add(checkChat.getText().toString());
		}
		interested="";


		// A comma follows every label, so two checked boxes produce "A,B," and none produce the
		// empty string. The split in onCreate accepts that trailing comma.
		for(int i=0;i<strlist.size();i++){
			interested =interested.concat(strlist.get(i));
			interested =interested.concat(",");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("interests", interested);

		CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url,params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {

							if (response.getString("Error").equals("None")) {
								response.getJSONObject("Responsedata");


							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError response) {
				// Only failures are shown, as the VolleyError's toString text; a successful save
				// gives no feedback.
				Toast.makeText(InterestedInActivity.this, response.toString(), Toast.LENGTH_LONG).show();
			}
		});
		AppController.getInstance().addToRequestQueue(jsObjRequest);
	}

	@Override
	public void onBackPressed() {
		// The back button saves just like the arrow, so every exit sends the current checks, even
		// when nothing changed.
		Update_InterestedIn();
		finish();
	}
}
