/*
 * Value object for one chat-list row. Every value, counts and dates included, is kept as a string,
 * and the unread count is the only field with a setter.
 */
package com.jaldetix.bitoo;

/**
 * One row of the chat list: a dialog with its last message, date and unread count.
 */
public class ChatList {

    private String name, msg, image, date, id, unread, ocid;
    private boolean selected;

    public ChatList(String name, String msg, String image, String date, String id, String unread, String ocid, boolean selected) {
        this.name = name;
        this.msg = msg;
        this.image = image;
        this.date = date;
        this.id = id;
        this.unread = unread;
        this.ocid = ocid;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getUnread() {
        return unread;
    }

    public String getOcid() {
        return ocid;
    }

    /**
     * Takes the count as a string, matching the constructor; no parsing or range check is done
     * here.
     */
    public void setUnread(String unread) {
        this.unread = unread;
    }
}
