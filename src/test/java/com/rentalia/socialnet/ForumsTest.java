/*
 * Robolectric tests that drive the forum screens against the stub server from AppTestBase, whose
 * store and request log they read and change. The helpers launch a screen with id, title and slug
 * extras, wait for a topic's three posts, pick a post's popup-menu item by its label, and run the
 * HTML editor a screen started. Most tests change `server.store` before or while a screen is open,
 * then check the screen's model lists, its views or the store. Each editor round trip uses the
 * intent its caller started, and it must be read before anything else starts a screen.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rentalia.socialnet.htmleditor.HtmlEditorActivity;
import com.rentalia.socialnet.socialengine.ForumsActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicsActivity;

import in.nashapp.androidsummernote.Summernote;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** Forums: categories, a forum's topics, a new topic, and a topic's posts with their menu. */
public class ForumsTest extends AppTestBase {

    /**
     * Every screen gets the same title "T". Only id and slug vary, and the slug goes into the
     * forum request path, as "GET forums/2/help-and-questions" shows.
     */
    private <T extends Activity> T open(Class<T> screen, String id, String slug) {
        return launch(screen, new Intent(app, screen).putExtra("id", id).putExtra("title", "T").putExtra("slug", slug));
    }

    /**
     * Signs in as this user, then opens topic 1 of the seeded store, which holds three posts.
     */
    private ForumsTopicProfileActivity openTopic(String userId) {
        signIn(userId);
        ForumsTopicProfileActivity topic = open(ForumsTopicProfileActivity.class, "1", "welcome-to-the-forums");
        // Waits for row 0 to be laid out as well as for the data, because `row` returns null until
        // the layout manager has bound that position.
        assertTrue(waitFor(() -> topic.mDataForumModels.size() == 3 && row(topic, 0) != null));
        return topic;
    }

    /**
     * Gives null for any position the layout manager has not laid out at that moment, such as rows
     * scrolled off screen.
     */
    private static View row(ForumsTopicProfileActivity topic, int position) {
        return topic.mLayoutManager.findViewByPosition(position);
    }

    /**
     * Calls the listener kept in the private field "mListener" instead of making a swipe gesture.
     * The test therefore depends on that field name in the library's SwipeRefreshLayout.
     */
    private static void refresh(Activity screen) {
        SwipeRefreshLayout layout = screen.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Opens a post's popup menu and picks the item with this label. */
    private static void choose(ForumsTopicProfileActivity topic, int position, String label) {
        // The 100 ms advance lets the popup attach as a window before the window list is read.
        row(topic, position).findViewById(R.id.popupMenu).performClick();
        advance(100);
        // The last view the shadow window manager holds is taken as the popup just shown. An older
        // window at the end of the list would make the search look in the wrong place.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(topic.getSystemService(WindowManager.class))).getViews();
        ListView list = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles are trimmed before the compare, so padding in a menu label does not stop a
            // match.
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().trim().equals(label)) {
                list.performItemClick(list.getChildAt(i), i, i);
                advance(100);
                return;
            }
        }
        // Reached only when no item's trimmed title equals the label.
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Depth-first search that returns the view itself if it is a ListView, else the first ListView
     * among its descendants, else null. The loop stops at the first match.
     */
    private static ListView findList(View view) {
        ListView list = view instanceof ListView ? (ListView) view : null;
        for (int i = 0; list == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            list = findList(((ViewGroup) view).getChildAt(i));
        }
        return list;
    }

