package com.rentalia.socialnet.model;

import java.util.ArrayList;

/**
 * One entry of an item's action menu (delete, report, member actions): label shown, name of the
 * action, the url to call and its url parameters.
 */
public class GutterFeedMenus {

    private String label;
    private String name;
    private String url;
    private String action_id;
    private ArrayList<UrlParams> urlParams;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public ArrayList<UrlParams> getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(ArrayList<UrlParams> urlParams) {
        this.urlParams = urlParams;
    }
}
