package com.rentalia.socialnet.model;

/**
 * One entry of the settings list: the label shown and the form url it opens.
 */
public class SettingsModel {

    private String name;
    private String label;
    private String url;

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
