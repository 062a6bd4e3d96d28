package com.rentalia.socialnet.MentionHashtagsEmoji.models;

import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.Mentionable;

/**
 * A mention placed in the text: the member's id and name, and where the name starts in the text
 * and how long it is.
 */
public class Mention implements Mentionable {

    private String mentionId;
    private String mentionName;
    private int mentionOffset;
    private int mentionLength;

    @Override
    public String getMentionId() {
        return mentionId;
    }

    @Override
    public void setMentionId(String mentionId) {
        this.mentionId = mentionId;
    }

    @Override
    public String getMentionName() {
        return mentionName;
    }

    @Override
    public void setMentionName(String mentionName) {
        this.mentionName = mentionName;
    }

    @Override
    public int getMentionOffset() {
        return mentionOffset;
    }

    @Override
    public void setMentionOffset(int mentionOffset) {
        this.mentionOffset = mentionOffset;
    }

    @Override
    public int getMentionLength() {
        return mentionLength;
    }

    @Override
    public void setMentionLength(int mentionLength) {
        this.mentionLength = mentionLength;
    }
}
