package com.rentalia.socialnet.model;

import android.content.Intent;

/**
 * A music playlist attached to a feed item, with the intent that opens the playlist.
 */
public class MusicAttachment {

    private String title;
    private String playlist_id;
    private String attachment_id;
    private Intent intent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
