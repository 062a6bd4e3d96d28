package com.rentalia.socialnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.socialengine.PostSomeThingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Home, the feed and what a post offers. */
public class FeedTest extends AppTestBase {

    /** A like click plays a sound from the app's raw resources. */
    private void clickSound() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                "android.resource://" + app.getPackageName() + "/" + R.raw.click), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private HomeScreen home() {
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        assertTrue(waitFor(() -> list(home, R.id.list).getAdapter().getItemCount() >= 3));
        return home;
    }

    static RecyclerView list(MainActivity activity, int id) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    /** The bound view of a row, as the list shows it. */
    static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = list(activity, listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    static JsonObject post(String actionId) {
        return server.store.find("posts", "action_id", actionId);
    }

    @Test
    public void homeShowsDrawerHeaderAndRoutesItsEntries() {
        HomeScreen home = home();
        assertTrue(waitFor(() -> "Alice Adams".equals(home.userNameHeader.getText().toString())
                && list(home, R.id.rvDrawerMenu).getAdapter().getItemCount() == 16));
        assertTrue(server.log.contains("GET user/profile/1"));
        // Members (row 1), Invite (row 11), then the toolbar's notification icon
        row(home, R.id.rvDrawerMenu, 1).performClick();
        assertEquals(com.rentalia.socialnet.members.MembersActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        row(home, R.id.rvDrawerMenu, 11).performClick();
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "signup?ref=alice", share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.notifications_icon).performClick();
        assertEquals("core_mini_notification", nextStarted(home).getStringExtra("name"));
        // back asks first
        home.onBackPressed();
        assertEquals("Leaving " + home.getString(R.string.app_name), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        clickDialog(R.id.btnSend);
        assertTrue(home.isFinishing());
    }

    @Test
    public void feedIsNewestFirstPagesByMaxidAndRefreshes() {
        for (int i = 0; i < 22; i++) {
            JsonObject p = post("1").deepCopy();
            p.addProperty("action_id", String.valueOf(10 + i));
            p.addProperty("body", "Post number " + i);
            server.store.array("posts").add(p);
        }
        HomeScreen home = home();
        RecyclerView feed = list(home, R.id.list);
        assertEquals(20, feed.getAdapter().getItemCount());
        assertEquals("Post number 21", text(row(home, R.id.list, 0), R.id.postTV));
        feed.scrollBy(0, 100000);
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 25));
        assertTrue(server.log.contains("GET activity"));
        assertEquals("Hello everyone! #welcome", text(row(home, R.id.list, 24), R.id.postTV));
        assertEquals(6, feed.getAdapter().getItemViewType(23));
        // pull to refresh (what its listener runs) starts again from the newest
        server.store.array("posts").remove(post("31"));
        ((UpdatesActivityFeedFragment) home.getSupportFragmentManager().getFragments().get(0)).serverRequest("refresh");
        assertTrue(waitFor(() -> text(row(home, R.id.list, 0), R.id.postTV).equals("Post number 20")));
    }

    @Test
    public void offlineFeedShowsRetryRowThatLoadsOnceOnline() {
        setWifi(false);
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        RecyclerView feed = list(home, R.id.list);
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals(11, feed.getAdapter().getItemViewType(0));
        setWifi(true);
        row(home, R.id.list, 0).findViewById(R.id.tvRetry).performClick();
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 3));
    }

    @Test
    public void composerPostsStatusWithPrivacyMentionAndLinkThenFeedShowsItFirst() {
        app.setPreferencesValues("integrate_mentions", "true");
        HomeScreen home = home();
        home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.nfStatusBtn).performClick();
        Intent compose = shadowOf(home).getNextStartedActivityForResult().intent;
        PostSomeThingActivity post = launch(PostSomeThingActivity.class, compose);
        assertTrue(waitFor(() -> server.log.contains("GET user/suggest") && server.log.lastIndexOf("GET activity") > server.log.indexOf("GET user/suggest")));
        // an empty post is refused
        post.findViewById(R.id.post_tv_post).performClick();
        assertEquals("Post can't be empty", lastToast());
        // "@Bo" offers Bob; picking him puts his name in the text and a tag on the post
        EditText text = post.findViewById(R.id.post_et_post);
        text.setText("Lunch with");
        text.setSelection(10);
        post.findViewById(R.id.post_mentions).performClick();
        text.getText().insert(text.getSelectionStart(), "Bo");
        RecyclerView suggestions = post.findViewById(R.id.mentions_list);
        assertEquals(1, suggestions.getAdapter().getItemCount());
        advance(100);
        tap(suggestions, suggestions.getChildAt(0));
        assertEquals("Lunch with Bob Brown ", text.getText().toString());
        ((android.widget.Spinner) post.findViewById(R.id.privacySpinner)).setSelection(2);
        post.findViewById(R.id.post_link).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("example.com/menu");
        clickDialog(R.id.btnSend);
        post.findViewById(R.id.post_tv_post).performClick();
        assertTrue(waitFor(post::isFinishing));
        JsonObject created = server.store.array("posts").get(3).getAsJsonObject();
        assertEquals("friends", created.get("auth_view").getAsString());
        assertEquals("http://example.com/menu", created.getAsJsonArray("attachment").get(0).getAsJsonObject().get("uri").getAsString());
        assertEquals("Bob Brown", created.getAsJsonArray("tags").get(0).getAsJsonObject().get("label").getAsString());
        shadowOf(home).receiveResult(compose, android.app.Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> text(row(home, R.id.list, 0), R.id.postTV).startsWith("Lunch with Bob Brown")));
        assertEquals(6, list(home, R.id.list).getAdapter().getItemViewType(0));
    }

    static void tap(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void composerAttachesVideoThenReplacesItWithPickedPhotos() throws Exception {
        signIn("1");
        Intent compose = new Intent(app, PostSomeThingActivity.class).putExtra("mSwitch", "post");
        PostSomeThingActivity post = launch(PostSomeThingActivity.class, compose);
        post.findViewById(R.id.post_vid).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("not a url");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> "Please enter a valid video URL.".equals(lastToast())));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("https://videos.example.com/v/42");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> post.attachmentType == 3));
        assertEquals(1, server.store.array("videos").size());
        // a photo replaces the video only after asking
        post.findViewById(R.id.post_img_pic).performClick();
        assertEquals("Media Already Attached", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        clickDialog(R.id.btnSend);
        java.io.File photo = new java.io.File(app.getCacheDir(), "beach.png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        assertEquals(1, post.attachmentType);
        post.findViewById(R.id.post_tv_post).performClick();
        assertTrue(waitFor(post::isFinishing));
        JsonObject photoAttachment = server.store.array("posts").get(3).getAsJsonObject().getAsJsonArray("attachment").get(0).getAsJsonObject();
        String stored = photoAttachment.getAsJsonObject("image_main").get("src").getAsString();
        assertArrayEquals(new byte[]{1, 2, 3}, server.store.files.get(stored.substring(stored.lastIndexOf('/') + 1)).data);
    }

    @Test
    public void commentsPageAndArePostedLikedAndDeleted() {
        com.google.gson.JsonArray all = new com.google.gson.JsonArray();
        for (int i = 0; i < 21; i++) {
            JsonObject c = server.store.find("comments", "comment_id", "1").deepCopy();
            c.addProperty("comment_id", String.valueOf(10 + i));
            c.addProperty("body", "Old comment " + i);
            all.add(c);
        }
        all.addAll(server.store.array("comments"));
        server.store.data.add("comments", all);
        clickSound();
        HomeScreen home = home();
        row(home, R.id.list, 2).findViewById(R.id.commentBtn).performClick();
        com.rentalia.socialnet.socialengine.CommentsActivity comments = launch(com.rentalia.socialnet.socialengine.CommentsActivity.class, nextStarted(home));
        RecyclerView list = list(comments, R.id.listview);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        list.scrollBy(0, -100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 22));
        EditText box = comments.findViewById(R.id.commentText);
        box.setText("Thanks for the welcome");
        comments.findViewById(R.id.commentBtn).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 23));
        JsonObject mine = server.store.find("comments", "body", "Thanks for the welcome");
        assertNotNull(server.store.find("notifications", "feed_title", "Alice Adams commented on your post."));
        // the comment rows read their position from the list itself: show the newest again
        list.scrollToPosition(0);
        advance(50);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeBtn).performClick();
        assertTrue(waitFor(() -> mine.getAsJsonArray("likes").size() == 1));
        advance(50);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> server.store.find("comments", "body", "Thanks for the welcome") == null));
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void hashtagFeedShowsTaggedPostsAndTrendingTags() {
        signIn("1");
        Intent tag = new Intent(app, com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity.class).putExtra("hashtag", "#welcome");
        MainActivity search = launch(com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity.class, tag);
        assertEquals("#welcome", search.getTitle().toString());
        assertTrue(waitFor(() -> list(search, R.id.list).getAdapter().getItemCount() == 2));
        assertEquals("My first post here #welcome #music", text(row(search, R.id.list, 0), R.id.postTV));
        assertEquals("Hello everyone! #welcome", text(row(search, R.id.list, 1), R.id.postTV));
        android.view.ViewGroup trending = search.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.trendingHastagsFlow);
        assertTrue(waitFor(() -> trending.getChildCount() == 3));
        assertEquals("#welcome", ((TextView) trending.getChildAt(0)).getText().toString().trim());
    }

    @Test
    public void likeUnlikeAndTheLikers() {
        clickSound();
        HomeScreen home = home();
        View bobsPost = row(home, R.id.list, 2);
        bobsPost.findViewById(R.id.likeBtn).performClick();
        assertTrue(waitFor(() -> post("1").getAsJsonArray("likes").toString().contains("\"1\"")));
        assertNotNull(server.store.find("notifications", "feed_title", "Alice Adams liked your post."));
        assertEquals("2", text(row(home, R.id.list, 2), R.id.likeCount_tv).replaceAll("\\D", ""));
        row(home, R.id.list, 2).findViewById(R.id.likeBtn).performClick();
        assertTrue(waitFor(() -> post("1").getAsJsonArray("likes").size() == 1));
        row(home, R.id.list, 2).findViewById(R.id.liLikesCount).performClick();
        Intent likers = nextStarted(home);
        com.rentalia.socialnet.socialengine.LikesActivity likes = launch(com.rentalia.socialnet.socialengine.LikesActivity.class, likers);
        assertTrue(waitFor(() -> likes.userDataArray.size() == 1 && likes.userDataArray.get(0).getName().equals("Carol Clark")));
    }

    @Test
    public void postMenuSharesDeletesAndReports() {
        HomeScreen home = home();
        // share Bob's post on the wall: a new entry at the top
        row(home, R.id.list, 2).findViewById(R.id.shareBtn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.shareOnWall));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etDescription)).setText("Look at this");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> list(home, R.id.list).getAdapter().getItemCount() == 4
                && text(row(home, R.id.list, 0), R.id.postTV).equals("Look at this")));
        // report Bob's post, then delete my own (now row 1)
        gutter(home, 3, "Report Feed");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.descriptionTv)).setText("Spam link");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> server.store.array("reports").size() == 1));
        assertEquals("Spam link", server.store.array("reports").get(0).getAsJsonObject().get("description").getAsString());
        gutter(home, 1, "Delete Feed");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> post("3") == null));
        assertEquals(3, list(home, R.id.list).getAdapter().getItemCount());
    }

    /** Picks an entry of the post's gutter menu (an androidx popup, shown as a list window). */
    private void gutter(HomeScreen home, int position, String label) {
        row(home, R.id.list, position).findViewById(R.id.popupMenu).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.PopupWindow window = shadowOf(app).getLatestPopupWindow();
        android.widget.ListView items = findList(window.getContentView());
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().trim().equals(label)) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        fail("no " + label);
    }

    private static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