    /** Runs the editor its caller started, types html (or nothing) and posts it back. */
    private static void edit(Activity caller, String html, boolean notify) {
        // Takes the caller's started intent off the queue and launches the editor with it, so the
        // caller's extras (a quote, or the body to edit) reach the editor.
        Intent started = nextStarted(caller);
        HtmlEditorActivity editor = launch(HtmlEditorActivity.class, started);
        // With null the editor keeps whatever content the caller's extras gave it. The quote test
        // relies on this.
        if (html != null) {
            ((Summernote) editor.findViewById(R.id.summernote)).setText(html);
        }
        ((CheckBox) editor.findViewById(R.id.replySettingsCheckbox)).setChecked(notify);
        editor.findViewById(R.id.postReplyBtn).performClick();
        assertTrue(editor.isFinishing());
        // Hands the editor's result intent back to the caller under the intent that started it, as
        // a device would deliver `onActivityResult`.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void forumsShowCategoriesWithCountsRefreshAndOpenAForum() {
        signIn("1");
        ForumsActivity forums = launch(ForumsActivity.class, new Intent());
        // The seeded store has one category, "General". Its children are forum 1 (one topic, three
        // posts) and forum 2 (no topics).
        assertTrue(waitFor(() -> forums.listDataHeader.size() == 1));
        assertEquals("General", forums.listDataHeader.get(0).getTitle());
        List<com.rentalia.socialnet.model.ForumModel> children = forums.listDataChild.get(forums.listDataHeader.get(0));
        assertEquals("Announcements Topics: 1 Posts: 3", children.get(0).getTitle() + " " + children.get(0).getTopic_count()
                + " " + children.get(0).getPost_count());
        assertEquals("Topics: 0", children.get(1).getTopic_count());

        // The forum is deep-copied so the added forum is a separate JSON object, and gets id 3 so
        // it shows as a third child after the refresh.
        JsonObject forum = server.store.find("forums", "forum_id", "2").deepCopy();
        forum.addProperty("forum_id", "3");
        server.store.array("forums").add(forum);
        refresh(forums);
        assertTrue(waitFor(() -> forums.listDataChild.get(forums.listDataHeader.get(0)).size() == 3));

        ExpandableListView list = forums.findViewById(R.id.lvExp);
        list.expandGroup(0);
        advance(100);
        // Once group 0 is expanded, list child 0 is the "General" header and child 2 is its second
        // forum. The asserted extras show that this is forum 2, "help-and-questions".
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent next = nextStarted(forums);
        assertEquals(ForumsTopicsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2 help-and-questions", next.getStringExtra("id") + " " + next.getStringExtra("slug"));
    }

    @Test
    public void topicsShowTheLastPostAndOpenATopic() {
        signIn("2");
        ForumsTopicsActivity topics = open(ForumsTopicsActivity.class, "1", "announcements");
        assertTrue(waitFor(() -> topics.mDataForumModels.size() == 1));
        ListView list = topics.findViewById(R.id.listview);
        // Builds the row straight from the adapter with no recycled view, so the check does not
        // wait for the ListView to lay itself out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Posts: 3 ", ((TextView) row.findViewById(R.id.totalTopics)).getText().toString());
        assertEquals("Last post by Alice Adams", ((TextView) row.findViewById(R.id.userName_tv)).getText().toString());

        // Tapping the last poster's name starts a screen with id "1", the user shown in the "Last
        // post by" label.
        row.findViewById(R.id.userName_tv).performClick();
        assertEquals("1", nextStarted(topics).getStringExtra("id"));
        list.performItemClick(row, 0, 0);
        Intent next = nextStarted(topics);
        assertEquals(ForumsTopicProfileActivity.class.getName() + " 1", next.getComponent().getClassName() + " " + next.getStringExtra("id"));
    }

    @Test
    public void aNewTopicNeedsAMessageAndThenShowsInItsForum() {
        signIn("1");
        ForumsTopicsActivity topics = open(ForumsTopicsActivity.class, "2", "help-and-questions");
        // Waiting for the topics request makes the later refresh fetch a list the form's POST has
        // changed, not race with the first load.
        assertTrue(waitForRequest("GET forums/2/help-and-questions"));
        topics.findViewById(R.id.fab).performClick();
        CreateFormActivity form = launch(CreateFormActivity.class, nextStarted(topics));
        assertTrue(waitFor(() -> form.findViewById(R.id.form_button_submit) != null));
        ((EditText) form.findViewById(R.id.myFormLayout).findViewWithTag("title")).setText("How do I post a photo?");

        form.findViewById(R.id.form_button_submit).performClick();
        // Without a message the form refuses to submit: it shows a toast and stays open.
        assertTrue(waitFor(() -> "Please write a message.".equals(lastToast())));
        assertFalse(form.isFinishing());

        // Tapping the message field starts the HTML editor, and `edit` fills it in and returns the
        // result.
        form.findViewById(R.id.textInputEditText).performClick();
        edit(form, "<p>The photo button does nothing.</p>", false);
        form.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(form::isFinishing));
        assertTrue(server.log.contains("POST forums/2/help-and-questions/topic-create"));

        refresh(topics);
        // Forum 2 started with no topics, so after the refresh the one topic loaded is the one
        // just created, owned by user 1, Alice Adams.
        assertTrue(waitFor(() -> topics.mDataForumModels.size() == 1));
        com.rentalia.socialnet.model.ForumModel made = topics.mDataForumModels.get(0);
        assertEquals("How do I post a photo? Posts: 1 Alice Adams", made.getTitle() + " " + made.getPost_count() + " " + made.getDisplayname());
    }

