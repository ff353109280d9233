/*
 * Value object for one person in a grid, with every field a string. BlockUserActivity also parses
 * block_list.php rows into it.
 */
package com.jaldetix.bitoo;

/**
 * A person shown in the radar and likes grids.
 */
public class Like {

    private String user_id, username, age, hometown, profile_image, online;

    /**
     * The no-argument constructor leaves every field null.
     */
    public Like() {
    }

    public Like(String user_id, String username, String age, String hometown, String profile_image, String online) {
        this.user_id = user_id;
        this.username = username;
        this.age = age;
        this.hometown = hometown;
        this.profile_image = profile_image;
        this.online = online;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAge() {
        return age;
    }

    public String getHometown() {
        return hometown;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getOnline() {
        return online;
    }

    /**
     * profile_image is the only field with a setter, so it alone can change after construction.
     */
    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }
}
