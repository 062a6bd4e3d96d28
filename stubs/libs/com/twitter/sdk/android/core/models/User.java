// Stand-in for Twitter Kit (not served by any registry): the user fields the app reads after sign-in.
package com.twitter.sdk.android.core.models;

public class User {
    public final String profileImageUrl;
    public final String email;
    public final String name;
    public final String description;
    public final String createdAt;
    public final int followersCount;

    public User(String profileImageUrl, String email, String name, String description, String createdAt, int followersCount) {
        this.profileImageUrl = profileImageUrl;
        this.email = email;
        this.name = name;
        this.description = description;
        this.createdAt = createdAt;
        this.followersCount = followersCount;
    }
}
