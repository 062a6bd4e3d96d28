/*
 * Holds poll data as a mutable bean of strings, with a selection flag and a layout int, each
 * reached through a getter and setter. Numeric-looking values such as votes, percentage,
 * vote_count and totalItemCount are kept as Strings, so any arithmetic or formatting happens
 * outside this class.
 */
package com.rentalia.socialnet.model;

public class PollsModel {

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Primitive, so it reads false until setSelected(true) is called.
     */
    boolean isSelected;

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /**
     * Plain int with no constants or checks here; it is 0 until set.
     */
    int layoutType;

    String poll_id;

    public String getPoll_option_id() {
        return poll_option_id;
    }

    public void setPoll_option_id(String poll_option_id) {
        this.poll_option_id = poll_option_id;
    }

    String poll_option_id;

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getPoll_option() {
        return poll_option;
    }

    public void setPoll_option(String poll_option) {
        this.poll_option = poll_option;
    }

    /**
     * votes and percentage are stored exactly as given, with no check that the percentage matches
     * the votes or that either parses as a number.
     */
    String votes;
    String percentage;
    String poll_option;

    public String getTotalItemCount() {
        return totalItemCount;
    }

    public void setTotalItemCount(String totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public String getCanCreate() {
        return canCreate;
    }

    public void setCanCreate(String canCreate) {
        this.canCreate = canCreate;
    }

    /**
     * canCreate is a String, not a boolean; the class does not convert or interpret it.
     */
    String totalItemCount;
    String canCreate;
    String title;

    public String getPoll_id() {
        return poll_id;
    }

    public void setPoll_id(String poll_id) {
        this.poll_id = poll_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVote_count() {
        return vote_count;
    }

    public void setVote_count(String vote_count) {
        this.vote_count = vote_count;
    }

    String vote_count;

    public String getOwner_image_normal() {
        return owner_image_normal;
    }

    public void setOwner_image_normal(String owner_image_normal) {
        this.owner_image_normal = owner_image_normal;
    }

    public String getAllow_to_view() {
        return allow_to_view;
    }

    public void setAllow_to_view(String allow_to_view) {
        this.allow_to_view = allow_to_view;
    }

    String owner_image_normal;
    String allow_to_view;
    /**
     * owner_title alone is private; the other fields have package access, so code in the same
     * package can set them without the setters.
     */
    private String owner_title;

    public void setOwner_title(String owner_title) {
        this.owner_title = owner_title;
    }

    public String getOwner_title() {
        return owner_title;
    }
}
