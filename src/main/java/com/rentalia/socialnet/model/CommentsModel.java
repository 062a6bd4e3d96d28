package com.rentalia.socialnet.model;

import android.view.View;

import java.util.ArrayList;

/**
 * Plain holder for one comment. Flags and counts such as isLike, can_delete and like_count are
 * Strings, so callers must compare or parse them themselves.
 */
public class CommentsModel {

    private String action_id;
    private String comment_date;
    private String comment_id;
    private String comment_body;
    private String author_image_normal;
    private String author_title;
    private String comment_timestamp;
    private String isLike;
    /**
     * The setter keeps the caller's list itself rather than a copy, so edits made elsewhere change
     * this model too.
     */
    private ArrayList<MenusModel> menusModelArrayList;
    private String can_delete;
    private String user_id;
    private String like_count;
    /**
     * Holds an Android View rather than text. A View keeps a reference to its Context, so a model
     * kept longer than its screen also keeps that Context reachable.
     */
    private View mentions_body;

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCan_delete() {
        return this.can_delete;
    }

    public void setCan_delete(String can_delete) {
        this.can_delete = can_delete;
    }

    public String getIsLike() {
        return this.isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getLike_count() {
        return this.like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getAuthor_image_normal() {
        return this.author_image_normal;
    }

    public void setAuthor_image_normal(String author_image_normal) {
        this.author_image_normal = author_image_normal;
    }

    public String getAction_id() {
        return this.action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getComment_id() {
        return this.comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_body() {
        return this.comment_body;
    }

    public void setComment_body(String comment_body) {
        this.comment_body = comment_body;
    }

    public String getComment_date() {
        return this.comment_date;
    }

    public void setComment_date(String comment_date) {
        this.comment_date = comment_date;
    }

    public String getAuthor_title() {
        return this.author_title;
    }

    public void setAuthor_title(String author_title) {
        this.author_title = author_title;
    }

    public void setComment_timestamp(String comment_timestamp) {
        this.comment_timestamp = comment_timestamp;
    }

    public String getComment_timestamp() {
        return this.comment_timestamp;
    }

    public View getMentions_body() {
        return this.mentions_body;
    }

    public void setMentions_body(View mentions_body) {
        this.mentions_body = mentions_body;
    }

    public ArrayList<MenusModel> getMenusModelArrayList() {
        return this.menusModelArrayList;
    }

    public void setMenusModelArrayList(ArrayList<MenusModel> menusModelArrayList) {
        this.menusModelArrayList = menusModelArrayList;
    }
}