    @Test
    public void postsShowNewestAtTheBottomAndAuthorsOpenTheirProfiles() {
        ForumsTopicProfileActivity topic = openTopic("2");
        // Index 0 holds the newest post. The reply and quote tests below also find a new post at
        // index 0.
        assertEquals("<p>Nice to meet you, Bob.</p>", topic.mDataForumModels.get(0).getBody());
        assertEquals("Bob Brown", topic.mDataForumModels.get(1).getTitle());
        // Row 1 is Bob Brown's post; tapping its title starts a screen with user id "2". Row 0's
        // avatar instead starts one with the URL "user/profile/1".
        row(topic, 1).findViewById(R.id.titleTv).performClick();
        assertEquals("2", nextStarted(topic).getStringExtra("id"));
        row(topic, 0).findViewById(R.id.image).performClick();
        assertEquals("user/profile/1", nextStarted(topic).getStringExtra("url"));
    }

    @Test
    public void aPostMadeNowReadsJustNowOnADeviceOutsideUtc() {
        // With the device zone set away from UTC, a post stamped with the store's current time
        // must still read "just now". That only works if the screen does not shift the timestamp
        // by the device's offset.
        deviceZone("America/New_York");
        server.store.find("forum_posts", "body", "<p>Nice to meet you, Bob.</p>").addProperty("creation_date", stubserver.Store.now());
        ForumsTopicProfileActivity topic = openTopic("2");
        assertEquals("just now", ((TextView) row(topic, 0).findViewById(R.id.dateTv)).getText().toString());
    }

