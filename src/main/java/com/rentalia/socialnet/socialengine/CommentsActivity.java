/*
 * Shows the comments of one item by hosting a comments fragment as the screen's content, passing
 * it the launching intent's extras. The action_id it was opened with is kept and sent back as an
 * OK result whenever the user leaves by back or up. Any web requests still pending for this
 * context are cancelled on destroy. removeMentionID edits the fragment's composer_tags list, so it
 * needs onCreate to have built the fragment first.
 */
package com.rentalia.socialnet.socialengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.CommentsFragment;
import com.rentalia.socialnet.web.WebReq;

public class CommentsActivity extends MainActivity {

    CommentsFragment commentsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.comments);
        setContentView(R.layout.activity_comments);

        commentsFragment = new CommentsFragment();

        // These extras are kept in inherited fields; action_id is the value that returnData later
        // sends back to the caller.
        action_id = getIntent().getStringExtra("action_id");
        subject_type = getIntent().getStringExtra("subject_type");
        id = getIntent().getStringExtra("id");
        Log.d("response","CommentsActivity Extras: " + getIntent().getExtras().toString());
        commentsFragment.setArguments(getIntent().getExtras());

        setFragment();
    }

    private void setFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(android.R.id.content, commentsFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // super is never called here, so back always leaves through returnData with an OK result
        // rather than the default cancel.
        returnData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == android.R.id.home){
            // returnData already calls finish, and super still runs afterwards for the same item.
            returnData();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this context's outstanding WebReq calls so that their responses do not arrive
        // after the screen is gone.
        WebReq.client.cancelRequests(mContext,true);
    }

    public void returnData() {
        Intent intent = new Intent();
        intent.putExtra("action_id", action_id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Drops the composer tag of that user id: "5" matches "user_5=..." but not "user_15=...".
     */
    public void removeMentionID(String mentionIDToRemove){
        // The i-- step keeps the index on the slot that the removal just filled. For example, with
        // "user_5=a" and "user_5=b" at 0 and 1, removing index 0 sets i to -1, and the loop's i++
        // checks the second tag at 0 again.
        for(int i = 0;i < commentsFragment.composer_tags.size();i++){
            if(commentsFragment.composer_tags.get(i).startsWith("user_" + mentionIDToRemove + "=")) {
                commentsFragment.composer_tags.remove(i);
                i--;
            }
        }
    }
}
