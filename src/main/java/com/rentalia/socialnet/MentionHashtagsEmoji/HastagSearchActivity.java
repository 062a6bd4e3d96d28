/*
 * Opens a screen that shows the activity feed for one hashtag. The intent's extras go unchanged to
 * a new UpdatesActivityFeedFragment, which then replaces the whole content view, and the "hashtag"
 * extra becomes the screen title.
 */
package com.rentalia.socialnet.MentionHashtagsEmoji;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;

public class HastagSearchActivity extends MainActivity {
    UpdatesActivityFeedFragment updatesActivityFeedFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hastag_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mContext = this;
        updatesActivityFeedFragment = new UpdatesActivityFeedFragment();
        init();
        gettingEnums();
        // Arguments must be attached before the transaction in setFragment commits. The whole
        // extras bundle is passed, so the fragment sees the "hashtag" key and any other extras.
        updatesActivityFeedFragment.setArguments(getIntent().getExtras());
        setFragment();
    }

    private void setFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, updatesActivityFeedFragment);
        fragmentTransaction.commit();
    }

    private void gettingEnums() {
        extras = getIntent().getExtras();
        // With no extras, title keeps whatever value the inherited field already held, and it is
        // still applied below.
        if (extras != null) {
            title = extras.getString("hashtag");
            if (title == null)
                title = "Post";
        }
        setTitle(title);
    }
}
