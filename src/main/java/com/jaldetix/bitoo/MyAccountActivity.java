/*
 * Shows the signed-in user's username and email from AppData's in-memory UserData and links to
 * account deletion. The values are read once in onCreate, so changes made elsewhere appear only
 * when the screen is recreated.
 */
package com.jaldetix.bitoo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The logged-in user's username and email, and the way to DeleteAccountActivity.
 */
public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView txtUsername, txtEmail, txtDeleteAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);

        imgBack = (ImageView) findViewById(R.id.img_back);
        txtUsername = (TextView) findViewById(R.id.txt_username);
        txtEmail = (TextView) findViewById(R.id.txt_email);
        txtDeleteAccount = (TextView) findViewById(R.id.txt_delete_account);

        txtUsername.setText(AppData.getUserData().getUsername());
        txtEmail.setText(AppData.getUserData().getEmail());

        imgBack.setOnClickListener(this);
        txtDeleteAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference because this activity is the single click listener for
        // both of them.
        if (v == imgBack) {
            finish();
        } else if (v == txtDeleteAccount) {
            // This screen is not finished here, so back returns to it from DeleteAccountActivity.
            Intent i = new Intent(MyAccountActivity.this, DeleteAccountActivity.class);
            startActivity(i);
        }
    }
}
