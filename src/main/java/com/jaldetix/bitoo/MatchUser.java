/*
 * Immutable value object for one match card; every field is a string set once by the constructor.
 * The parameter order puts hometown before age, unlike Like and Glance, so callers must pass them
 * in this order.
 */
package com.jaldetix.bitoo;

/**
 * A candidate shown as a match card.
 */
public class MatchUser {

    private String user_id, username, hometown, age, gender, profile_image;

    public MatchUser(String user_id, String username, String hometown, String age, String gender, String profile_image) {
        this.user_id = user_id;
        this.username = username;
        this.hometown = hometown;
        this.age = age;
        this.gender = gender;
        this.profile_image = profile_image;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getHometown() {
        return hometown;
    }

    public String getAge() {
        return age;
    }

    public String getProfile_image() {
        return profile_image;
    }
}
