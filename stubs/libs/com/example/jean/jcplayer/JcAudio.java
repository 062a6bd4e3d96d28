// Stand-in for JcPlayer (not served by any registry): one playlist entry (title, path, where it
// comes from) and its id and place in the playlist, which the player sets.
package com.example.jean.jcplayer;

import java.io.Serializable;

public class JcAudio implements Serializable {

    public enum Origin { URL, RAW, ASSETS, FILE_PATH }

    private long id = -1;
    private int position = -1;
    private final String title;
    private final String path;
    private final Origin origin;

    public JcAudio(String title, String path, Origin origin) {
        this.title = title;
        this.path = path;
        this.origin = origin;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url, Origin.URL);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Origin getOrigin() {
        return origin;
    }
}
