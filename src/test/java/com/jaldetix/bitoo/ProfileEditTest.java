/*
 * Covers the signed-in user's profile tab and the editor screens its rows open. Each test checks
 * what an editor preselects, what it saves to backend.users for user 1, and what the profile shows
 * afterwards. edit taps a row, stops the main screen and opens the started editor. leave closes
 * the editor by its back arrow or the back key, checks the saved fields, and brings the main
 * screen back through restart, start and resume. button and checked walk the editor's view tree,
 * one to find a labelled check box or radio and the other to list the checked ones as comma-joined
 * labels.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;

import io.apptik.widget.MultiSlider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ProfileEditTest extends AppTest {

    private ActivityController<MainActivity> main;

    private void openProfile() throws Exception {
        openMain();
        main = mainController;
        main.get().findViewById(R.id.tab_profile).performClick();
        // The relationship text reading Single is the sign that the profile data has loaded.
        settle();
        assertEquals("Single", shown(R.id.txt_relation_status));
    }

    private String shown(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private String stored(String field) {
        synchronized (backend) {
            // Read under the backend lock, as these tests also write to the backend under that
            // lock.
            return backend.users.get("1").get(field);
        }
    }

    /** Taps a profile row and opens the editor it starts; the main screen goes to the back. */
    private Activity edit(int row) throws Exception {
        main.get().findViewById(row).performClick();
        Intent intent = nextStarted();
        // Pausing and stopping the main screen matches it being covered by the editor, so leave
        // can bring it back with restart.
        main.pause().stop();
        return open(intent);
    }

    /** Leaves by the arrow (0: back key), checks the stored field/value pairs, then the profile resumes. */
    private void leave(Activity editor, int arrow, String... pairs) {
        // Arrow 0 means the back key; any other value is the id of the editor's own back control.
        if (arrow != 0) {
            editor.findViewById(arrow).performClick();
        } else {
            editor.onBackPressed();
        }
        // Either way out must finish the editor. settle then lets the save complete before the
        // stored fields are compared.
        assertTrue(editor.isFinishing());
        settle();
        // pairs alternates field and value, for example "smoker", "Smoker". An odd count would
        // index past the end.
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(pairs[i + 1], stored(pairs[i]));
        }
        // Restarting the main screen returns the profile to the front, and settle lets it show the
        // saved values.
        main.restart().start().resume();
        settle();
    }

    private static CompoundButton button(View view, String label) {
        // Searches depth-first for the first check box or radio whose text equals the label
        // exactly. It returns null if there is none, which makes the caller's performClick throw.
        if (view instanceof CompoundButton && ((CompoundButton) view).getText().toString().equals(label)) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = button(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Labels of the checked boxes and radios, in screen order, joined by ",". */
    private static String checked(View view) {
        // A compound button yields its label plus a comma when checked. A group joins its children
        // in order, so two checked buttons give, for example, "Athletic,168 cm,".
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? ((CompoundButton) view).getText() + "," : "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(checked(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void singleChoiceEditorsPreselectAndSaveTheClickedLabel() throws Exception {
        openProfile();
        // Each row holds the profile row id, the shown text id, the backend field, the preselected
        // label and the label to click.
        Object[][] cases = {
                {R.id.relation_status, R.id.txt_relation_status, "relationship", "Single", "It's complicated"},
                {R.id.children, R.id.txt_children, "children", "No children", "Want children"},
                {R.id.smoker, R.id.txt_smoker, "smoker", "Non-smoker", "Occasional smoker"},
                {R.id.living_situation, R.id.txt_living_situation, "living", "Shared flat", "With parents"},
                {R.id.education, R.id.txt_education, "education", "Some university", "Postgraduate"},
                {R.id.religion, R.id.txt_religion, "religious", "Not religious", "Buddhist"}};
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            String label = (String) c[4];
            Activity editor = edit((int) c[0]);
            assertEquals(c[3] + ",", checked(root(editor)));
            button(root(editor), label).performClick();
            assertEquals(label + ",", checked(root(editor)));
            // Even cases leave by the img_back arrow and odd ones by the back key, so both exits
            // are shown to save.
            leave(editor, i % 2 == 0 ? R.id.img_back : 0, (String) c[2], label);
            assertEquals(label, shown((int) c[1]));
        }
    }

    @Test
    public void choiceMadeBeforeTheEditorIsRecreatedIsSaved() throws Exception {
        openProfile();
        main.get().findViewById(R.id.children).performClick();
        Intent intent = nextStarted();
        main.pause().stop();
        ActivityController<ChildrenActivity> editor = Robolectric.buildActivity(ChildrenActivity.class, intent).setup();
        button(root(editor.get()), "Want children").performClick();
        // After the click, recreating the editor must keep the choice checked and still save it
        // when the back key closes the new instance.
        editor.recreate();
        assertEquals("Want children,", checked(root(editor.get())));
        leave(editor.get(), 0, "children", "Want children");
    }

    @Test
    public void professionAndAppearanceSaveBothTheirFields() throws Exception {
        openProfile();
        Activity editor = edit(R.id.proffession);
        assertEquals("Employee,", checked(root(editor)));
        EditText job = editor.findViewById(R.id.edt_des);
        assertEquals("Graphic designer at a small studio", job.getText().toString());
        button(root(editor), "Self-employed").performClick();
        job.setText("Freelance illustrator");
        leave(editor, 0, "profession", "Self-employed", "job_desc", "Freelance illustrator");
        // The profile row shows the choice and the job text joined by a comma and a space.
        assertEquals("Self-employed, Freelance illustrator", shown(R.id.txt_proffession));

        editor = edit(R.id.appeareance);
        assertEquals("Athletic,168 cm,", checked(root(editor)));
        button(root(editor), "Curvy").performClick();
        button(root(editor), "175 cm").performClick();
        // Appearance stores height and body in separate fields, and the row shows height first.
        leave(editor, R.id.img_back, "appea_height", "175 cm", "appea_body", "Curvy");
        assertEquals("175 cm, Curvy", shown(R.id.txt_appeareance));
    }

    @Test
    public void interestsAndLanguagesTickAndUntickBoxes() throws Exception {
        openProfile();
        Activity editor = edit(R.id.interastedin_two);
        assertEquals("Flirt/Date,Chat,", checked(root(editor)));
        button(root(editor), "Chat").performClick();
        button(root(editor), "Meet new people").performClick();
        // Unticking Chat and ticking Meet new people saves the checked labels in screen order, not
        // click order.
        leave(editor, R.id.img_back, "interests", "Flirt/Date,Meet new people,");
        assertEquals("Flirt/Date,Meet new people,", shown(R.id.txt_interastedin_two));

        editor = edit(R.id.language);
        assertEquals("English,German,", checked(root(editor)));
        button(root(editor), "English").performClick();
        button(root(editor), "French").performClick();
        // French comes before German here, again following screen order rather than the order of
        // the taps.
        leave(editor, 0, "languages", "French,German,");
        assertEquals("French,German,", shown(R.id.txt_language));
    }

    @Test
    public void lookingForGenderAndAgeRangeFromRadioAndSliders() throws Exception {
        openProfile();
        assertEquals("male (25-40 years)", shown(R.id.txt_interastedin_one));
        Activity editor = edit(R.id.interastedin_one);
        assertEquals("male,", checked(root(editor)));
        MultiSlider age = editor.findViewById(R.id.range_slider5);
        assertEquals(25, age.getThumb(0).getValue());
        assertEquals(40, age.getThumb(1).getValue());
        button(root(editor), "female").performClick();
        // Moving both thumbs updates the age label at once. The values are saved as separate start
        // and end fields.
        age.getThumb(0).setValue(30);
        age.getThumb(1).setValue(45);
        assertEquals("Age 30 - 45 years", ((TextView) editor.findViewById(R.id.txtage)).getText().toString());
        leave(editor, R.id.back, "looking_gender", "female", "looking_age_start", "30", "looking_age_end", "45");
        assertEquals("female (30-45 years)", shown(R.id.txt_interastedin_one));
    }

    @Test
    public void hometownPickSkipsOnlyTheNextRefresh() throws Exception {
        openProfile();
        main.get().findViewById(R.id.hometown).performClick();
        Intent pick = nextStarted();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, pick.getAction());
        main.pause().stop();
        // The place result reaches the main screen while it is stopped and is saved before the
        // screen returns.
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "Hamburg")
                .putExtra(PlacePicker.EXTRA_LATITUDE, 53.55).putExtra(PlacePicker.EXTRA_LONGITUDE, 9.99));
        settle();
        assertEquals("Hamburg 53.55 9.99", stored("hometown") + " " + stored("latitude") + " " + stored("longitude"));
        synchronized (backend) {
            // A change to about_me on the backend while the profile is away is not shown on the
            // next resume; that resume is the refresh the hometown pick skips.
            backend.users.get("1").put("about_me", "Changed elsewhere");
        }
        main.restart().start().resume();
        settle();
        assertEquals("Hamburg", shown(R.id.txt_home));
        assertEquals("Coffee, bikes and long walks by the Spree.", shown(R.id.txt_about_me));

        Activity editor = edit(R.id.smoker);
        button(root(editor), "Smoker").performClick();
        // After the following editor round trip the profile loads again: the new about_me appears,
        // and the hometown stays.
        leave(editor, R.id.img_back, "smoker", "Smoker");
        assertEquals("Smoker", shown(R.id.txt_smoker));
        assertEquals("Changed elsewhere", shown(R.id.txt_about_me));
        assertEquals("Hamburg", shown(R.id.txt_home));
    }

    @Test
    public void aboutMeDialogCountsCharactersAndSaves() throws Exception {
        openProfile();
        main.get().findViewById(R.id.txt_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edt_about_me);
        TextView count = dialog.findViewById(R.id.txt_text_count);
        assertEquals("Coffee, bikes and long walks by the Spree.", text.getText().toString());
        // Text of 300 characters makes the counter read 250/250. The next text, 18 letters and
        // spaces, reads 18/250.
        text.setText(new String(new char[300]).replace('\0', 'x'));
        assertEquals("250/250", count.getText().toString());
        text.setText("Rowing on weekends");
        assertEquals("18/250", count.getText().toString());
        // Closing by the back arrow dismisses the dialog, and the text reaches both the backend
        // and the profile row.
        dialog.findViewById(R.id.img_back).performClick();
        assertFalse(dialog.isShowing());
        settle();
        assertEquals("Rowing on weekends", stored("about_me"));
        assertEquals("Rowing on weekends", shown(R.id.txt_about_me));
    }
}
