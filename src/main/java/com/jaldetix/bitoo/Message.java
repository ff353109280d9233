package com.jaldetix.bitoo;

/**
 * One chat message: who sent it, the text, whether it is the user's own and whether it is an image.
 */
public class Message {

    private String fromName, message, url;
    private boolean self, image;

    public Message(String fromName, String message, boolean self, boolean image, String url) {
        this.fromName = fromName;
        this.message = message;
        this.self = self;
        this.image = image;
        this.url = url;
    }

    public String getFromName() {
        return fromName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
