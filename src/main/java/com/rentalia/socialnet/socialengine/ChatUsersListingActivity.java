/*
 * Shows the chat user list as this screen's only content. onCreate turns on the up button, sets
 * the title and layout, and builds the fragment with the launching intent's extras as its
 * arguments. setFragment then puts that fragment on screen.
 */
package com.rentalia.socialnet.socialengine;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.ChatUsersListingFragment;

public class ChatUsersListingActivity extends MainActivity {

    ChatUsersListingFragment chatUsersListingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Chat");
        setContentView(R.layout.activity_chat_users_listing);

        chatUsersListingFragment = new ChatUsersListingFragment();
        chatUsersListingFragment.setArguments(getIntent().getExtras());

        setFragment();
    }

    private void setFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment goes into the window's root content container rather than into a view of
        // the inflated layout.
        transaction.replace(android.R.id.content, chatUsersListingFragment);
        transaction.commit();
    }

}
