/*
 * Holds one suggested friend as three strings, an id, a name and an image value, filled either
 * through the three-argument constructor or through setters.
 */
package com.rentalia.socialnet.model;

public class FriendsSuggestionModel {

    /**
     * Fields have package access, so code in the same package can read or write them directly
     * without the setters.
     */
    String FriendId;
    String FriendName;
    String FriendImage;

    public String getFriendId() {
        return FriendId;
    }

    public void setFriendId(String friendId) {
        FriendId = friendId;
    }

    public String getFriendName() {
        return FriendName;
    }

    public void setFriendName(String friendName) {
        FriendName = friendName;
    }

    public String getFriendImage() {
        return FriendImage;
    }

    public void setFriendImage(String friendImage) {
        FriendImage = friendImage;
    }

    public FriendsSuggestionModel() {
    }

    public FriendsSuggestionModel(String friendId, String friendName, String friendImage) {
        FriendId = friendId;
        FriendName = friendName;
        FriendImage = friendImage;
    }


}
