// Stand-in for Twitter Kit (not served by any registry): the sign-in client; it never signs in and reports failure at once.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        callback.failure(new TwitterException("Twitter login unavailable"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
