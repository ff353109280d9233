// Stand-in for the QuickBlox SDK: a chat user (email, password, numeric id).
package com.quickblox.users.model;

public class QBUser {
    private Integer id;
    private String email, password;

    public QBUser() {
    }

    public QBUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
