package com.rentalia.socialnet.model;

/**
 * Holder for one conversation list item. It mixes message fields, attachment fields and navigation
 * fields such as url, paramKey and gotoActivity. Every field is null, false or zero until set,
 * except messageAdapterViewType.
 */
public class ConversationMessageModel {

    private String headerHeading;
    private String url;
    private String paramKey;
    private boolean isLocalImage;
    /**
     * Raw Class type, so any class can be stored. Nothing in this model checks what it is.
     */
    private Class gotoActivity;
    private boolean isOwner;
    private String body, mUserID;
    /**
     * Attachment and media ids are all Strings and stay null until set, so readers must handle
     * null for any post type that lacks them.
     */
    private String mPostType, mAttachLinkURL, mAttachmentTitle, mAttachmentDesc, mAlbumID, mAttachmentPic, mVideoId, mPlayListId;


    private String mMessageId;
    private String mMessageDate;
    private String mConversationId;
    private String mMessageSenderName;
    private String mMessageTitle;
    private String mUserImage;

    /**
     * messageAdapterViewType starts at -1 until setMessageAdapterViewType is called. isMessageRead
     * is an int, not a boolean, and starts at 0.
     */
    private int messageAdapterViewType = -1, isMessageRead;

    /**
     * Both flags start false and change only through their setters.
     */
    private boolean isEditingEnable, isMessageSelected;

    /**
     * Unlike the other fields this one is package-private, so classes in this package can write it
     * without going through setTitle.
     */
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getmMessageId() {
        return mMessageId;
    }

    public void setmMessageId(String mMessageId) {
        this.mMessageId = mMessageId;
    }

    public String getmUserImage() {
        return mUserImage;
    }

    public void setmUserImage(String mUserImage) {
        this.mUserImage = mUserImage;
    }

    public String getmMessageSenderName() {
        return mMessageSenderName;
    }

    public void setmMessageSenderName(String mMessageSenderName) {
        this.mMessageSenderName = mMessageSenderName;
    }

    public String getmMessageTitle() {
        return mMessageTitle;
    }

    public void setmMessageTitle(String mMessageTitle) {
        this.mMessageTitle = mMessageTitle;
    }

    public String getmConversationId() {
        return mConversationId;
    }

    public void setmConversationId(String mConversationId) {
        this.mConversationId = mConversationId;
    }

    public String getmMessageDate() {
        return mMessageDate;
    }

    public void setmMessageDate(String mMessageDate) {
        this.mMessageDate = mMessageDate;
    }

    public boolean isLocalImage() {
        return isLocalImage;
    }

    /**
     * The setter name drops "is" to pair with isLocalImage() in bean style. setOwner,
     * setEditingEnable and setMessageSelected follow the same pattern.
     */
    public void setLocalImage(boolean localImage) {
        isLocalImage = localImage;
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

    public Class getGotoActivity() {
        return gotoActivity;
    }

    public void setGotoActivity(Class gotoActivity) {
        this.gotoActivity = gotoActivity;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getmPostType() {
        return mPostType;
    }

    public void setmPostType(String mPostType) {
        this.mPostType = mPostType;
    }

    public String getmAttachLinkURL() {
        return mAttachLinkURL;
    }

    public void setmAttachLinkURL(String mAttachLinkURL) {
        this.mAttachLinkURL = mAttachLinkURL;
    }

    public String getmAttachmentTitle() {
        return mAttachmentTitle;
    }

    public void setmAttachmentTitle(String mAttachmentTitle) {
        this.mAttachmentTitle = mAttachmentTitle;
    }

    public String getmAttachmentDesc() {
        return mAttachmentDesc;
    }

    public void setmAttachmentDesc(String mAttachmentDesc) {
        this.mAttachmentDesc = mAttachmentDesc;
    }

    public String getmAlbumID() {
        return mAlbumID;
    }

    public void setmAlbumID(String mAlbumID) {
        this.mAlbumID = mAlbumID;
    }

    public String getmAttachmentPic() {
        return mAttachmentPic;
    }

    public void setmAttachmentPic(String mAttachmentPic) {
        this.mAttachmentPic = mAttachmentPic;
    }


    public String getmVideoId() {
        return mVideoId;
    }

    public void setmVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    public String getmPlayListId() {
        return mPlayListId;
    }

    public void setmPlayListId(String mPlayListId) {
        this.mPlayListId = mPlayListId;
    }

    public int getMessageAdapterViewType() {
        return messageAdapterViewType;
    }

    public void setMessageAdapterViewType(int messageAdapterViewType) {
        this.messageAdapterViewType = messageAdapterViewType;
    }

    public int getIsMessageRead() {
        return isMessageRead;
    }

    public void setIsMessageRead(int isMessageRead) {
        this.isMessageRead = isMessageRead;
    }

    public boolean isEditingEnable() {
        return isEditingEnable;
    }

    public void setEditingEnable(boolean editingEnable) {
        isEditingEnable = editingEnable;
    }

    public boolean isMessageSelected() {
        return isMessageSelected;
    }

    public void setMessageSelected(boolean messageSelected) {
        isMessageSelected = messageSelected;
    }

}
