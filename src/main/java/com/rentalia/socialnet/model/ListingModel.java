/*
 * Holds the values of one row as plain fields, each read and written only through its own getter
 * and setter. Nothing is derived, checked or defaulted here, so any field never set reads back as
 * null, and setting one field never changes another.
 */
package com.rentalia.socialnet.model;

/**
 * One row of a listing or search result: what it shows and where a tap leads (the activity class
 * plus the id, slug, url and paramKey extras).
 */
public class ListingModel {

    private String title;
    private String owner_title;
    private String image;
    /**
     * The counts are kept as text exactly as set, for example "12". No method here parses them, so
     * a caller needing a number must convert them and handle null or non-numeric values itself.
     */
    private String comment_count;
    private String view_count;
    private String like_count;
    /**
     * The date is free text as set; nothing here parses or formats it.
     */
    private String date;
    private String bottomTitle;
    private String centerTitle;
    private String headerHeading;
    /**
     * id, paramKey, slug and url are stored independently and none is filled in from another, so a
     * row may carry any mix of them, including none.
     */
    private String id;
    private String paramKey;
    private String slug;
    private String subject_type;
    private String url;
    private String mAttachmentId;
    /**
     * A raw Class with no bound, so any class can be stored; it is handed back as given, with no
     * check that it names an activity.
     */
    private Class goto_activity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOwner_title() {
        return owner_title;
    }

    public void setOwner_title(String owner_title) {
        this.owner_title = owner_title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public void setBottomTitle(String bottomTitle) {
        this.bottomTitle = bottomTitle;
    }

    public String getCenterTitle() {
        return centerTitle;
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
    }

    public String getHeaderHeading() {
        return headerHeading;
    }

    public void setHeaderHeading(String headerHeading) {
        this.headerHeading = headerHeading;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getmAttachmentId() {
        return mAttachmentId;
    }

    public void setmAttachmentId(String mAttachmentId) {
        this.mAttachmentId = mAttachmentId;
    }

    public Class getGoto_activity() {
        return goto_activity;
    }

    /**
     * Stores the reference as passed; passing null leaves the row with no target.
     */
    public void setGoto_activity(Class goto_activity) {
        this.goto_activity = goto_activity;
    }
}
