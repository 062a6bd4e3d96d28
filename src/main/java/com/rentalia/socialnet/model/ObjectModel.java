package com.rentalia.socialnet.model;

import android.content.Intent;

/**
 * The object a feed item is about (a group, album, document, link...), with the intent that opens
 * it.
 */
public class ObjectModel {

    private String title;
    private String description;
    private String image_normal;
    private String object_id;
    private String mContentUrl;
    private Intent intent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage_normal() {
        return image_normal;
    }

    public void setImage_normal(String image_normal) {
        this.image_normal = image_normal;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getmContentUrl() {
        return mContentUrl;
    }

    public void setmContentUrl(String mContentUrl) {
        this.mContentUrl = mContentUrl;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
