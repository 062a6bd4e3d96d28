package com.rentalia.socialnet.MentionHashtagsEmoji.mentions;

/**
 * Told whether the mention suggestions should be shown or hidden.
 */
public interface SuggestionsListener {

    void displaySuggestions(boolean display);
}
