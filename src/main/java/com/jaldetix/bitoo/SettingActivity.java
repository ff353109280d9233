/*
 * Acts as a settings menu: each row opens its own screen, and the logout row asks for confirmation
 * first. A confirmed logout resets the stored user id to "0" and starts PermiActivity as a fresh
 * task. The other rows launch their activities on top of this one, so back returns here. The back
 * arrow simply closes the menu.
 */
package com.jaldetix.bitoo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private TextView txtCredits;
    private TextView txtBecomeVip;
    private TextView txtRedeemCode;
    private TextView txtMyAcc;
    private TextView txtCommSetting;
    private TextView txtNotification;
    private TextView txtPrivarcy;
    private TextView txtHelp;
    private TextView txtLicense;
    private TextView txtAbout;
    private TextView txt_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        imgBack = (ImageView) findViewById(R.id.img_back);
        txtCredits = (TextView) findViewById(R.id.txt_credits);
        txtBecomeVip = (TextView) findViewById(R.id.txt_become_vip);
        txtRedeemCode = (TextView) findViewById(R.id.txt_redeem_code);
        txtMyAcc = (TextView) findViewById(R.id.txt_my_acc);
        txtCommSetting = (TextView) findViewById(R.id.txt_comm_setting);
        txtNotification = (TextView) findViewById(R.id.txt_notification);
        txtPrivarcy = (TextView) findViewById(R.id.txt_privarcy);
        txtHelp = (TextView) findViewById(R.id.txt_help);
        txtLicense = (TextView) findViewById(R.id.txt_license);
        txtAbout = (TextView) findViewById(R.id.txt_about);
        txt_logout = (TextView) findViewById(R.id.txt_logout);
        // Logout gets its own listener because it must confirm before acting. The shared onClick
        // below only navigates.
        txt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle("Log out ")
                        .setMessage("Do you really want to log out?")
                        .setPositiveButton("YES,LOG OUT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the user id entry is reset. Other values in the same
                                // preferences file are left as they are.
                                SharedPreferences pref = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);

                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString(AppData.sp_user_id, "0");
                                // commit writes synchronously, so the id is already "0" when the
                                // next screen starts and reads it.
                                editor.commit();
                                Intent intent = new Intent(SettingActivity.this, PermiActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes every activity in the
                                // task, including this one, so back cannot return to signed-in
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();

                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            // Has an empty body. The dialog closes and nothing else changes.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });
        // Every row except logout shares this activity's onClick, which tells rows apart by
        // comparing view references.
        imgBack.setOnClickListener(this);
        txtCredits.setOnClickListener(this);
        txtBecomeVip.setOnClickListener(this);
        txtRedeemCode.setOnClickListener(this);
        txtMyAcc.setOnClickListener(this);
        txtCommSetting.setOnClickListener(this);
        txtNotification.setOnClickListener(this);
        txtPrivarcy.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
        txtLicense.setOnClickListener(this);
        txtAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch starts one screen and leaves this activity running. Views not listed here do
        // nothing.
        if (v == imgBack) {
            finish();
        } else if (v == txtCredits) {
            Intent i = new Intent(SettingActivity.this, CreditsActivity.class);
            startActivity(i);
        } else if (v == txtBecomeVip) {
            Intent i = new Intent(SettingActivity.this, BecomeVIPActivity.class);
            startActivity(i);
        } else if (v == txtRedeemCode) {
            Intent i = new Intent(SettingActivity.this, VoucherCodeActivity.class);
            startActivity(i);
        } else if (v == txtMyAcc) {
            Intent i = new Intent(SettingActivity.this, MyAccountActivity.class);
            startActivity(i);
        } else if (v == txtCommSetting) {
            Intent i = new Intent(SettingActivity.this, CommunitySettingActivity.class);
            startActivity(i);
        } else if (v == txtNotification) {
            Intent i = new Intent(SettingActivity.this, NotificationSettingActivity.class);
            startActivity(i);
        } else if (v == txtPrivarcy) {
            Intent i = new Intent(SettingActivity.this, PrivacySettingActivity.class);
            startActivity(i);
        } else if (v == txtHelp) {
            Intent i = new Intent(SettingActivity.this, HelpCenterActivity.class);
            startActivity(i);
        } else if (v == txtLicense) {
            Intent i = new Intent(SettingActivity.this, LicencesActivity.class);
            startActivity(i);
        } else if (v == txtAbout) {
            Intent i = new Intent(SettingActivity.this, AboutUsActivity.class);
            startActivity(i);
        }
    }
}
