/*
 * Holds the signed-in user's profile as plain string fields, filled once through the constructor.
 * Only a few fields have getters, and only hometown and the three looking-for fields can change
 * afterwards. No value is parsed or checked, so numeric fields such as ages, coordinates or vip
 * keep whatever text was given, and callers convert them.
 */
package com.jaldetix.bitoo;

/**
 * The signed-in user's profile as show_profile.php returned it; every value is a string.
 */
public class UserData {

    /**
     * RadarSettingActivity parses looking_age_start and looking_age_end with Integer.valueOf, so
     * those two must hold integer text.
     */
    private String user_id, username, password, email, birthdate, age, gender, hometown, latitude, longitude,
            looking_gender, looking_age_start, looking_age_end, interests, relationship, appea_height,
            appea_body, children, smoker, living, education, profession, job_desc, religious, languages,
            about_me, verify, profile_image, device_id_android, f_social_id, g_social_id, online, chat_id,
            vip;

    /**
     * Arguments are assigned by position, so callers must pass them in exactly this order.
     * Swapping two adjacent strings still compiles but stores each in the wrong field.
     */
    public UserData(String user_id, String username, String password, String email, String birthdate,
                    String age, String gender, String hometown, String latitude, String longitude,
                    String looking_gender, String looking_age_start, String looking_age_end, String interests,
                    String relationship, String appea_height, String appea_body, String children,
                    String smoker, String living, String education, String profession, String job_desc,
                    String religious, String languages, String about_me, String verify, String profile_image,
                    String device_id_android, String f_social_id, String g_social_id, String online,
                    String chat_id, String vip) {
        this.user_id = user_id;
        this.username = username;
        this.password = password;
        this.email = email;
        this.birthdate = birthdate;
        this.age = age;
        this.gender = gender;
        this.hometown = hometown;
        this.latitude = latitude;
        this.longitude = longitude;
        this.looking_gender = looking_gender;
        this.looking_age_start = looking_age_start;
        this.looking_age_end = looking_age_end;
        this.interests = interests;
        this.relationship = relationship;
        this.appea_height = appea_height;
        this.appea_body = appea_body;
        this.children = children;
        this.smoker = smoker;
        this.living = living;
        this.education = education;
        this.profession = profession;
        this.job_desc = job_desc;
        this.religious = religious;
        this.languages = languages;
        this.about_me = about_me;
        this.verify = verify;
        this.profile_image = profile_image;
        this.device_id_android = device_id_android;
        this.f_social_id = f_social_id;
        this.g_social_id = g_social_id;
        this.online = online;
        this.chat_id = chat_id;
        this.vip = vip;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getF_social_id() {
        return f_social_id;
    }

    public String getLooking_gender() {
        return looking_gender;
    }

    public String getLooking_age_start() {
        return looking_age_start;
    }

    public String getLooking_age_end() {
        return looking_age_end;
    }

    public String getVip() {
        return vip;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    /**
     * RadarSettingActivity sets this to "male", "female" or "all"; no other value is rejected
     * here.
     */
    public void setLooking_gender(String looking_gender) {
        this.looking_gender = looking_gender;
    }

    /**
     * Changes only this object in memory; RadarSettingActivity posts the new bounds to the server
     * separately when it closes.
     */
    public void setLooking_age_start(String looking_age_start) {
        this.looking_age_start = looking_age_start;
    }

    public void setLooking_age_end(String looking_age_end) {
        this.looking_age_end = looking_age_end;
    }
}
