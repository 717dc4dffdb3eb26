package com.ke.enterprise.entity;

/**
 * The start page: the address of the splash image.
 */
public class SplashEntity {

    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
