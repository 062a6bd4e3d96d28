package com.rentalia.socialnet.model;

import java.util.ArrayList;

/**
 * Plain holder for one album entry. Ids, the image, the title and the total item count are kept as
 * Strings, while like and comment counts are ints.
 */
public class AlbumsModel {
    private String album_id;
    private String image_normal;
    private String title, mPhotoId;

    private String mOwnerId, mSubjectType, mDescription;
    private int mLikeCount, mCommentCount;
    private boolean isLike;
    /**
     * The setter stores the caller's list itself and the getter returns it, so a change made
     * through either side shows in both.
     */
    private ArrayList<MenusModel> gutterFeedMenus;
    /**
     * Kept as the String it was set with and never parsed here. Callers needing a number must
     * convert it themselves.
     */
    private String totalItemCount;

    public String getTotalItemCount() {
        return this.totalItemCount;
    }

    public void setTotalItemCount(String totalItemCount) {
        this.totalItemCount = totalItemCount;
    }

    public String getAlbum_id() {
        return this.album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getImage_normal() {
        return this.image_normal;
    }

    public void setImage_normal(String image_normal) {
        this.image_normal = image_normal;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getmPhotoId() {
        return this.mPhotoId;
    }

    public void setmPhotoId(String mPhotoId) {
        this.mPhotoId = mPhotoId;
    }

    public String getmOwnerId() {
        return
                this.mOwnerId;
    }

    public void setmOwnerId(String mOwnerId) {
        this.mOwnerId = mOwnerId;
    }

    public int getmLikeCount() {
        return this.mLikeCount;
    }

    public void setmLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public int getmCommentCount() {
        return this.mCommentCount;
    }

    public void setmCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    /**
     * Bean-style pair: isLike() reads and setLike() writes the same flag, which is false until
     * set.
     */
    public boolean isLike() {
        return this.isLike;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    public ArrayList<MenusModel> getGutterFeedMenus() {
        return this.gutterFeedMenus;
    }

    public void setGutterFeedMenus(ArrayList<MenusModel> gutterFeedMenus) {
        this.gutterFeedMenus = gutterFeedMenus;
    }

    public String getmSubjectType() {
        return this.mSubjectType;
    }

    public void setmSubjectType(String mSubjectType) {
        this.mSubjectType = mSubjectType;
    }

    public String getmDescription() {
        return this.mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }
}
