/*
 * Holds one message entry as a mutable bean of strings plus an owner flag and a target Class. It
 * is filled either all at once by the ten-argument constructor or field by field through setters.
 * The constructor covers the message fields, while inbox state, link and header fields,
 * message_title, message_timestamp and goto_activity can only be set afterwards. Nothing is
 * validated or converted, and the fields are package-private, so same-package code can bypass the
 * accessors.
 */
package com.rentalia.socialnet.model;

public class MessageModel {


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String id;
    String title;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String image;
    String inbox_read;
    String paramKey;
    String url;
    String headerHeading;
    String message_title;

    public String getInbox_read() {
        return inbox_read;
    }

    public void setInbox_read(String inbox_read) {
        this.inbox_read = inbox_read;
    }

    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    /**
     * Raw Class with no type bound; the class only stores it and does not check what it refers to.
     */
    Class goto_activity;

    public Class getGoto_activity() {
        return goto_activity;
    }

    public void setGoto_activity(Class goto_activity) {
        this.goto_activity = goto_activity;
    }

    public String getOwner_title() {
        return owner_title;
    }

    public void setOwner_title(String owner_title) {
        this.owner_title = owner_title;
    }

    String owner_title;

    public String getMessage_title() {
        return message_title;
    }

    public void setMessage_title(String message_title) {
        this.message_title = message_title;
    }

    public String getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(String conversation_id) {
        this.conversation_id = conversation_id;
    }

    String conversation_id;

    public String getMessage_date() {
        return message_date;
    }

    public void setMessage_date(String message_date) {
        this.message_date = message_date;
    }

    String message_date;

    public String getAttachment_Pic() {
        return attachment_Pic;
    }

    public void setAttachment_Pic(String attachment_Pic) {
        this.attachment_Pic = attachment_Pic;
    }

    String attachment_Pic;

    /**
     * Getter named getis_Owner rather than isIs_Owner; the field is a primitive, so it reads false
     * until set.
     */
    public boolean getis_Owner() {
        return is_Owner;
    }

    public void setIs_Owner(boolean is_Owner) {
        this.is_Owner = is_Owner;
    }

    boolean is_Owner;
    String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    String user_id;

    /**
     * Takes is_Owner as a Boolean wrapper and auto-unboxes it into the primitive field, so passing
     * null throws NullPointerException here. Fields it does not take, such as url, paramKey and
     * message_timestamp, stay null.
     */
    public MessageModel(String id, String conversation_id, String user_id, String body, String message_date, String image, String title, String owner_title, String attachment_Pic, Boolean is_Owner) {
        this.id = id;
        this.conversation_id = conversation_id;
        this.user_id = user_id;
        this.body = body;
        this.message_date = message_date;
        this.image = image;
        this.title = title;
        this.owner_title = owner_title;
        this.attachment_Pic = attachment_Pic;
        this.is_Owner = is_Owner;
    }

    public void setMessage_timestamp(String message_timestamp) {
        this.message_timestamp = message_timestamp;
    }

    public String getMessage_timestamp() {
        return message_timestamp;
    }

    /**
     * Kept separately from message_date; neither is derived from the other.
     */
    String message_timestamp;

    /**
     * Leaves every reference null and is_Owner false, for callers that fill the object through
     * setters.
     */
    public MessageModel() {
    }


}
