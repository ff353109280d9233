/*
 * Drives the account screens against the backend server and checks what each action leaves behind:
 * the stored user id, the screen started next and the backend's tables. The login tests launch
 * LoginActivity directly and type into its fields. The logout and delete tests go through
 * openMain, which signs in user 1 and passes the splash, then step from screen to screen with
 * nextStarted and open. Each hop needs the previous click to have started an activity, so the
 * steps must run in this order.
 */
package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    /**
     * Reads the id LoginActivity stores: null means nothing was ever stored, while logout and
     * account deletion leave "0".
     */
    private String storedUserId() {
        return app.getSharedPreferences(AppData.sp_user_info, Activity.MODE_PRIVATE).getString(AppData.sp_user_id, null);
    }

    /**
     * Opens the main screen and taps the settings button; nextStarted waits for the intent that
     * the click queued before opening it.
     */
    private Activity openSettings() throws Exception {
        openMain().findViewById(R.id.setting).performClick();
        return open(nextStarted());
    }

    private static void logIn(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void rightPasswordStoresUserAndStartsSplashAgain() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        logIn(login, "anna@example.com", "anna123");
        // A right password restarts the splash (PermiActivity) rather than going straight to the
        // main screen, stores id 1 and finishes the login screen.
        assertEquals(PermiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", storedUserId());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersError() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Both the empty password and the blank email must be refused locally, so a lone space
        // counts as empty. The queued count staying at 0 proves that neither attempt reached the
        // network.
        logIn(login, "anna@example.com", "");
        logIn(login, " ", "anna123");
        assertEquals(app.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, queued.get());
        // A password one character short passes the local check, so this refusal comes back from
        // the server as its error text, and nothing is stored or started.
        logIn(login, "anna@example.com", "anna12");
        waitFor("the server's error", () -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(storedUserId());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logOutStoresNoUserAndStartsSplashInAClearedTask() throws Exception {
        openSettings().findViewById(R.id.txt_logout).performClick();
        Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("YES,LOG OUT", yes.getText().toString());
        yes.performClick();
        Intent splash = nextStarted();
        assertEquals(PermiActivity.class.getName(), splash.getComponent().getClassName());
        // The flags must match exactly: a new, cleared task, so Back cannot return to the
        // signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertEquals("0", storedUserId());
    }

    @Test
    public void deleteAccountRefusesWrongPasswordThenRemovesUserEverywhere() throws Exception {
        openSettings().findViewById(R.id.txt_my_acc).performClick();
        Activity account = open(nextStarted());
        assertTrue(texts(account.getWindow().getDecorView()).contains("Anna | Email | anna@example.com"));
        account.findViewById(R.id.txt_delete_account).performClick();
        Activity delete = open(nextStarted());
        // The same field is reused for both attempts, and the wrong password must leave user 1
        // untouched in the backend.
        EditText password = delete.findViewById(R.id.edt_password);
        password.setText("anna12");
        delete.findViewById(R.id.txt_delete_per).performClick();
        assertEquals("Password not match try again", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.users.containsKey("1"));
        password.setText("anna123");
        delete.findViewById(R.id.txt_delete_per).performClick();
        assertEquals(PermiActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("0", storedUserId());
        // Holding the backend's lock keeps any request still in flight from changing these lists
        // during the scan.
        synchronized (backend) {
            assertFalse(backend.users.containsKey("1") || backend.settings.containsKey("1"));
            for (List<Map<String, String>> rows : List.of(backend.likes, backend.glances, backend.blocks,
                    backend.credits, backend.notifications)) {
                for (Map<String, String> row : rows) {
                    // Each kind of row names users under its own columns, so every column is
                    // checked on every row. A missing column yields null, which never equals "1".
                    for (String key : new String[]{"user_id", "liker_id", "glancer_id", "blocker_id", "receiver", "sender"}) {
                        assertNotEquals("1", row.get(key));
                    }
                }
            }
        }
    }
}
