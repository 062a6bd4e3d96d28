// Stand-in for Twitter Kit (not served by any registry): holds the active session; nobody signs in here, so there is none.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    public T getActiveSession() {
        return null;
    }
}
