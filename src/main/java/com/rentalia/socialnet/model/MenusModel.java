/*
 * Carries one menu entry as independent string fields with a getter and setter each. Nothing is
 * computed, checked or defaulted, so an unset field reads back as null and every value is returned
 * exactly as it was stored.
 */
package com.rentalia.socialnet.model;

/**
 * A menu entry from the server: drawer menus and headings (type "category" or "menu"), profile
 * gutter menus, photo and comment menus and member action menus, with the url parameters the
 * action needs.
 */
public class MenusModel {

    private String name;
    /**
     * Any string is accepted; nothing here limits it to the types named above, so code that
     * branches on it has to cope with other values and null.
     */
    private String type;
    private String label;
    /**
     * Kept apart from label; setting one does not set the other.
     */
    private String headerLabel;
    private String icon;
    private String url;
    /**
     * The colour is stored as text, not parsed into a colour value.
     */
    private String iconColor;
    /**
     * The identifiers id, album_id, subjectId and user_id sit side by side and are never copied
     * into one another, so each must be set on its own.
     */
    private String id;
    private String photo;
    private String album_id;
    private String subjectId;
    private String user_id;
    private String paramKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHeaderLabel() {
        return headerLabel;
    }

    public void setHeaderLabel(String headerLabel) {
        this.headerLabel = headerLabel;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }
}
