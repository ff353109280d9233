/*
 * Shows the VIP offer. Tapping buy hands a "vip" purchase to Billing, and when its listener
 * reports back, the screen writes a paid or not-paid message to the status label and shows the
 * same message as a long toast. The result is only shown, never stored.
 */
package com.jaldetix.bitoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import billing.Billing;

/**
 * VIP offer with a buy button. VIP itself comes only from the server's profile, never from here.
 */
public class BecomeVIPActivity extends AppCompatActivity {

    /**
     * Kept as a field so the purchase listener, which runs after onCreate has returned, can still
     * update it.
     */
    private TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_vip);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtStatus = (TextView) findViewById(R.id.txt_status);
        Button btnBuy = (Button) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Billing.purchase(BecomeVIPActivity.this, "vip", new Billing.PurchaseListener() {
                    public void onPurchaseFinished(boolean paid) {
                        // One string resource id feeds both the label and the toast, so the two
                        // always show the same outcome.
                        int msg = paid ? R.string.payment_done : R.string.payment_not_done;
                        txtStatus.setText(msg);
                        Toast.makeText(BecomeVIPActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
