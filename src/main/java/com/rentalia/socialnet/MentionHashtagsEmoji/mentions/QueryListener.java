package com.rentalia.socialnet.MentionHashtagsEmoji.mentions;

/**
 * Receives the text typed after an "@" (without the "@") each time it changes.
 */
public interface QueryListener {

    void onQueryReceived(String query);
}
