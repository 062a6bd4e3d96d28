package com.rentalia.socialnet.model;

/**
 * One row of a multi-checkbox form element. The key is null for the "Select All" row.
 */
public class MultiCheckBoxModel {

    private boolean selected;
    private String key;
    private String title;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
