package com.rentalia.socialnet.MentionHashtagsEmoji.models;

/**
 * One emoticon offered in the composer: the code inserted into the text and the url of its image.
 */
public class EmojiModel {

    private String code;
    private String image;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
