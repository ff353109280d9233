/*
 * Shows the bot screen from its layout, with no network or chat calls, and closes when the back
 * image is tapped.
 */
package com.jaldetix.bitoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * The chat list's first row: the Bitoo bot and its automated greeting.
 */
public class BotActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bot);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only finishes this screen; nothing is passed back to the chat list.
                finish();
            }
        });
    }
}
