/*
 * Lets the user pick one height label and one body-type label from two lists of radio buttons,
 * then posts both choices to the server when the screen closes. onCreate takes the two starting
 * strings from the saved state or the launching Intent, binds the views through findViews, and
 * checks each button whose text matches. A click on a button copies that button's text into the
 * height or body field, and nothing is sent at that point. The back arrow and the system back key
 * both call Update_Height, then Update_Body, then finish. The height and body fields are the only
 * state shared by the click handler, the two update methods and onSaveInstanceState, which writes
 * them under the same keys onCreate reads.
 */
package com.jaldetix.bitoo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for the back image and for every radio button, so onClick
 * must tell the sources apart by object identity rather than by view id.
 */
public class AppearanceActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout layTv;

    /**
     * The group is looked up, but the chosen value is never read from it; it is taken from each
     * button's own click in onClick.
     */
    private RadioGroup radioHeight;
    /**
     * There are 82 height buttons: the no-response button plus radio1 through radio81. A button's
     * visible text is the only value it carries, and that text is what gets stored and sent.
     */
    private RadioButton radioNoResponce, radio1, radio2, radio3, radio4, radio5, radio6, radio7, radio8, radio9, radio10, radio11, radio12, radio13, radio14, radio15, radio16, radio17, radio18, radio19, radio20, radio21, radio22, radio23, radio24, radio25, radio26, radio27,
            radio28, radio29, radio30, radio31, radio32, radio33, radio34, radio35, radio36, radio37, radio38, radio39, radio40, radio41, radio42, radio43, radio44, radio45, radio46, radio47, radio48, radio49, radio50, radio51,radio52, radio53,radio54,radio55,radio56,radio57,radio58,radio59,radio60,
            radio61, radio62, radio63,radio64,radio65,radio66,radio67, radio68,radio69,radio70,radio71,radio72,radio73,radio74,radio75,radio76,radio77,radio78,radio79,radio80,radio81;
    private RadioGroup radioBodytype;
    /**
     * There are six body-type buttons, used in the same way as the height buttons: the text of the
     * clicked button becomes the value.
     */
    private RadioButton radioNoResponceBody, radioSlim, radioAverage, radioAthletic, radioMuscular, radioCurvy;
private ImageView imgBack;
/**
 * These hold the current labels. They are seeded in onCreate, replaced on each click, posted on
 * exit and written out by onSaveInstanceState.
 */
String height, body;
/**
 * These lists are filled and read only in onCreate, to find the buttons whose text matches the
 * starting labels.
 */
