/*
 * Binds the match settings views: back arrow, active-match switch, three gender radio buttons, age
 * text and an age range slider. Clicks on the back arrow and the gender buttons go to onClick,
 * which tells them apart by reference. The switch, age text and slider are looked up, but this
 * code adds no listeners to them.
 */
package com.jaldetix.bitoo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import io.apptik.widget.MultiSlider;

public class MatchSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView imgBack;
    private TextView txtAge;
    private Switch switchActiveMatch;
    private RadioGroup radioGender;
    private RadioButton genderMale;
    private RadioButton genderFemale;
    private RadioButton all;
    /**
     * The range slider comes from the io.apptik MultiSlider library and uses the id range_slider5.
     */
    private MultiSlider rangeSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_setting);
        findViews();
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated
     * activity_match_setting layout.
     */
    private void findViews() {

        imgBack = findViewById(R.id.img_back);
        switchActiveMatch = findViewById(R.id.switch_active_match);
        radioGender = findViewById(R.id.radioGender);
        genderMale = findViewById(R.id.genderMale);
        genderFemale = findViewById(R.id.genderFemale);
        all = findViewById(R.id.all);
        txtAge = findViewById(R.id.txt_age);
        rangeSlider = findViewById(R.id.range_slider5);

        imgBack.setOnClickListener(this);
        genderMale.setOnClickListener(this);
        genderFemale.setOnClickListener(this);
        all.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by reference with the fields set in findViews.
        if (v == imgBack) {

        } else if (v == genderMale) {

        } else if (v == genderFemale) {

        } else if (v == all) {

        }

    }
}
