package com.rentalia.socialnet.MentionHashtagsEmoji.models;

/**
 * A member that can be mentioned. The server sends one name ("label"), kept as the first name,
 * so the full name is that name ("" while none is set).
 */
public class MentionsUser {

    private String userId;
    private String firstName;
    private String imageUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFullName() {
        return firstName != null ? firstName : "";
    }
}
