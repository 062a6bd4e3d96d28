/*
 * Holds one notification as a mutable bean. Its fields are identifiers, titles, links and type
 * strings, two Subject references for the subject and object, a read flag, a list of menu entries
 * and a target Class. Every field is filled through its own setter and read back unchanged;
 * nothing here parses, validates or derives values. Fields are declared between the accessors
 * rather than in one block, so finding a field's declaration means searching the whole class.
 */
package com.rentalia.socialnet.model;

import java.util.ArrayList;

/**
 * model for notification
 */
public class NotificationModel {

    private String notification_id;
    private String notifyTimeStamp;
    private String id, image;
    /**
     * title alone has package access; the other fields are private and reached only through
     * accessors.
     */
    String title;

    private String subject_type;
    private String slug;
    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
    public String getProfileTitle() {
        return profileTitle;
    }

    public void setProfileTitle(String profileTitle) {
        this.profileTitle = profileTitle;
    }

    private String profileTitle;

    public String getNotifyTimeStamp() {
        return notifyTimeStamp;
    }

    public void setNotifyTimeStamp(String notifyTimeStamp) {
        this.notifyTimeStamp = notifyTimeStamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    /**
     * SubjectID holds the subject id as a String and is set apart from the subject reference;
     * nothing keeps the two consistent.
     */
    private String SubjectID;
    private String objectType;
    private String paramKey;


    public String getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(String notification_id) {
        this.notification_id = notification_id;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaderHeading() {
        return headerHeading;
    }

    public void setHeaderHeading(String headerHeading) {
        this.headerHeading = headerHeading;
    }

    private String url;
    private  String headerHeading;


    public String getOwner_title() {
        return owner_title;
    }

    public void setOwner_title(String owner_title) {
        this.owner_title = owner_title;
    }

    private String owner_title;


    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Subject getObject() {
        return object;
    }

    public void setObject(Subject object) {
        this.object = object;
    }

    public Subject getSubject() {
        return subject;
    }

    /**
     * The new Subject() created first is overwritten at once by the argument, so the field ends up
     * holding exactly the passed reference, null included, and any earlier value is dropped.
     */
    public void setSubject(Subject subject) {
        this.subject = new Subject();
        this.subject = subject;
    }

    /**
     * object and subject share the Subject type; getObject and setObject work on the first,
     * getSubject and setSubject on the second.
     */
    private Subject object, subject;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns the Boolean wrapper, which is null until setRead is called; a caller that unboxes it
     * to boolean, for example in an if test, gets a NullPointerException in that case.
     */
    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    private String date;

    private Boolean read;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * Starts at -1 until set, so a reader can tell an unassigned view type from the real value 0.
     */
    private int feedAdapterViewType = -1;

    private ArrayList<GutterFeedMenus> mAdvanceMenu;

    public int getFeedAdapterViewType() {
        return feedAdapterViewType;
    }

    public void setFeedAdapterViewType(int feedAdapterViewType) {
        this.feedAdapterViewType = feedAdapterViewType;
    }

    /**
     * Returns the stored list itself, or null if never set; changes made through it change this
     * notification's list.
     */
    public ArrayList<GutterFeedMenus> getmAdvanceMenu() {
        return mAdvanceMenu;
    }

    public void setmAdvanceMenu(ArrayList<GutterFeedMenus> mAdvanceMenu) {
        this.mAdvanceMenu = mAdvanceMenu;
    }

    public String getPhotoID() {
        return photoID;
    }

    public void setPhotoID(String photoID) {
        this.photoID = photoID;
    }

    private String photoID;

    public String getmViewPostURL() {
        return mViewPostURL;
    }

    public void setmViewPostURL(String mViewPostURL) {
        this.mViewPostURL = mViewPostURL;
    }

    public String getmContentId() {
        return mContentId;
    }

    public void setmContentId(String mContentId) {
        this.mContentId = mContentId;
    }

    public String getmContentType() {
        return mContentType;
    }

    public void setmContentType(String mContentType) {
        this.mContentType = mContentType;
    }

    public String getmUrlPostComment() {
        return mUrlPostComment;
    }

    public void setmUrlPostComment(String mUrlPostComment) {
        this.mUrlPostComment = mUrlPostComment;
    }



    public String getmParams() {
        return mParams;
    }

    public void setmParams(String mParams) {
        this.mParams = mParams;
    }

    /**
     * Kept apart from paramKey; the class does not relate mParams, paramKey or url to one another.
     */
    private String mParams;
    private String mContentId;
    private String mContentType;
    private String mUrlPostComment;
    private String mViewPostURL;

    public Class getGoto_activity() {
        return goto_activity;
    }

    public void setGoto_activity(Class goto_activity) {
        this.goto_activity = goto_activity;
    }

    /**
     * Raw Class that the model only stores; nothing here checks or uses it.
     */
    private Class goto_activity;
}
