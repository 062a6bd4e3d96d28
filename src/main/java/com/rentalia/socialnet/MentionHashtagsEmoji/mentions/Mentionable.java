/*
 * Contract for a mentioned item: an id, a display name, and where that name sits in the text as an
 * offset and a length.
 */
package com.rentalia.socialnet.MentionHashtagsEmoji.mentions;

public interface Mentionable {

    String getMentionId();

    String getMentionName();

    int getMentionOffset();

    int getMentionLength();

    void setMentionName(String mentionName);

    void setMentionOffset(int start);

    void setMentionId(String id);

    void setMentionLength(int length);

}
