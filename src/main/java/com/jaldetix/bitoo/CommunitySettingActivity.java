/*
 * Community settings menu with two entries: match settings opens RadarSettingActivity and blocked
 * users opens BlockUserActivity, while the back image closes the screen. All three views share
 * this activity as their click listener, and onClick tells them apart by reference.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class CommunitySettingActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtMatchSetting, txtBlockUsers;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_setting);
        findViews();
    }

    private void findViews() {
        txtMatchSetting = (TextView) findViewById(R.id.txt_match_setting);
        txtBlockUsers = (TextView) findViewById(R.id.txt_block_users);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        txtMatchSetting.setOnClickListener(this);
        txtBlockUsers.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Compares view references, so every view must be assigned in findViews before any click
        // arrives.
        if(v==imgBack)
        {
            finish();
        }
        else if(v==txtMatchSetting)
        {
            Intent i=new Intent(CommunitySettingActivity.this,RadarSettingActivity.class);
            startActivity(i);
        }
        else if(v==txtBlockUsers)
        {
            Intent i=new Intent(CommunitySettingActivity.this,BlockUserActivity.class);
            startActivity(i);
        }
    }
}
