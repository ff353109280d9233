/*
 * Shows a checklist of languages, pre-checks the boxes named in the comma-separated "lan" extra,
 * and on leaving posts the checked labels with the stored user id to update_languages.php.
 * onCreate binds the views through findViews, gathers the same boxes into check_value and ticks
 * those whose label text matches an incoming name. Update_Language reads the fields directly,
 * rebuilds the shared lang string and queues the request. Both the back image and the system back
 * button call Update_Language and then finish, so the save request is sent while the screen closes
 * and its reply arrives after it has gone.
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

public class LanguageActivity extends AppCompatActivity {

    /**
     * Each box's visible label is both what incoming names are matched against and the value sent
     * to the server, so the label text is the stored language name.
     */
    private CheckBox checkArabic, checkBrazilian, checkBritishEnglish, checkCatalan, checkChinese, checkCroatian,
            checkCzech, checkDanish, checkEnglish, checkEuropeanPortuguese, checkFinnish, checkFrench, checkGerman,
            checkGreek, checkHebrew, checkHungarian, checkIndonesian, checkItalian, checkJapanese, checkKorean,
            checkMalay, checkNorwegianBokmal, checkPolish, checkPortuguese, checkRomanian, checkRussian,
            checkSimplifiedChinese, checkSlovak, checkSpanish, checkSwedish, checkThai, checkTraditionalChinese,
            checkTurkish, checkUkrainian, checkVietnamese;

    private ImageView imgBack;
    /**
     * Holds the comma list received from the intent; Update_Language overwrites it with the newly
     * checked list before sending.
     */
    String lang = "";

    /**
     * The same boxes as the fields, in the same order; only the pre-check loop in onCreate reads
     * this list.
     */
    ArrayList<CheckBox> check_value = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        // The launching intent must carry extras with a "lan" string, because the split below
        // needs a non-null value.
        lang = getIntent().getExtras().getString("lan");


        // Must run before the adds below, which read the fields it assigns.
        findViews();

        check_value.add(checkArabic);
        check_value.add(checkBrazilian);
        check_value.add(checkBritishEnglish);
        check_value.add(checkCatalan);
        check_value.add(checkChinese);
        check_value.add(checkCroatian);
        check_value.add(checkCzech);
        check_value.add(checkDanish);
        check_value.add(checkEnglish);
        check_value.add(checkEuropeanPortuguese);
        check_value.add(checkFinnish);
        check_value.add(checkFrench);
        check_value.add(checkGerman);
        check_value.add(checkGreek);
        check_value.add(checkHebrew);
        check_value.add(checkHungarian);
        check_value.add(checkIndonesian);
        check_value.add(checkItalian);
        check_value.add(checkJapanese);
        check_value.add(checkKorean);
        check_value.add(checkMalay);
        check_value.add(checkNorwegianBokmal);
        check_value.add(checkPolish);
        check_value.add(checkPortuguese);
        check_value.add(checkRomanian);
        check_value.add(checkRussian);
        check_value.add(checkSimplifiedChinese);
        check_value.add(checkSlovak);
        check_value.add(checkSpanish);
        check_value.add(checkSwedish);
        check_value.add(checkThai);
        check_value.add(checkTraditionalChinese);
        check_value.add(checkTurkish);
        check_value.add(checkUkrainian);
        check_value.add(checkVietnamese);

        // Java's split drops trailing empty strings, so the comma-terminated form that
        // Update_Language builds, such as "English,French,", yields just ["English","French"].
        String[] lang_array = lang.split(",");

        for (int i = 0; i < lang_array.length; i++) {

            String temp = lang_array[i];

            for (int j = 0; j < check_value.size(); j++) {
                // The comparison is exact and case-sensitive against the label, so a space after a
                // comma (" French") or a different spelling leaves the box unchecked.
                if (temp.equals(check_value.get(j).getText().toString()))
                    check_value.get(j).setChecked(true);
            }
        }
    }

    /**
     * Binds every checkbox by id and wires the back image. It must run after setContentView, since
     * the lookups search the inflated layout.
     */
    private void findViews() {
        checkArabic = (CheckBox) findViewById(R.id.check_arabic);
        checkBrazilian = (CheckBox) findViewById(R.id.check_brazilian);
        checkBritishEnglish = (CheckBox) findViewById(R.id.check_british_english);
        checkCatalan = (CheckBox) findViewById(R.id.check_catalan);
        checkChinese = (CheckBox) findViewById(R.id.check_chinese);
        checkCroatian = (CheckBox) findViewById(R.id.check_croatian);
        checkCzech = (CheckBox) findViewById(R.id.check_czech);
        checkDanish = (CheckBox) findViewById(R.id.check_danish);
        checkEnglish = (CheckBox) findViewById(R.id.check_english);
        checkEuropeanPortuguese = (CheckBox) findViewById(R.id.check_european_portuguees);
        checkFinnish = (CheckBox) findViewById(R.id.check_finnish);
        checkFrench = (CheckBox) findViewById(R.id.check_french);
        checkGerman = (CheckBox) findViewById(R.id.check_german);
        checkGreek = (CheckBox) findViewById(R.id.check_greek);
        checkHebrew = (CheckBox) findViewById(R.id.check_hebrew);
        checkHungarian = (CheckBox) findViewById(R.id.check_hungarian);
        checkIndonesian = (CheckBox) findViewById(R.id.check_indonesian);
        checkItalian = (CheckBox) findViewById(R.id.check_italian);
        checkJapanese = (CheckBox) findViewById(R.id.check_japanese);
        checkKorean = (CheckBox) findViewById(R.id.check_Korean);
        checkMalay = (CheckBox) findViewById(R.id.check_malay);
        checkNorwegianBokmal = (CheckBox) findViewById(R.id.check_norwegian_bokmal);
        checkPolish = (CheckBox) findViewById(R.id.check_polish);
        checkPortuguese = (CheckBox) findViewById(R.id.check_portuguese);
        checkRomanian = (CheckBox) findViewById(R.id.check_romanian);
        checkRussian = (CheckBox) findViewById(R.id.check_russian);
        checkSimplifiedChinese = (CheckBox) findViewById(R.id.check_simplified_chinese);
        checkSlovak = (CheckBox) findViewById(R.id.check_slovak);
        checkSpanish = (CheckBox) findViewById(R.id.check_spanish);
        checkSwedish = (CheckBox) findViewById(R.id.check_swedish);
        checkThai = (CheckBox) findViewById(R.id.check_thai);
        checkTraditionalChinese = (CheckBox) findViewById(R.id.check_traditional_chinese);
        checkTurkish = (CheckBox) findViewById(R.id.check_turkish);
        checkUkrainian = (CheckBox) findViewById(R.id.check_ukrainian);
        checkVietnamese = (CheckBox) findViewById(R.id.check_vietnamese);
        imgBack = (ImageView) findViewById(R.id.img_back);

        // Tapping back saves first, then closes. The request is only queued, so finish() does not
        // wait for the server.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Update_Language();
                finish();
            }
        });
    }

    /**
     * Collects the checked labels in the fixed order of the checks below, not in the order the
     * user ticked them, and posts them as one string.
     */
    private void Update_Language() {


        final String url = AppData.api + "update_languages.php";
        SharedPreferences token = getApplicationContext().getSharedPreferences(AppData.sp_user_info, MODE_PRIVATE);
        // When no id is stored, the request is sent with user_id "0".
        final String user_id = token.getString(AppData.sp_user_id, "0");


        ArrayList<String> strlist = new ArrayList<>();

        if (checkArabic.isChecked()) strlist.add(checkArabic.getText().toString());
        if (checkBrazilian.isChecked()) strlist.add(checkBrazilian.getText().toString());
        if (checkBritishEnglish.isChecked()) strlist.add(checkBritishEnglish.getText().toString());
        if (checkCatalan.isChecked()) strlist.add(checkCatalan.getText().toString());
        if (checkChinese.isChecked()) strlist.add(checkChinese.getText().toString());
        if (checkCroatian.isChecked()) strlist.add(checkCroatian.getText().toString());
        if (checkCzech.isChecked()) strlist.add(checkCzech.getText().toString());
        if (checkDanish.isChecked()) strlist.add(checkDanish.getText().toString());
        if (checkEnglish.isChecked()) strlist.add(checkEnglish.getText().toString());
        if (checkEuropeanPortuguese.isChecked())
            strlist.add(checkEuropeanPortuguese.getText().toString());
        if (checkFinnish.isChecked()) strlist.add(checkFinnish.getText().toString());
        if (checkFrench.isChecked()) strlist.add(checkFrench.getText().toString());
        if (checkGerman.isChecked()) strlist.add(checkGerman.getText().toString());
        if (checkGreek.isChecked()) strlist.add(checkGreek.getText().toString());
        if (checkHebrew.isChecked()) strlist.add(checkHebrew.getText().toString());
        if (checkHungarian.isChecked()) strlist.add(checkHungarian.getText().toString());
        if (checkIndonesian.isChecked()) strlist.add(checkIndonesian.getText().toString());
        if (checkItalian.isChecked()) strlist.add(checkItalian.getText().toString());
        if (checkJapanese.isChecked()) strlist.add(checkJapanese.getText().toString());
        if (checkKorean.isChecked()) strlist.add(checkKorean.getText().toString());
        if (checkMalay.isChecked()) strlist.add(checkMalay.getText().toString());
        if (checkNorwegianBokmal.isChecked())
            strlist.add(checkNorwegianBokmal.getText().toString());
        if (checkPolish.isChecked()) strlist.add(checkPolish.getText().toString());
        if (checkPortuguese.isChecked()) strlist.add(checkPortuguese.getText().toString());
        if (checkRomanian.isChecked()) strlist.add(checkRomanian.getText().toString());
        if (checkRussian.isChecked()) strlist.add(checkRussian.getText().toString());
        if (checkSimplifiedChinese.isChecked())
            strlist.add(checkSimplifiedChinese.getText().toString());
        if (checkSlovak.isChecked()) strlist.add(checkSlovak.getText().toString());
        if (checkSpanish.isChecked()) strlist.add(checkSpanish.getText().toString());
        if (checkSwedish.isChecked()) strlist.add(checkSwedish.getText().toString());
        if (checkThai.isChecked()) strlist.add(checkThai.getText().toString());
        if (checkTraditionalChinese.isChecked())
            strlist.add(checkTraditionalChinese.getText().toString());
        if (checkTurkish.isChecked()) strlist.add(checkTurkish.getText().toString());
        if (checkUkrainian.isChecked()) strlist.add(checkUkrainian.getText().toString());
        if (checkVietnamese.isChecked()) strlist.add(checkVietnamese.getText().toString());

        // Every name is followed by a comma: Arabic and Thai checked gives "Arabic,Thai,", and
        // nothing checked gives an empty string. This is the format onCreate splits back apart.
        lang = "";
        for (int i = 0; i < strlist.size(); i++) {
            lang = lang.concat(strlist.get(i));
            lang = lang.concat(",");
        }



        Map<String, String> params = new HashMap<>();

        params.put("user_id", user_id);
        params.put("languages", lang);

        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A success reply is only read for "Responsedata", and the value is discarded,
                    // so nothing on the device changes. A reply with no "Error" key throws
                    // JSONException, which is only printed.
                    if (response.getString("Error").equals("None")) {

                        response.getJSONObject("Responsedata");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network and server failures are shown in a toast; the activity has already
            // closed.
            @Override
            public void onErrorResponse(VolleyError response) {
                Toast.makeText(LanguageActivity.this, response.toString(), Toast.LENGTH_LONG).show();
            }
        });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsObjRequest);

    }

    /**
     * The system back button saves and closes in the same way as the back image.
     */
    @Override
    public void onBackPressed() {
        Update_Language();
        finish();
    }
}
