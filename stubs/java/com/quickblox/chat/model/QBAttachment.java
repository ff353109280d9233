// Stand-in for the QuickBlox SDK: a file attached to a message.
package com.quickblox.chat.model;

public class QBAttachment {
    private final String type;
    private String id, url;

    public QBAttachment(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
