/*
 * Carries one forum entry between the server response and the screens: text fields, ids, slugs,
 * counts and an action menu. Each field has a plain getter and setter with no checks, defaults or
 * conversion. The class overrides neither equals nor hashCode.
 */
package com.rentalia.socialnet.model;

import java.util.ArrayList;

/**
 * A forum, a forum topic or a post in a topic. In topic-post lists the title holds the poster's
 * name, and a null display name marks a deleted member. Used as a map key by identity.
 */
public class ForumModel {

    private String title;
    private String body;
    /**
     * Dates are kept as the text received, and nothing here parses or checks their format.
     */
    private String creation_date;
    private String modified_date;
    private String image;
    private String user_id;
    private String post_id;
    /**
     * The three counts are strings too, so code that compares or adds them must parse them first
     * and handle null or non-numeric text.
     */
    private String post_count;
    private String view_count;
    private String topic_count;
    private String displayname;
    private String last_posted_user_id;
    /**
     * slug, topicSlug and forumSlug are three separate fields, and setting one never fills the
     * others.
     */
    private String slug;
    private String topic_id;
    private String forum_id;
    private String topicSlug;
    private String forumSlug;
    private String parentTopic;
    private String parentForum;
    /**
     * Stays null until setGutterFeedMenuses is called, so readers must check for null before
     * looping over it.
     */
    private ArrayList<GutterFeedMenus> gutterFeedMenuses;

    public String getTitle() {
        return title;
    }

    /**
     * Every setter stores its argument unchanged, null included, and every getter returns null
     * until its setter has run.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getModified_date() {
        return modified_date;
    }

    public void setModified_date(String modified_date) {
        this.modified_date = modified_date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_count() {
        return post_count;
    }

    public void setPost_count(String post_count) {
        this.post_count = post_count;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(String topic_count) {
        this.topic_count = topic_count;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getLast_posted_user_id() {
        return last_posted_user_id;
    }

    public void setLast_posted_user_id(String last_posted_user_id) {
        this.last_posted_user_id = last_posted_user_id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getTopicSlug() {
        return topicSlug;
    }

    public void setTopicSlug(String topicSlug) {
        this.topicSlug = topicSlug;
    }

    public String getForumSlug() {
        return forumSlug;
    }

    public void setForumSlug(String forumSlug) {
        this.forumSlug = forumSlug;
    }

    public String getParentTopic() {
        return parentTopic;
    }

    public void setParentTopic(String parentTopic) {
        this.parentTopic = parentTopic;
    }

    public String getParentForum() {
        return parentForum;
    }

    public void setParentForum(String parentForum) {
        this.parentForum = parentForum;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this model.
     */
    public ArrayList<GutterFeedMenus> getGutterFeedMenuses() {
        return gutterFeedMenuses;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list show
     * up here.
     */
    public void setGutterFeedMenuses(ArrayList<GutterFeedMenus> gutterFeedMenuses) {
        this.gutterFeedMenuses = gutterFeedMenuses;
    }
}
