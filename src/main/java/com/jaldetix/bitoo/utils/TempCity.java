package com.jaldetix.bitoo.utils;

/**
 * The city the radar searches around: its name and coordinates as strings.
 */
public class TempCity {

    private String name, lat, longi;

    public TempCity(String name, String lat, String longi) {
        this.name = name;
        this.lat = lat;
        this.longi = longi;
    }

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLongi() {
        return longi;
    }
}
