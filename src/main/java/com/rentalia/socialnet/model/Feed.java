/*
 * Holds one feed entry as a mutable bean. Each value is set through its own setter and read back
 * unchanged by the matching getter, with no validation, parsing or derived values. Text, ids and
 * flags are kept as Strings or ints. Nested data is held by reference in ObjectModel, Subject,
 * Photo_attachment and MusicAttachment objects or lists of them, and two fields hold ready-built
 * Android View objects. Nothing is copied on the way in or out, so an array or list passed to a
 * setter or returned by a getter is the one the Feed keeps, and a change made through either side
 * shows in both.
 */
package com.rentalia.socialnet.model;

import android.view.View;

import java.util.ArrayList;

public class Feed {


    private String subject_type;
    private String body;
    private String date;

    private String from_app;
    private String time_value;
    /**
     * can_share, can_comment, can_delete and is_like are Strings rather than booleans; the class
     * never converts them, so each holds exactly what its setter received, null included.
     */
    private String can_share;

    /**
     * Both arrays are kept and returned by reference; in toString they print in Java's default
     * array form, a type tag and hash, not their elements.
     */
    private String[] topic_attachment;
    private String[] item_attachment;
    private String share_type;
    private String object_type;
    private String main_content;
    private String params;
    private String can_comment;
    private String is_like;
    private String phone;
    /**
     * share_type, share_params_type and share_id are separate strings; nothing here requires them
     * to be set together or checks that they agree.
     */
    private String share_params_type;
    private String share_id;
    private String can_delete;
    private String fb_post_id;
    private String fb_user_name;
    private String fb_user_id;

    /**
     * Counts and ids are primitive ints, so one that was never set reads 0, which the class cannot
     * tell apart from a real zero.
     */
    private int attachment_count;
    private int like_count;
    private int comment_count;
    private int anonymous;
    private int action_id;
    private int subject_id;
    /**
     * Starts at -1, unlike the other ints, so a reader can tell a Feed that was never given a view
     * type from one given type 0.
     */
    private int feedAdapterViewType = -1;

    /**
     * Both View fields hold Android view objects, not data; a Feed keeps each View it is given
     * reachable for as long as the Feed itself is reachable.
     */
    private View action_type_body;
    private View mentions_body;
    private Photo_attachment photo_attachment;
    private MusicAttachment musicAttachment;
    /**
     * Set independently of photo_attachment and attachment_count; nothing keeps the single
     * attachment, the list and the count consistent, so a list of three can sit beside an
     * attachment_count of 0.
     */
    private ArrayList<Photo_attachment> photo_attachmentArrayList;
    private ObjectModel object;
    private Subject subject;
    private ArrayList<GutterFeedMenus> gutterFeedMenuses;
    private String displayname;

    /**
     * Starts as an empty string, the only String field with a non-null default, so getPostSelfLink
     * returns "" rather than null until set; setPostSelfLink still accepts null.
     */
    private String postSelfLink="";
    private String type;
    private String object_id;
    /**
     * Primitive, so false until setIs_admin(true); its getter keeps the field's name, is_admin(),
     * rather than an isX or getX form.
     */
    private boolean is_admin;


    /**
     * Leaves references null and ints 0, apart from feedAdapterViewType at -1 and postSelfLink as
     * an empty string.
     */
    public Feed() {
    }

    /**
     * Sets only action_id; for example new Feed(42) has action_id 42, like_count 0, body null and
     * feedAdapterViewType -1.
     */
    public Feed(int action_id) {
        this.action_id = action_id;
    }

    public String getShare_params_type() {
        return share_params_type;
    }

    public void setShare_params_type(String share_params_type) {
        this.share_params_type = share_params_type;
    }

    public int getFeedAdapterViewType() {
        return feedAdapterViewType;
    }

    public void setFeedAdapterViewType(int feedAdapterViewType) {
        this.feedAdapterViewType = feedAdapterViewType;
    }

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public ObjectModel getObject() {
        return object;
    }

    public void setObject(ObjectModel object) {
        this.object = object;
    }

    /**
     * Returns the stored list itself, or null if none was set; adding to it changes this Feed's
     * list.
     */
    public ArrayList<Photo_attachment> getPhoto_attachmentArrayList() {
        return photo_attachmentArrayList;
    }