    @Test
    public void olderPostsLoadAsTheListReachesThemAndTheHintShows() {
        // Adds 22 copies of post 2, with ids 10 to 31 and minutes 10 to 31, so the topic has 25
        // posts. With a first page of 20, the test expects a second load of 5.
        for (int i = 10; i < 32; i++) {
            JsonObject post = server.store.find("forum_posts", "post_id", "2").deepCopy();
            post.addProperty("post_id", String.valueOf(i));
            post.addProperty("creation_date", "2026-12-03 10:" + i + ":00");
            server.store.array("forum_posts").add(post);
        }
        // frames run only as the clock moves on, so the hint's blinking can be watched
        ShadowChoreographer.setPaused(true);
        signIn("1");
        ForumsTopicProfileActivity topic = open(ForumsTopicProfileActivity.class, "1", "welcome-to-the-forums");
        // Each poll advances the clock 50 ms through `advanced()`, so paused frames keep running
        // while the loop waits for 20 posts and a visible scroll hint.
        assertTrue(waitFor(() -> advanced() && topic.mDataForumModels.size() == 20 && topic.tvScrollHint.isShown()));
        assertTrue(waitFor(() -> advanced() && topic.tvScrollHint.getVisibility() == View.GONE));
        // Scrolling to position 19, the last loaded post, is what triggers the second page.
        topic.mRecyclerView.scrollToPosition(19);
        assertTrue(waitFor(() -> advanced() && topic.mDataForumModels.size() == 25));
        // After the load, index 0 is post 31, the latest of the copies, and index 24 is post 1,
        // the oldest seeded post.
        assertEquals("31", topic.mDataForumModels.get(0).getPost_id());
        assertEquals("1", topic.mDataForumModels.get(24).getPost_id());
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Always returns true, so it can lead an `&&` chain and move the clock once before each check.
     */
    private static boolean advanced() {
        advance(50);
        return true;
    }

    @Test
    public void theEditorRefusesAnEmptyReplyAndAReplyGoesToTheBottom() {
        ForumsTopicProfileActivity topic = openTopic("2");
        topic.findViewById(R.id.postReplyBtn).performClick();
        HtmlEditorActivity editor = launch(HtmlEditorActivity.class, nextStarted(topic));
        // Posting from an editor with no text is refused with a toast, and the editor stays open.
        editor.findViewById(R.id.postReplyBtn).performClick();
        assertEquals("Description can't be empty", lastToast());
        assertFalse(editor.isFinishing());

        topic.findViewById(R.id.postReplyEt).performClick();
        edit(topic, "<p>Thanks, Alice!</p>", true);
        assertTrue(waitFor(() -> topic.mDataForumModels.size() == 4));
        assertEquals("Bob Brown <p>Thanks, Alice!</p>", topic.mDataForumModels.get(0).getTitle() + " " + topic.mDataForumModels.get(0).getBody());
        // The reply was sent with the notify box checked, so user 2 must now be among the topic's
        // watchers in the store.
        assertTrue(server.store.find("forum_topics", "topic_id", "1").getAsJsonArray("watchers").contains(new JsonPrimitive("2")));
    }

    @Test
    public void aQuoteRepliesWithTheQuotedPost() {
        ForumsTopicProfileActivity topic = openTopic("2");
        choose(topic, 0, "Quote");
        // `peekNextStartedActivity` leaves the intent queued, so `edit` can still take it with
        // `nextStarted`. The same holds in the owner test below.
        assertEquals("Alice Adams", shadowOf(topic).peekNextStartedActivity().getStringExtra("userName"));
        edit(topic, null, false);
        assertTrue(waitFor(() -> topic.mDataForumModels.size() == 4));
        String body = topic.mDataForumModels.get(0).getBody();
        // The body is passed as the assertion message, so a failure prints what was actually
        // posted.
        assertTrue(body, body.startsWith("<blockquote>") && body.contains("Nice to meet you, Bob."));
    }

    @Test
    public void theOwnerEditsAndDeletesAPost() {
        // User 1 wrote post 3, the newest, so the Edit and Delete items are offered on row 0.
        ForumsTopicProfileActivity topic = openTopic("1");
        choose(topic, 0, "Edit");
        assertEquals("<p>Nice to meet you, Bob.</p>", shadowOf(topic).peekNextStartedActivity().getStringExtra("editBody"));
        edit(topic, "<p>Nice to meet you too.</p>", false);
        assertTrue(waitFor(() -> "<p>Nice to meet you too.</p>".equals(topic.mDataForumModels.get(0).getBody())));

        choose(topic, 0, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnSend).performClick();
        // Deleting post 3 leaves two posts, and the confirm dialog must close once the delete is
        // done.
        assertTrue(waitFor(() -> topic.mDataForumModels.size() == 2));
        assertFalse(confirm.isShowing());
        assertNull(server.store.find("forum_posts", "post_id", "3"));
    }

    @Test
    public void aReportNeedsADescriptionAndIsSent() {
        ForumsTopicProfileActivity topic = openTopic("2");
        choose(topic, 0, "Report");
        Dialog report = ShadowDialog.getLatestDialog();
        ((Spinner) report.findViewById(R.id.categorySpinner)).setSelection(1);
        // Advancing lets the spinner deliver its new selection before Send is pressed.
        advance(100);
        report.findViewById(R.id.btnSend).performClick();
        assertEquals("Description can't be empty", lastToast());

        ((EditText) report.findViewById(R.id.descriptionTv)).setText("Rude words");
        report.findViewById(R.id.btnSend).performClick();
        assertTrue(waitFor(() -> !report.isShowing()));
        JsonObject sent = server.store.array("forum_reports").get(0).getAsJsonObject();
        // Spinner entry 1 is stored as category "abuse", and the id is 3, the reported post at row
        // 0.
        assertEquals("abuse 3", sent.get("category").getAsString() + " " + sent.get("id").getAsString());
    }
}
