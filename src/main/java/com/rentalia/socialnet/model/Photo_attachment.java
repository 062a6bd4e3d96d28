package com.rentalia.socialnet.model;

import java.util.ArrayList;

/**
 * A photo attached to a feed item, with its counts, its description and its menu.
 */
public class Photo_attachment {

    private String image_main;
    private String photo_id;
    private String object_id;
    private String object_type;
    private String attachment_type;
    private int mLikeCount;
    private int mCommentCount;
    private int isLike;
    private String mAttachmentDesc;
    private ArrayList<MenusModel> gutterFeedMenus;

    public String getImage_main() {
        return image_main;
    }

    public void setImage_main(String image_main) {
        this.image_main = image_main;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getAttachment_type() {
        return attachment_type;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public void setmLikeCount(int mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    public void setmCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getmAttachmentDesc() {
        return mAttachmentDesc;
    }

    public void setmAttachmentDesc(String mAttachmentDesc) {
        this.mAttachmentDesc = mAttachmentDesc;
    }

    public void setGutterFeedMenus(ArrayList<MenusModel> gutterFeedMenus) {
        this.gutterFeedMenus = gutterFeedMenus;
    }
}