    public void setPhoto_attachmentArrayList(ArrayList<Photo_attachment> photo_attachmentArrayList) {
        this.photo_attachmentArrayList = photo_attachmentArrayList;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getCan_delete() {
        return can_delete;
    }

    public void setCan_delete(String can_delete) {
        this.can_delete = can_delete;
    }

    /**
     * Same as the photo list: the list is shared, not copied, and is null until set.
     */
    public ArrayList<GutterFeedMenus> getGutterFeedMenuses() {
        return gutterFeedMenuses;
    }

    public void setGutterFeedMenuses(ArrayList<GutterFeedMenus> gutterFeedMenuses) {
        this.gutterFeedMenuses = gutterFeedMenuses;
    }

    public MusicAttachment getMusicAttachment() {
        return musicAttachment;
    }

    public void setMusicAttachment(MusicAttachment musicAttachment) {
        this.musicAttachment = musicAttachment;
    }

    public View getAction_type_body() {
        return action_type_body;
    }

    public void setAction_type_body(View action_type_body) {
        this.action_type_body = action_type_body;
    }

    public String getCan_comment() {
        return can_comment;
    }

    public void setCan_comment(String can_comment) {
        this.can_comment = can_comment;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public Photo_attachment getPhoto_attachment() {
        return photo_attachment;
    }

    public void setPhoto_attachment(Photo_attachment photo_attachment) {
        this.photo_attachment = photo_attachment;
    }

    public String getCan_share() {
        return can_share;
    }

    public void setCan_share(String can_share) {
        this.can_share = can_share;
    }

    public String getPostSelfLink() {
        return postSelfLink;
    }

    public void setPostSelfLink(String postSelfLink) {
        this.postSelfLink = postSelfLink;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public int getAction_id() {
        return action_id;
    }

    public void setAction_id(int action_id) {
        this.action_id = action_id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public int getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(int subject_id) {
        this.subject_id = subject_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getFb_post_id() {
        return fb_post_id;
    }

    public void setFb_post_id(String fb_post_id) {
        this.fb_post_id = fb_post_id;
    }

    public String getFb_user_name() {
        return fb_user_name;
    }

    public void setFb_user_name(String fb_user_name) {
        this.fb_user_name = fb_user_name;
    }

    public String getFb_user_id() {
        return fb_user_id;
    }

    public void setFb_user_id(String fb_user_id) {
        this.fb_user_id = fb_user_id;
    }

    public String getFrom_app() {
        return from_app;
    }

    public void setFrom_app(String from_app) {
        this.from_app = from_app;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getTime_value() {
        return time_value;
    }

    public void setTime_value(String time_value) {
        this.time_value = time_value;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getAttachment_count() {
        return attachment_count;
    }

    public void setAttachment_count(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public void setSubject_type(String subject_type) {
        this.subject_type = subject_type;
    }

    public String[] getTopic_attachment() {
        return topic_attachment;
    }

    public void setTopic_attachment(String[] topic_attachment) {
        this.topic_attachment = topic_attachment;
    }

    public String[] getItem_attachment() {
        return item_attachment;
    }

    public void setItem_attachment(String[] item_attachment) {
        this.item_attachment = item_attachment;
    }

    public String getMain_content() {
        return main_content;
    }

    public void setMain_content(String main_content) {
        this.main_content = main_content;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so null fields print as "null" and subject and
        // photo_attachment print through their own toString. It covers only some fields: the share
        // and permission strings, anonymous, is_admin, displayname, postSelfLink,
        // feedAdapterViewType, the object, the music attachment, the lists and both View fields
        // are left out.
        return "Feed [action_id = " + action_id + ", comment_count = "
                + comment_count + ", body = " + body + ", phone = " + phone
                + ", " + "subject = " + subject + ", subject_id = " + subject_id
                + ", object_id = " + object_id + ", fb_post_id = "
                + fb_post_id + ", fb_user_name = " + fb_user_name
                + ", fb_user_id = " + fb_user_id + ", from_app = " + from_app
                + ", params = " + params + ", type = " + type + ", date = "
                + date + ", object_type = " + object_type + ", time_value = "
                + time_value + ", like_count = " + like_count
                + ", attachment_count = " + attachment_count
                + ", photo_attachment = " + photo_attachment
                + ", subject_type = " + subject_type + ", topic_attachment = "
                + topic_attachment + ", item_attachment = " + item_attachment
                + ", main_content = " + main_content + "]";
    }

    public View getMentions_body() {
        return mentions_body;
    }

    public void setMentions_body(View mentions_body) {
        this.mentions_body = mentions_body;
    }
}
