package com.jaldetix.bitoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    private MainActivity main;
    private Activity settings;

    @Before
    public void countRequests() throws Exception {
        main = openMain();
        main.findViewById(R.id.setting).performClick();
        settings = open(nextStarted());
    }

    private Activity tap(Activity screen, int row) throws Exception {
        screen.findViewById(row).performClick();
        return open(nextStarted());
    }

    private static String texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        int[] rows = {R.id.txt_credits, R.id.txt_become_vip, R.id.txt_redeem_code, R.id.txt_my_acc,
                R.id.txt_comm_setting, R.id.txt_notification, R.id.txt_privarcy, R.id.txt_help, R.id.txt_license,
                R.id.txt_about};
        Class<?>[] screens = {CreditsActivity.class, BecomeVIPActivity.class, VoucherCodeActivity.class,
                MyAccountActivity.class, CommunitySettingActivity.class, NotificationSettingActivity.class,
                PrivacySettingActivity.class, HelpCenterActivity.class, LicencesActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], tap(settings, rows[i]).getClass());
        }
        settings.findViewById(R.id.img_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void buyingVipAnswersUnpaidAndGrantsNoVip() throws Exception {
        Activity vip = tap(settings, R.id.txt_become_vip);
        vip.findViewById(R.id.btn_buy).performClick();
        String unpaid = app.getString(R.string.payment_not_done);
        waitFor("the unpaid answer", () -> texts(vip).contains(unpaid));
        assertEquals(0, AppData.getVip());
        assertEquals("0", backend.users.get("1").get("vip"));
    }

    @Test
    public void redeemRefusesEmptyCodeAndShowsTheServersError() throws Exception {
        Activity voucher = tap(settings, R.id.txt_redeem_code);
        settle();
        int before = queued.get();
        voucher.findViewById(R.id.btn_redeem).performClick();
        assertEquals(app.getString(R.string.voucher_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, queued.get());
        ((EditText) voucher.findViewById(R.id.edt_code)).setText("WELCOME10");
        voucher.findViewById(R.id.btn_redeem).performClick();
        TextView status = voucher.findViewById(R.id.txt_status);
        waitFor("the server's answer", () -> status.getText().toString().equals("Invalid or expired code"));
    }

    @Test
    public void notificationSwitchShowsAndKeepsTheServersFlag() throws Exception {
        Switch chat = tap(settings, R.id.txt_notification).findViewById(R.id.swich_chat_noti);
        waitFor("the stored flag", chat::isChecked);
        chat.performClick();
        waitFor("the new flag stored", () -> "0".equals(backend.settings.get("1").get("notification")));
        Switch reopened = tap(settings, R.id.txt_notification).findViewById(R.id.swich_chat_noti);
        settle();
        assertFalse(reopened.isChecked());
        reopened.performClick();
        waitFor("the flag stored again", () -> "1".equals(backend.settings.get("1").get("notification")));
    }

    @Test
    public void communitySettingsOpenMatchSettingAndBlockedUsers() throws Exception {
        Activity community = tap(settings, R.id.txt_comm_setting);
        assertEquals(RadarSettingActivity.class, tap(community, R.id.txt_match_setting).getClass());
        assertEquals(BlockUserActivity.class, tap(community, R.id.txt_block_users).getClass());
    }

    @Test
    public void infoScreensShowTheirTextAndBackFinishes() throws Exception {
        Activity help = tap(settings, R.id.txt_help), licences = tap(settings, R.id.txt_license),
                about = tap(settings, R.id.txt_about), radar = tap(main, R.id.pink_icon);
        main.findViewById(R.id.tab_chat).performClick();
        waitFor("the chat list", () -> main.findViewById(R.id.listView2) != null
                && ((ListView) main.findViewById(R.id.listView2)).getCount() > 0);
        ((ListView) main.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
        Activity bot = open(nextStarted());
        Activity[] screens = {help, licences, about, radar, bot};
        String[] shown = {app.getString(R.string.help_text), app.getString(R.string.licences_text),
                app.getString(R.string.about_text), "Radar | Berlin", app.getString(R.string.bot_text)};
        for (int i = 0; i < screens.length; i++) {
            assertTrue(texts(screens[i]), texts(screens[i]).contains(shown[i]));
            screens[i].findViewById(R.id.img_back).performClick();
            assertTrue(screens[i].isFinishing());
        }
    }
}
