// Stand-in for Twitter Kit (not served by any registry): the kit's start-up call; there is no Twitter backend here, so it does nothing.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    public static void initialize(Context context) {
    }
}
