package com.rentalia.socialnet.model;

import android.net.Uri;

/**
 * A photo shown in a grid or picked for upload: its uri, where it comes from, and whether the user
 * may remove it. mPage is the album page the photo is on.
 */
public class PhotoViewerModel {

    private Uri uri;
    private boolean camImage;
    private boolean removeAble;
    private String album_id;
    private String photo_id;
    private String mSubjectType;
    private int mPage;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setCamImage(boolean camImage) {
        this.camImage = camImage;
    }

    public boolean isRemoveAble() {
        return removeAble;
    }

    public void setRemoveAble(boolean removeAble) {
        this.removeAble = removeAble;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getmSubjectType() {
        return mSubjectType;
    }

    public void setmSubjectType(String mSubjectType) {
        this.mSubjectType = mSubjectType;
    }

    public int getmPage() {
        return mPage;
    }

    public void setmPage(int mPage) {
        this.mPage = mPage;
    }
}
