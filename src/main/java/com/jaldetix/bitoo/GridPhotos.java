package com.jaldetix.bitoo;

/**
 * A photo in a photo grid.
 */
public class GridPhotos {

    private String image;

    public GridPhotos(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
