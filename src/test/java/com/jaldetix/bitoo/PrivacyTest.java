/*
 * Tests the privacy settings screen, reached from the main screen through Settings, against the
 * settings and users maps of the test backend for user 1. privacy() opens the screen and waits for
 * the loaded flags. flip taps a switch and waits until the backend holds the expected value, so
 * each change is checked from the tap to the stored string. The VIP-only switches are tried first
 * without the user's vip flag and then with it.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Switch;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PrivacyTest extends AppTest {

    /** Opens Settings → Privacy from the main screen and waits for the flags to load (radar is on). */
    private Activity privacy() throws Exception {
        openMain().findViewById(R.id.setting).performClick();
        open(nextStarted()).findViewById(R.id.txt_privarcy).performClick();
        Activity privacy = open(nextStarted());
        waitFor("flags", () -> ((Switch) privacy.findViewById(R.id.swich_radar)).isChecked());
        return privacy;
    }

    private static void flip(Activity screen, int id, String key, String stored) {
        screen.findViewById(id).performClick();
        // Waits on the stored string in backend.settings for user 1, so a value that never arrives
        // fails the wait.
        waitFor(key + " " + stored, () -> stored.equals(backend.settings.get("1").get(key)));
    }

    @Test
    public void privacyFlagsLoadAndChange() throws Exception {
        // Tracking is stored as off before the screen loads, so the switch starts unchecked.
        backend.settings.get("1").put("location_tracking", "0");
        Activity privacy = privacy();
        assertFalse(((Switch) privacy.findViewById(R.id.swich_tacker)).isChecked());
        flip(privacy, R.id.swich_tacker, "location_tracking", "1");
        flip(privacy, R.id.swich_radar, "activate_radar", "0");
        // With the server out of reach the change is not saved, and the user is told.
        AppData.api = unreachable();
        // The toast carries the failure's name, and the stored value stays at the 1 saved by the
        // earlier flip.
        privacy.findViewById(R.id.swich_tacker).performClick();
        waitFor("error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NoConnectionError"));
        assertEquals("1", backend.settings.get("1").get("location_tracking"));
    }

    @Test
    public void ghostAndHighlightNeedVip() throws Exception {
        Map<String, String> flags = backend.settings.get("1");
        Activity privacy = privacy();
        // For a non-VIP user the ghost switch springs back to off.
        privacy.findViewById(R.id.swich_ghost).performClick();
        assertFalse(((Switch) privacy.findViewById(R.id.swich_ghost)).isChecked());
        // The first refusal only arms the dialog (PrivacySettingActivity.ShowDialog); later ones show it.
        for (int id : new int[]{R.id.swich_highlight_profile, R.id.swich_ghost}) {
            privacy.findViewById(id).performClick();
            assertFalse(((Switch) privacy.findViewById(id)).isChecked());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("VIP feature"));
            dialog.findViewById(R.id.vip).performClick();
            assertEquals(BecomeVIPActivity.class.getName(), nextStarted().getComponent().getClassName());
            // Clearing the shadow dialogs makes the next latest-dialog read see only a newly shown
            // one, which the final assertNull relies on.
            ShadowDialog.reset();
        }
        // None of the refused taps wrote anything, so both VIP flags remain 0.
        assertEquals("0", flags.get("ghost_mode"));
        assertEquals("0", flags.get("high_profile"));

        // A fresh privacy screen loads the user as VIP, and both switches then save without any
        // dialog.
        backend.users.get("1").put("vip", "1");
        Activity vip = privacy();
        flip(vip, R.id.swich_ghost, "ghost_mode", "1");
        flip(vip, R.id.swich_highlight_profile, "high_profile", "1");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
