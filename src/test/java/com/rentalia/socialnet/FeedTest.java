/*
 * Robolectric tests that drive the home screen, feed, composer, comments, likes, hashtag search
 * and post menu against a stub server, seeding server.store beforehand and reading it back
 * afterwards to check what the app sent. The static helpers find a list inside whichever fragment
 * holds it, bind a row as its adapter would, and act on the latest dialog or popup, so tests click
 * views directly. Most tests start from home(), which signs in user "1" and waits for the feed.
 * Waits that follow a request also check home.mReqFlag, because the app sends one request at a
 * time.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.members.MembersActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.PostSomeThingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

/** Home, the feed, posting and what a post offers. */
public class FeedTest extends AppTestBase {

    /**
     * Signs in as user "1", launches the home screen and blocks until the feed holds at least
     * three rows, since the tests index rows 0 to 2 right away.
     */
    private HomeScreen home() {
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        assertTrue(waitFor(() -> list(home, R.id.list).getAdapter().getItemCount() >= 3));
        return home;
    }

    /** A like click plays a sound from the app's raw resources. */
    static void clickSound() {
        // Registers media info (100 ms duration, no preparation delay) for the click sound's
        // resource URI, built from the package name and R.raw.click, so the shadow media player
        // can play it when a like is clicked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.click),
                new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Searches each fragment's view in fragment-manager order and returns the first match, so an
     * id present in two fragments resolves to the earlier one; only then falls back to the
     * activity's own views, which may yield null.
     */
    static RecyclerView list(MainActivity activity, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        return activity.findViewById(id);
    }

    /** A row bound as the list binds it. */
    static View row(MainActivity activity, int listId, int position) {
        RecyclerView list = list(activity, listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Builds a fresh holder of the position's view type and binds it, so the returned view is
        // not the one on screen; clicks on it still run the adapter's listeners for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The post text of a row; "" while a refresh has emptied the list. */
    private static String body(MainActivity activity, int position) {
        // Binding a position past the end throws, and returning "" instead lets waitFor keep
        // polling while a refresh has emptied the list.
        try {
            return text(row(activity, R.id.list, position), R.id.postTV);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    static void clickDialog(int id) {
        // Always acts on the most recently shown dialog, so each call must come right after the
        // step that opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void typeInDialog(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    private static JsonObject post(String actionId) {
        return server.store.find("posts", "action_id", actionId);
    }

    /**
     * The app-created post is expected at the end of the store's posts array; an empty array makes
     * get(-1) throw.
     */
    private static JsonObject newest() {
        JsonArray posts = server.store.array("posts");
        return posts.get(posts.size() - 1).getAsJsonObject();
    }

    /**
     * The index in the store's menus array doubles as the drawer position, which assumes the
     * drawer lists menus in store order; -1 means no such menu.
     */
    private static int menuRow(String name) {
        JsonArray menus = server.store.array("menus");
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getAsJsonObject().get("name").getAsString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void homeShowsDrawerAndHeaderAndRoutesItsEntries() {
        HomeScreen home = home();
        // Waits for the signed-in name in the header, one drawer row per stored menu, and the
        // app's request flag to be set before clicking anything.
        assertTrue(waitFor(() -> "Alice Adams".equals(home.userNameHeader.getText().toString())
                && list(home, R.id.rvDrawerMenu).getAdapter().getItemCount() == server.store.array("menus").size() && home.mReqFlag));
        row(home, R.id.rvDrawerMenu, menuRow("core_main_user")).performClick();
        assertEquals(MembersActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        row(home, R.id.rvDrawerMenu, menuRow("core_main_invite")).performClick();
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        // The invite entry starts a chooser; the share intent it wraps carries the signup link
        // with Alice's referral name.
        Intent share = nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "signup?ref=alice", share.getStringExtra(Intent.EXTRA_TEXT));
        home.findViewById(R.id.notifications_icon).performClick();
        assertEquals("core_mini_notification", nextStarted(home).getStringExtra("name"));
        // Back shows a confirm dialog titled with the app name; its send button confirms and
        // finishes the activity.
        home.onBackPressed();
        assertEquals("Leaving " + home.getString(R.string.app_name), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tvTitle));
        clickDialog(R.id.btnSend);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsToldAndSignedOut() {
        HomeScreen home = home();
        assertTrue(waitFor(() -> list(home, R.id.rvDrawerMenu).getAdapter().getItemCount() > 0 && home.mReqFlag));
        // Swapping the stored token for one the server rejects makes the next request answer
        // "Invalid oauth token"; the app then toasts it, finishes and opens the landing screen.
        app.setPreferencesValues("oauth_token", "ended");
        row(home, R.id.rvDrawerMenu, menuRow("core_main_invite")).performClick();
        assertTrue(waitFor(home::isFinishing));
        assertEquals("Invalid oauth token", lastToast());
        assertEquals(LandingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void feedIsNewestFirstWithAdRowsPagesByMaxidAndRefreshes() {
        // Adds 22 copies of post "1" with action ids 10 to 31 and bodies "Post number 0" to "Post
        // number 21", so the newest, number 21, must come first.
        for (int i = 0; i < 22; i++) {
            JsonObject p = post("1").deepCopy();
            p.addProperty("action_id", String.valueOf(10 + i));
            p.addProperty("body", "Post number " + i);
            server.store.array("posts").add(p);
        }
        app.setPreferencesValues("android_show_ads", "1");
        HomeScreen home = home();
        RecyclerView feed = list(home, R.id.list);
        // The first page has 21 rows, including the ad row of view type 10 at position 15 that
        // shows up only because android_show_ads is "1".
        assertEquals(21, feed.getAdapter().getItemCount());
        assertEquals("Post number 21", body(home, 0));
        assertEquals(10, feed.getAdapter().getItemViewType(15));
        // Binds the ad row to check that binding it goes through.
        row(home, R.id.list, 15);
        // Scrolling far past the end requests the next page, bringing the count to 26, with the
        // seeded "Hello everyone!" post last.
        feed.scrollBy(0, 100000);
        assertTrue(waitFor(() -> feed.getAdapter().getItemCount() == 26));
        assertEquals("Hello everyone! #welcome", body(home, 25));
        assertEquals(6, feed.getAdapter().getItemViewType(24));
        // what the pull-to-refresh listener runs
        server.store.array("posts").remove(post("31"));
        ((UpdatesActivityFeedFragment) home.getSupportFragmentManager().getFragments().get(0)).serverRequest("refresh");
        // Post "31" (Post number 21) was removed before the refresh, so the top row must become
        // Post number 20; body() returns "" while the list is emptied, which keeps the wait
        // polling.
        assertTrue(waitFor(() -> body(home, 0).equals("Post number 20")));
    }

    @Test
    public void offlineFeedShowsRetryRowThatLoadsOnceOnline() {
        // With wifi off before launch, the feed holds a single row of view type 11 whose retry
        // button loads the three posts once wifi is back.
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
        // The status button sits outside the list, so it is found from the list's root view; it
        // starts the composer for a result, which the test then launches by hand with that intent.
        list(home, R.id.list).getRootView().findViewById(R.id.nfStatusBtn).performClick();
        Intent compose = shadowOf(home).getNextStartedActivityForResult().intent;
        PostSomeThingActivity post = launch(PostSomeThingActivity.class, compose);
        // Waits until a "GET activity" entry is logged after the first "GET user/suggest", so the
        // composer's loads have finished before it is used.
        assertTrue(waitFor(() -> server.log.lastIndexOf("GET activity") > server.log.indexOf("GET user/suggest")));
        // Posting with empty text is refused with a toast and sends nothing.
        post.findViewById(R.id.post_tv_post).performClick();
        assertEquals("Post can't be empty", lastToast());
        // "@Bo" offers Bob; picking him names him in the text and tags the post
        EditText text = post.findViewById(R.id.post_et_post);
        text.setText("Lunch with");
        // Puts the caret at the end of the 10-character "Lunch with"; the mentions button acts at
        // the caret, and "Bo" then goes in at the caret's new position to filter the suggestions
        // down to one.
        text.setSelection(10);
        post.findViewById(R.id.post_mentions).performClick();
        text.getText().insert(text.getSelectionStart(), "Bo");
        RecyclerView suggestions = post.findViewById(R.id.mentions_list);
        assertEquals(1, suggestions.getAdapter().getItemCount());
        advance(100);
        // The suggestion is picked by a real touch on its laid-out child; the result is the full
        // name plus a trailing space.
        tap(suggestions, suggestions.getChildAt(0));
        assertEquals("Lunch with Bob Brown ", text.getText().toString());
        ((Spinner) post.findViewById(R.id.privacySpinner)).setSelection(2);
        post.findViewById(R.id.post_link).performClick();
        typeInDialog(R.id.dialog_editText, "example.com/menu");
        clickDialog(R.id.btnSend);
        post.findViewById(R.id.post_tv_post).performClick();
        assertTrue(waitFor(post::isFinishing));
        assertEquals("friends", newest().get("auth_view").getAsString());
        assertEquals("http://example.com/menu", newest().getAsJsonArray("attachment").get(0).getAsJsonObject().get("uri").getAsString());
        assertEquals("Bob Brown", newest().getAsJsonArray("tags").get(0).getAsJsonObject().get("label").getAsString());
        // Handing the composer's result back to home makes it reload, so the new post must appear
        // at row 0.
        shadowOf(home).receiveResult(compose, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> body(home, 0).startsWith("Lunch with Bob Brown")));
    }

    static void tap(RecyclerView list, View child) {
        // Taps the centre of the child in the list's coordinates with a down and an up 50 ms
        // apart, then idles the main looper so click work posted by the list runs before
        // returning.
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
        // The video count taken before lets the test check that exactly one video was added.
        int videos = server.store.array("videos").size();
        PostSomeThingActivity post = launch(PostSomeThingActivity.class, new Intent().putExtra("mSwitch", "post"));
        post.findViewById(R.id.post_vid).performClick();
        // An invalid URL only toasts; the second URL is typed into whatever dialog is latest, then
        // a valid one sets attachmentType to 3 and adds a video.
        typeInDialog(R.id.dialog_editText, "not a url");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> "Please enter a valid video URL.".equals(lastToast())));
        typeInDialog(R.id.dialog_editText, "https://videos.example.com/v/42");
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> post.attachmentType == 3));
        assertEquals(videos + 1, server.store.array("videos").size());
        post.findViewById(R.id.post_img_pic).performClick(); // asks before replacing the video
        clickDialog(R.id.btnSend);
        // A three-byte file in the cache dir stands as the picked photo and is delivered as the
        // picker's result data.
        File photo = new File(app.getCacheDir(), "beach.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        post.findViewById(R.id.post_tv_post).performClick();
        assertTrue(waitFor(post::isFinishing));
        String url = newest().getAsJsonArray("attachment").get(0).getAsJsonObject().getAsJsonObject("image_main").get("src").getAsString();
        // The server keys stored files by the last path segment of the image's src URL, so the
        // uploaded bytes must match the file exactly.
        assertArrayEquals(new byte[]{1, 2, 3}, server.store.files.get(url.substring(url.lastIndexOf('/') + 1)).data);
    }

    /** The newest comment's row once the list has laid it out and bound it to this comment. */
    static View newestComment(RecyclerView list, String body) {
        // A one-element array lets the polling lambda hand the found row back out.
        View[] row = new View[1];
        assertTrue(waitFor(() -> {
            // Each poll advances 16 ms so the list can lay out; the row at adapter position 0
            // counts only once the first child of its comment body shows the expected text.
            advance(16);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null && body.equals(((TextView) ((android.view.ViewGroup) row[0].findViewById(R.id.rlCommentBody)).getChildAt(0)).getText().toString());
        }));
        return row[0];
    }

    @Test
    public void commentsPageAndArePostedLikedAndDeleted() {
        // Builds 21 copies of comment "1" with ids 10 to 30 and puts them before the seeded
        // comments by replacing the whole array.
        JsonArray all = new JsonArray();
        for (int i = 0; i < 21; i++) {
            JsonObject c = server.store.find("comments", "comment_id", "1").deepCopy();
            c.addProperty("comment_id", String.valueOf(10 + i));
            all.add(c);
        }
        all.addAll(server.store.array("comments"));
        server.store.data.add("comments", all);
        clickSound();
        HomeScreen home = home();
        row(home, R.id.list, 2).findViewById(R.id.commentBtn).performClick();
        CommentsActivity comments = launch(CommentsActivity.class, nextStarted(home));
        RecyclerView list = list(comments, R.id.listview);
        // The first page holds 20 comments; scrolling up then loads the older ones for 22 in all.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        // Carol's comments on Bob's post: Alice may not delete them
        assertEquals(View.GONE, newestComment(list, "Welcome, Bob!").findViewById(R.id.deleteBtn).getVisibility());
        list.scrollBy(0, -100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 22));
        ((EditText) comments.findViewById(R.id.commentText)).setText("Thanks for the welcome");
        comments.findViewById(R.id.commentBtn).performClick();
        // Posting adds a 23rd row and a notification to the post owner.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 23));
        JsonObject mine = server.store.find("comments", "body", "Thanks for the welcome");
        assertNotNull(server.store.find("notifications", "feed_title", "Alice Adams commented on your post."));
        // comment rows read their position from the list: show the newest again
        list.scrollToPosition(0);
        // The like button is taken from the freshly bound newest row, since comment rows read
        // their position from the list.
        View like = newestComment(list, "Thanks for the welcome").findViewById(R.id.likeBtn);
        like.performClick();
        // the app sends one request at a time: its like button comes back once the like is answered
        assertTrue(waitFor(() -> like.isEnabled() && mine.getAsJsonArray("likes").size() == 1));
        newestComment(list, "Thanks for the welcome").findViewById(R.id.deleteBtn).performClick();
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> server.store.find("comments", "body", "Thanks for the welcome") == null));
        // Deleting removes the comment from the store and its row, leaving 22.
        assertEquals(22, list.getAdapter().getItemCount());
    }

    @Test
    public void aPostAndACommentMadeNowReadJustNowOnADeviceOutsideUtc() {
        // With the device in New York and both dates stamped by the store's now(), "just now" in
        // the feed and in the comments shows the app reads those dates without a zone offset.
        deviceZone("America/New_York");
        // The last stored post is the newest, so it appears at feed row 0.
        newest().addProperty("date", stubserver.Store.now());
        server.store.find("comments", "comment_id", "1").addProperty("date", stubserver.Store.now());
        HomeScreen home = home();
        assertEquals("just now", text(row(home, R.id.list, 0), R.id.date));
        row(home, R.id.list, 2).findViewById(R.id.commentBtn).performClick();
        CommentsActivity comments = launch(CommentsActivity.class, nextStarted(home));
        assertEquals("just now", text(newestComment(list(comments, R.id.listview), "Welcome, Bob!"), R.id.date));
    }

    @Test
    public void hashtagFeedShowsTaggedPostsAndTrendingTags() {
        signIn("1");
        // The tag comes in as an extra and becomes the title; only the two posts carrying it are
        // listed, and the trending flow fills to three tags, "#welcome" first.
        HastagSearchActivity search = launch(HastagSearchActivity.class, new Intent().putExtra("hashtag", "#welcome"));
        assertEquals("#welcome", search.getTitle().toString());
        assertTrue(waitFor(() -> list(search, R.id.list).getAdapter().getItemCount() == 2));
        assertEquals("My first post here #welcome #music", body(search, 0));
        assertEquals("Hello everyone! #welcome", body(search, 1));
        android.view.ViewGroup trending = list(search, R.id.list).getRootView().findViewById(R.id.trendingHastagsFlow);
        assertTrue(waitFor(() -> trending.getChildCount() == 3));
        assertEquals("#welcome", ((TextView) trending.getChildAt(0)).getText().toString().trim());
    }

    @Test
    public void likeUnlikeAndTheLikers() {
        clickSound();
        HomeScreen home = home();
        // Liking Bob's post brings its likes to 2 and notifies him; a second click unlikes it,
        // back to 1.
        row(home, R.id.list, 2).findViewById(R.id.likeBtn).performClick(); // Bob's post
        assertTrue(waitFor(() -> home.mReqFlag && post("1").getAsJsonArray("likes").size() == 2));
        assertNotNull(server.store.find("notifications", "feed_title", "Alice Adams liked your post."));
        // Non-digits are stripped so only the number in the like label is compared.
        assertEquals("2", text(row(home, R.id.list, 2), R.id.likeCount_tv).replaceAll("\\D", ""));
        row(home, R.id.list, 2).findViewById(R.id.likeBtn).performClick();
        assertTrue(waitFor(() -> post("1").getAsJsonArray("likes").size() == 1));
        row(home, R.id.list, 2).findViewById(R.id.liLikesCount).performClick();
        LikesActivity likes = launch(LikesActivity.class, nextStarted(home));
        // The likers screen must end up listing just Carol Clark once Alice's like is gone.
        assertTrue(waitFor(() -> likes.userDataArray.size() == 1 && likes.userDataArray.get(0).getName().equals("Carol Clark")));
    }

    @Test
    public void postMenuSharesReportsAndDeletes() {
        HomeScreen home = home();
        row(home, R.id.list, 2).findViewById(R.id.shareBtn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the shareOnWall item rather than clicking the
        // menu.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.shareOnWall));
        typeInDialog(R.id.etDescription, "Look at this");
        clickDialog(R.id.btnSend);
        // Sharing adds the described post at the top, giving 4 rows and moving Bob's post from row
        // 2 to row 3.
        assertTrue(waitFor(() -> list(home, R.id.list).getAdapter().getItemCount() == 4 && body(home, 0).equals("Look at this")));
        gutter(home, 3, "Report Feed"); // Bob's post
        typeInDialog(R.id.descriptionTv, "Spam link");
        clickDialog(R.id.btnSend);
        // the app sends one request at a time: the delete goes once the report is answered
        assertTrue(waitFor(() -> home.mReqFlag && server.store.array("reports").size() == 1));
        assertEquals("Spam link", server.store.array("reports").get(0).getAsJsonObject().get("description").getAsString());
        // Row 1 is Alice's post "3"; deleting it removes it from the store and leaves 3 rows.
        gutter(home, 1, "Delete Feed"); // my own post
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> post("3") == null));
        assertEquals(3, list(home, R.id.list).getAdapter().getItemCount());
    }

    /** Picks an entry of the post's gutter menu, an androidx popup shown as a list window. */
    private void gutter(HomeScreen home, int position, String label) {
        row(home, R.id.list, position).findViewById(R.id.popupMenu).performClick();
        // The latest popup window's content is either the ListView itself or a container whose
        // first child is it.
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((android.view.ViewGroup) content).getChildAt(0);
        // Entries are matched by their trimmed text; the first match is clicked with a null view,
        // and no match fails the test.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().trim().equals(label)) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + label);
    }
}
