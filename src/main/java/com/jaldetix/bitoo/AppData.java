package com.jaldetix.bitoo;

import com.jaldetix.bitoo.utils.TempCity;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;

/**
 * Settings and the signed-in user's state that every screen reads. All of it is static, so
 * "new AppData()" and the class itself reach the same values.
 */
public class AppData {

    /** Base address of the web backend; the backend stand-in listens here on this machine. */
    public static String api = "http://localhost:8080/";
    public static final String sp_user_info = "user_info";
    public static final String sp_user_id = "user_id";
    /** Base address of chat avatars: chatprofile + chat id + ".png". */
    public static String chatprofile = "";
    public static String fbappInvite = "";

    private static UserData userData;
    private static TempCity tempCity;
    private static int km = 100;
    private static int radar = 1;
    private static QBUser qbUser;
    private static int chatUid;
    private static int totalCredit;
    private static String chatdata = "0";
    private static ArrayList<ChatList> chatList = new ArrayList<>();
    private static int unreadCount;

    public static UserData getUserData() {
        return userData;
    }

    public static void setUserData(UserData data) {
        userData = data;
    }

    public static void setChatprofile(String url) {
        chatprofile = url;
    }

    public static TempCity getTempCity() {
        return tempCity;
    }

    public static void setTempCity(TempCity city) {
        tempCity = city;
    }

    public static int getKm() {
        return km;
    }

    public static void setKm(int value) {
        km = value;
    }

    public static void setRadar(int value) {
        radar = value;
    }

    public static QBUser getQbUser() {
        return qbUser;
    }

    public static void setQbUser(QBUser user) {
        qbUser = user;
    }

    public static int getChatUid() {
        return chatUid;
    }

    public static void setChatUid(int uid) {
        chatUid = uid;
    }

    /** The vip value show_profile.php returned for this user; only the server grants VIP. */
    public static int getVip() {
        return Integer.parseInt(userData.getVip());
    }

    public static int getTotalCreitd() {
        return totalCredit;
    }

    public static void setTotalCreitd(int credit) {
        totalCredit = credit;
    }

    public static String getChatdata() {
        return chatdata;
    }

    public static void setChatdata(String value) {
        chatdata = value;
    }

    public static ArrayList<ChatList> getChatList() {
        return chatList;
    }

    public static void setChatList(ArrayList<ChatList> list) {
        chatList = list;
    }

    /** Number of chat dialogs with unread messages. */
    public static void setUnreadCount(int count) {
        unreadCount = count;
    }
}
