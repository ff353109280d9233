/*
 * Immutable value object. Every field is set once in the constructor and only read back through
 * getters, with no parsing, so online and lock keep whatever string they were given.
 */
package com.jaldetix.bitoo;

/**
 * A user who viewed this user's profile; lock is the status, "0" locked and "1" unlocked.
 */
public class Glance {

    private String user_id, username, age, hometown, profile_image, online, lock;

    public Glance(String user_id, String username, String age, String hometown, String profile_image, String online, String lock) {
        this.user_id = user_id;
        this.username = username;
        this.age = age;
        this.hometown = hometown;
        this.profile_image = profile_image;
        this.online = online;
        this.lock = lock;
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
     * Returned raw with no check, so any value other than "0" or "1" passes through unchanged.
     */
    public String getLock() {
        return lock;
    }
}
