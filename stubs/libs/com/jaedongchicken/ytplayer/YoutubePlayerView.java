// Stand-in for the ytplayer library (not served by any registry): the YouTube player view, here a
// plain WebView with JavaScript on; the app only looks it up.
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class YoutubePlayerView extends WebView {

    public YoutubePlayerView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
