/*
 * Shows the name of the city held in AppData.getTempCity() and closes on the back icon. The city
 * is read once in onCreate, so a later change shows only when the screen is recreated.
 */
package com.jaldetix.bitoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the city the radar currently searches around.
 */
public class RadarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);

        ImageView img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txt_city = (TextView) findViewById(R.id.txt_city);
        txt_city.setText(AppData.getTempCity().getName());
    }
}
