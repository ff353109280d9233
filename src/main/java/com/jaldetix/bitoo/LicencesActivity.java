/*
 * Shows the licences layout and closes when the back image is tapped; nothing here loads or stores
 * data.
 */
package com.jaldetix.bitoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * The open-source libraries the app uses and their licences.
 */
public class LicencesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licences);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Just finishes; tapping the back image leaves this screen with no result
                // returned.
                finish();
            }
        });
    }
}