ArrayList<RadioButton> radio_value = new ArrayList<RadioButton>();
    ArrayList<RadioButton> radio_value2 = new ArrayList<RadioButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appearance);
        // The saved state is preferred so that a choice made before the activity was recreated,
        // for example on rotation, is not reset to the values the caller passed in.
        // onSaveInstanceState writes the keys read on the next two lines.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        // Both keys must be present with non-null strings, because the loops below call equals on
        // height and body.
        height = extras.getString("height");
        body = extras.getString("body");

        // This must run before the lists are filled. Until findViews assigns them, the button
        // fields are null and the lists would hold nulls.
        findViews();
        // The buttons are added in the same order as the fields are declared: no-response first,
        // then 1 to 81. Only the text comparison below depends on the list, not an index.
        radio_value.add(radioNoResponce);
        radio_value.add(radio1);
        radio_value.add(radio2);
        radio_value.add(radio3);
        radio_value.add(radio4);
        radio_value.add(radio5);
        radio_value.add(radio6);
        radio_value.add(radio7);
        radio_value.add(radio8);
        radio_value.add(radio9);
        radio_value.add(radio10);
        radio_value.add(radio11);
        radio_value.add(radio12);
        radio_value.add(radio13);
        radio_value.add(radio14);
        radio_value.add(radio15);
        radio_value.add(radio16);
        radio_value.add(radio17);
        radio_value.add(radio18);
        radio_value.add(radio19);
        radio_value.add(radio20);
        radio_value.add(radio21);
        radio_value.add(radio22);
        radio_value.add(radio23);
        radio_value.add(radio24);
        radio_value.add(radio25);
        radio_value.add(radio26);
        radio_value.add(radio27);
        radio_value.add(radio28);
        radio_value.add(radio29);
        radio_value.add(radio30);
        radio_value.add(radio31);
        radio_value.add(radio32);
        radio_value.add(radio33);
        radio_value.add(radio34);
        radio_value.add(radio35);
        radio_value.add(radio36);
        radio_value.add(radio37);
        radio_value.add(radio38);
        radio_value.add(radio39);
        radio_value.add(radio40);
        radio_value.add(radio41);
        radio_value.add(radio42);
        radio_value.add(radio43);
        radio_value.add(radio44);
        radio_value.add(radio45);
        radio_value.add(radio46);
        radio_value.add(radio47);
        radio_value.add(radio48);
        radio_value.add(radio49);
        radio_value.add(radio50);
        radio_value.add(radio51);
        radio_value.add(radio52);
        radio_value.add(radio53);
        radio_value.add(radio54);
        radio_value.add(radio55);
        radio_value.add(radio56);
        radio_value.add(radio57);
        radio_value.add(radio58);
        radio_value.add(radio59);
        radio_value.add(radio60);
        radio_value.add(radio61);
        radio_value.add(radio62);
        radio_value.add(radio63);
        radio_value.add(radio64);
        radio_value.add(radio65);
        radio_value.add(radio66);
        radio_value.add(radio67);
        radio_value.add(radio68);
        radio_value.add(radio69);
        radio_value.add(radio70);
        radio_value.add(radio71);
        radio_value.add(radio72);
        radio_value.add(radio73);
        radio_value.add(radio74);
        radio_value.add(radio75);
        radio_value.add(radio76);
        radio_value.add(radio77);
        radio_value.add(radio78);
        radio_value.add(radio79);
        radio_value.add(radio80);
        radio_value.add(radio81);
        // Each button's text is compared with the starting label using exact, case-sensitive
        // String.equals. The loop does not stop at a match. If the label matches radio12's text,
        // only radio12 is checked. If it matches no text, nothing is checked and height keeps the
        // passed value, which is then posted back unchanged on exit. setChecked does not fire the
        // click listener, so this does not reassign height.
        for (int j = 0;j < radio_value.size();j++){
            if (height.equals(radio_value.get(j).getText().toString())){
                radio_value.get(j).setChecked(true);
            }
        }
        // The body-type list covers the no-response option and the five named types, in field
        // order.
        radio_value2.add(radioNoResponceBody);
        radio_value2.add(radioSlim);
        radio_value2.add(radioAverage);
        radio_value2.add(radioAthletic);
        radio_value2.add(radioMuscular);
        radio_value2.add(radioCurvy);
        // This loop works the same way as the height loop. A label that matches none of the six
        // texts leaves every body button unchecked and body unchanged.
        for (int p = 0;p < radio_value2.size();p++){
            if (body.equals(radio_value2.get(p).getText().toString())){
                radio_value2.get(p).setChecked(true);
            }
        }

    }

    /**
     * This binds every view and registers this activity as the click listener for each one. It has
     * to come after setContentView, because findViewById searches the layout that call installed.
     */
    private void findViews() {
        layTv = (LinearLayout) findViewById(R.id.lay_tv);

        radioHeight = (RadioGroup) findViewById(R.id.radioHeight);
        radioNoResponce = (RadioButton) findViewById(R.id.radio_no_responce);
        radio1 = (RadioButton) findViewById(R.id.radio_1);
        radio2 = (RadioButton) findViewById(R.id.radio_2);
        radio3 = (RadioButton) findViewById(R.id.radio_3);
        radio4 = (RadioButton) findViewById(R.id.radio_4);
        radio5 = (RadioButton) findViewById(R.id.radio_5);
        radio6 = (RadioButton) findViewById(R.id.radio_6);
        radio7 = (RadioButton) findViewById(R.id.radio_7);
        radio8 = (RadioButton) findViewById(R.id.radio_8);
        radio9 = (RadioButton) findViewById(R.id.radio_9);
        radio10 = (RadioButton) findViewById(R.id.radio_10);
        radio11 = (RadioButton) findViewById(R.id.radio_11);
        radio12 = (RadioButton) findViewById(R.id.radio_12);
        radio13 = (RadioButton) findViewById(R.id.radio_13);
        radio14 = (RadioButton) findViewById(R.id.radio_14);
        radio15 = (RadioButton) findViewById(R.id.radio_15);
        radio16 = (RadioButton) findViewById(R.id.radio_16);
        radio17 = (RadioButton) findViewById(R.id.radio_17);
        radio18 = (RadioButton) findViewById(R.id.radio_18);
        radio19 = (RadioButton) findViewById(R.id.radio_19);
        radio20 = (RadioButton) findViewById(R.id.radio_20);
        radio21 = (RadioButton) findViewById(R.id.radio_21);
        radio22 = (RadioButton) findViewById(R.id.radio_22);
        radio23 = (RadioButton) findViewById(R.id.radio_23);
        radio24 = (RadioButton) findViewById(R.id.radio_24);
        radio25 = (RadioButton) findViewById(R.id.radio_25);
        radio26 = (RadioButton) findViewById(R.id.radio_26);
        radio27 = (RadioButton) findViewById(R.id.radio_27);
        radio28 = (RadioButton) findViewById(R.id.radio_28);
        radio29 = (RadioButton) findViewById(R.id.radio_29);
        radio30 = (RadioButton) findViewById(R.id.radio_30);
        radio31 = (RadioButton) findViewById(R.id.radio_31);
        radio32 = (RadioButton) findViewById(R.id.radio_32);
        radio33 = (RadioButton) findViewById(R.id.radio_33);
        radio34 = (RadioButton) findViewById(R.id.radio_34);
        radio35 = (RadioButton) findViewById(R.id.radio_35);
        radio36 = (RadioButton) findViewById(R.id.radio_36);
        radio37 = (RadioButton) findViewById(R.id.radio_37);
        radio38 = (RadioButton) findViewById(R.id.radio_38);
        radio39 = (RadioButton) findViewById(R.id.radio_39);
        radio40 = (RadioButton) findViewById(R.id.radio_40);
        radio41 = (RadioButton) findViewById(R.id.radio_41);
        radio42 = (RadioButton) findViewById(R.id.radio_42);
        radio43 = (RadioButton) findViewById(R.id.radio_43);
        radio44 = (RadioButton) findViewById(R.id.radio_44);
        radio45 = (RadioButton) findViewById(R.id.radio_45);
        radio46 = (RadioButton) findViewById(R.id.radio_46);
        radio47 = (RadioButton) findViewById(R.id.radio_47);
        radio48 = (RadioButton) findViewById(R.id.radio_48);
        radio49 = (RadioButton) findViewById(R.id.radio_49);
        radio50 = (RadioButton) findViewById(R.id.radio_50);
        radio51 = (RadioButton) findViewById(R.id.radio_51);
        radio52 = (RadioButton) findViewById(R.id.radio_52);
        radio53 = (RadioButton) findViewById(R.id.radio_53);
        radio54 = (RadioButton) findViewById(R.id.radio_54);
        radio55 = (RadioButton) findViewById(R.id.radio_55);
        radio56 = (RadioButton) findViewById(R.id.radio_56);
        radio57 = (RadioButton) findViewById(R.id.radio_57);
        radio58 = (RadioButton) findViewById(R.id.radio_58);
        radio59 = (RadioButton) findViewById(R.id.radio_59);
        radio60 = (RadioButton) findViewById(R.id.radio_60);
        radio61 = (RadioButton) findViewById(R.id.radio_61);
        radio62 = (RadioButton) findViewById(R.id.radio_62);
        radio63 = (RadioButton) findViewById(R.id.radio_63);
        radio64 = (RadioButton) findViewById(R.id.radio_64);
        radio65 = (RadioButton) findViewById(R.id.radio_65);
        radio66 = (RadioButton) findViewById(R.id.radio_66);
        radio67 = (RadioButton) findViewById(R.id.radio_67);
        radio68 = (RadioButton) findViewById(R.id.radio_68);
        radio69 = (RadioButton) findViewById(R.id.radio_69);
        radio70 = (RadioButton) findViewById(R.id.radio_70);
        radio71 = (RadioButton) findViewById(R.id.radio_71);
        radio72 = (RadioButton) findViewById(R.id.radio_72);
        radio73 = (RadioButton) findViewById(R.id.radio_73);
        radio74 = (RadioButton) findViewById(R.id.radio_74);
        radio75 = (RadioButton) findViewById(R.id.radio_75);
        radio76 = (RadioButton) findViewById(R.id.radio_76);
        radio77 = (RadioButton) findViewById(R.id.radio_77);
        radio78 = (RadioButton) findViewById(R.id.radio_78);
        radio79 = (RadioButton) findViewById(R.id.radio_79);
        radio80 = (RadioButton) findViewById(R.id.radio_80);
        radio81 = (RadioButton) findViewById(R.id.radio_81);

        radioBodytype = (RadioGroup) findViewById(R.id.radioBodytype);
        radioNoResponceBody = (RadioButton) findViewById(R.id.radio_no_responce_body);
        radioSlim = (RadioButton) findViewById(R.id.radio_slim);
        radioAverage = (RadioButton) findViewById(R.id.radio_average);
        radioAthletic = (RadioButton) findViewById(R.id.radio_athletic);
        radioMuscular = (RadioButton) findViewById(R.id.radio_muscular);
        radioCurvy = (RadioButton) findViewById(R.id.radio_curvy);


        // The back image is the one view besides the radio buttons that has a listener; onClick
        // handles it by saving the choices and closing the screen.
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);


        // All 82 height buttons share this one listener, and onClick identifies which was pressed
        // by comparing references.
        radioNoResponce.setOnClickListener(this);
        radio1.setOnClickListener(this);
        radio2.setOnClickListener(this);
        radio3.setOnClickListener(this);
        radio4.setOnClickListener(this);
        radio5.setOnClickListener(this);
        radio6.setOnClickListener(this);
        radio7.setOnClickListener(this);
        radio8.setOnClickListener(this);
        radio9.setOnClickListener(this);
        radio10.setOnClickListener(this);
        radio11.setOnClickListener(this);
        radio12.setOnClickListener(this);
        radio13.setOnClickListener(this);
        radio14.setOnClickListener(this);
        radio15.setOnClickListener(this);
        radio16.setOnClickListener(this);
        radio17.setOnClickListener(this);
        radio18.setOnClickListener(this);
        radio19.setOnClickListener(this);
        radio20.setOnClickListener(this);
        radio21.setOnClickListener(this);
        radio22.setOnClickListener(this);
        radio23.setOnClickListener(this);
        radio24.setOnClickListener(this);
        radio25.setOnClickListener(this);
        radio26.setOnClickListener(this);
        radio27.setOnClickListener(this);
        radio28.setOnClickListener(this);
        radio29.setOnClickListener(this);
        radio30.setOnClickListener(this);
        radio31.setOnClickListener(this);
        radio32.setOnClickListener(this);
        radio33.setOnClickListener(this);
        radio34.setOnClickListener(this);
        radio35.setOnClickListener(this);
        radio36.setOnClickListener(this);
        radio37.setOnClickListener(this);
        radio38.setOnClickListener(this);
        radio39.setOnClickListener(this);
        radio40.setOnClickListener(this);
        radio41.setOnClickListener(this);
        radio42.setOnClickListener(this);
        radio43.setOnClickListener(this);
        radio44.setOnClickListener(this);
        radio45.setOnClickListener(this);
        radio46.setOnClickListener(this);
        radio47.setOnClickListener(this);
        radio48.setOnClickListener(this);
        radio49.setOnClickListener(this);
        radio50.setOnClickListener(this);
        radio51.setOnClickListener(this);
        radio52.setOnClickListener(this);
        radio53.setOnClickListener(this);
        radio54.setOnClickListener(this);
        radio55.setOnClickListener(this);
        radio56.setOnClickListener(this);
        radio57.setOnClickListener(this);
        radio58.setOnClickListener(this);
        radio59.setOnClickListener(this);
        radio60.setOnClickListener(this);
        radio61.setOnClickListener(this);
        radio62.setOnClickListener(this);
        radio63.setOnClickListener(this);
        radio64.setOnClickListener(this);
        radio65.setOnClickListener(this);
        radio66.setOnClickListener(this);
        radio67.setOnClickListener(this);
        radio68.setOnClickListener(this);
        radio69.setOnClickListener(this);
        radio70.setOnClickListener(this);
        radio71.setOnClickListener(this);
        radio72.setOnClickListener(this);
        radio73.setOnClickListener(this);
        radio74.setOnClickListener(this);
        radio75.setOnClickListener(this);
        radio76.setOnClickListener(this);
        radio77.setOnClickListener(this);
        radio78.setOnClickListener(this);
        radio79.setOnClickListener(this);
        radio80.setOnClickListener(this);
        radio81.setOnClickListener(this);


        // The six body buttons are registered the same way, so their clicks reach the body
        // branches at the end of onClick.
        radioNoResponceBody.setOnClickListener(this);
        radioSlim.setOnClickListener(this);
        radioAverage.setOnClickListener(this);
        radioAthletic.setOnClickListener(this);
        radioMuscular.setOnClickListener(this);
        radioCurvy.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Both updates are only queued here. finish() runs right away, so the server replies are
        // handled after the screen has started closing. The height request is queued before the
        // body request.
        if (v == imgBack) {
            Update_Height();
            Update_Body();
           finish();
        } else if (v == radioNoResponce){
            // Each height branch stores the clicked button's text. Tapping an already-checked
            // button stores the same text again, which leaves height unchanged.
            height = radioNoResponce.getText().toString();
        } else if (v == radio1){
    height = radio1.getText().toString();
        } else if (v == radio2){
    height = radio2.getText().toString();
        } else if (v == radio3){
    height = radio3.getText().toString();
        } else if (v == radio4){
    height = radio4.getText().toString();
        } else if (v == radio5){
    height = radio5.getText().toString();
        } else if (v == radio6){
    height = radio6.getText().toString();
        } else if (v == radio7){
    height = radio7.getText().toString();
        } else if (v == radio8){
    height = radio8.getText().toString();
        } else if (v == radio9){
    height = radio9.getText().toString();
        } else if (v == radio10){
    height = radio10.getText().toString();
        } else if (v == radio11){
    height = radio11.getText().toString();
        } else if (v == radio12){
    height = radio12.getText().toString();
        } else if (v == radio13){
    height = radio13.getText().toString();
        } else if (v == radio14){
    height = radio14.getText().toString();
        } else if (v == radio15){
    height = radio15.getText().toString();
        } else if (v == radio16){
    height = radio16.getText().toString();
        } else if (v == radio17){
    height = radio17.getText().toString();
        } else if (v == radio18){
    height = radio18.getText().toString();
        } else if (v == radio19){
    height = radio19.getText().toString();
        } else if (v == radio20){
    height = radio20.getText().toString();
        } else if (v == radio21){
    height = radio21.getText().toString();
        } else if (v == radio22){
    height = radio22.getText().toString();
        } else if (v == radio23){
    height = radio23.getText().toString();
        } else if (v == radio24){
    height = radio24.getText().toString();
        } else if (v == radio25){
    height = radio25.getText().toString();
        } else if (v == radio26){
    height = radio26.getText().toString();
        } else if (v == radio27){
    height = radio27.getText().toString();
        } else if (v == radio28){
    height = radio28.getText().toString();
        } else if (v == radio29){
    height = radio29.getText().toString();
        } else if (v == radio30){
    height = radio30.getText().toString();
        } else if (v == radio31){
    height = radio31.getText().toString();
        } else if (v == radio32){
    height = radio32.getText().toString();
        } else if (v == radio33){
    height = radio33.getText().toString();
        } else if (v == radio34){
    height = radio34.getText().toString();
        } else if (v == radio35){
    height = radio35.getText().toString();
        } else if (v == radio36){
    height = radio36.getText().toString();
        } else if (v == radio37){
    height = radio37.getText().toString();
        } else if (v == radio38){
    height = radio38.getText().toString();
        } else if (v == radio39){
    height = radio39.getText().toString();
        } else if (v == radio40){
    height = radio40.getText().toString();
        } else if (v == radio41){
    height = radio41.getText().toString();
        } else if (v == radio42){
    height = radio42.getText().toString();
        } else if (v == radio43){
    height = radio43.getText().toString();
        } else if (v == radio44){
    height = radio44.getText().toString();
        } else if (v == radio45){
    height = radio45.getText().toString();
        } else if (v == radio46){
    height = radio46.getText().toString();
        } else if (v == radio47){
    height = radio47.getText().toString();
        } else if (v == radio48){
    height = radio48.getText().toString();
        } else if (v == radio49){
    height = radio49.getText().toString();
        } else if (v == radio50){
    height = radio50.getText().toString();
        } else if (v == radio51){
    height = radio51.getText().toString();
        } else if (v == radio52){
    height = radio52.getText().toString();
        } else if (v == radio53){
    height = radio53.getText().toString();
        } else if (v == radio54){
    height = radio54.getText().toString();
        } else if (v == radio55){
    height = radio55.getText().toString();
        } else if (v == radio56){
    height = radio56.getText().toString();
        } else if (v == radio57){
    height = radio57.getText().toString();
        } else if (v == radio58){
    height = radio58.getText().toString();
        } else if (v == radio59){
    height = radio59.getText().toString();
        } else if (v == radio60){
    height = radio60.getText().toString();
        } else if (v == radio61){
    height = radio61.getText().toString();
        } else if (v == radio62){
    height = radio62.getText().toString();
        } else if (v == radio63){
    height = radio63.getText().toString();
        } else if (v == radio64){
    height = radio64.getText().toString();
        } else if (v == radio65){
    height = radio65.getText().toString();
        } else if (v == radio66){
    height = radio66.getText().toString();
        } else if (v == radio67){
    height = radio67.getText().toString();
        } else if (v == radio68){
    height = radio68.getText().toString();
        } else if (v == radio69){
    height = radio69.getText().toString();
        } else if (v == radio70){
    height = radio70.getText().toString();
        } else if (v == radio71){
    height = radio71.getText().toString();
        } else if (v == radio72){
    height = radio72.getText().toString();
        } else if (v == radio73){
    height = radio73.getText().toString();
        } else if (v == radio74){
    height = radio74.getText().toString();
        } else if (v == radio75){
    height = radio75.getText().toString();
        } else if (v == radio76){
    height = radio76.getText().toString();
        } else if (v == radio77){
    height = radio77.getText().toString();
        } else if (v == radio78){
    height = radio78.getText().toString();
        } else if (v == radio79){
    height = radio79.getText().toString();
        } else if (v == radio80){
    height = radio80.getText().toString();
        } else if (v == radio81){
    height = radio81.getText().toString();
        } else if (v == radioNoResponceBody){
            body = radioNoResponceBody.getText().toString();
        } else if (v == radioSlim){
            body = radioSlim.getText().toString();
        } else if (v == radioAverage){
            body = radioAverage.getText().toString();
        } else if (v == radioAthletic){
            body = radioAthletic.getText().toString();
        } else if (v == radioMuscular){
            body = radioMuscular.getText().toString();
        } else if (v == radioCurvy){
            body = radioCurvy.getText().toString();
        }
    }
    /**
     * This posts the current height for the stored user. It returns nothing; success and failure
     * are handled later in the two listeners, and the success path does not change any field or
     * view.
     */
    private void Update_Height() {
        // The endpoint is the script name appended to the base string AppData.api.
        String url = AppData.api + "update_appea_height.php";
        // This is the same preferences file that Update_Body reads.
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // The user id is read as a string, and "0" is used when the preference key is absent.
        String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap();
        params.put("user_id", user_id);
        // The value sent is whatever text the chosen button shows, including the no-response
        // button's text. If no click happened, it is the starting value.
        params.put("appea_height", height);

        // The request takes the POST method, the URL, the parameter map, and the success and error
        // listeners. The success listener receives the reply already parsed as a JSONObject.
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the exact string "None" under "Error" counts as success. If
                            // "Error" is missing or not convertible to a string, getString throws
                            // a JSONException, which the catch below handles.
                            String error = response.getString("Error");
                            if (error.equals("None")) {

                                response.getJSONObject("Responsedata");

                            }
                        } catch (JSONException e) {
                            // JSON problems are only printed to the stack trace, so the user sees
                            // no message for a malformed reply.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // Network or HTTP failures reach this listener instead, and the error's string
                // form is shown in a long toast.
                Toast.makeText(AppearanceActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * This mirrors Update_Height but posts the body value under appea_body. The two requests are
     * independent: one can fail while the other succeeds, and nothing here orders their
     * completion.
     */
    private void Update_Body() {
        String url = AppData.api + "update_appea_body.php";
        // The user id is read from the same preferences file and key as in Update_Height, with the
        // same "0" default.
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        String user_id = token.getString(AppData.sp_user_id, "0");

        Map<String, String> params = new HashMap();
        params.put("user_id", user_id);
        // As with height, this is the chosen button's text, or the starting value if no body
        // button was clicked.
        params.put("appea_body", body);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The success check is the same as for height: only "None" passes, and
                            // a missing "Error" field ends up in the catch.
                            String error = response.getString("Error");
                            if (error.equals("None")) {

                                response.getJSONObject("Responsedata");

                            }
                        } catch (JSONException e) {
                            // As for height, a malformed reply is only printed to the stack trace.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError response) {
                // A failed body request shows its own toast, so a double failure can produce two
                // toasts in a row.
                Toast.makeText(AppearanceActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onBackPressed() {
        Update_Height();
        Update_Body();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The superclass call comes first so the framework still saves the view hierarchy. The two
        // strings are then stored under the keys onCreate reads. For example, if the user taps
        // radio5 and then rotates the screen, height holds radio5's text, is restored at onCreate,
        // and the matching loop checks radio5 again.
        super.onSaveInstanceState(outState);
        outState.putString("height", height);
        outState.putString("body", body);
    }
}
