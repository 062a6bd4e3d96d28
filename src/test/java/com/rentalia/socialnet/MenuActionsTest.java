/*
 * Robolectric tests of the toolbar menus of blog, poll and forum-topic screens and of the pop-up
 * menu sheet on album photos. Each menu item is run and its effect checked in the stub server's
 * store: reports, wall shares, edits through CreateFormActivity, a profile-photo change and
 * deletes. `open` builds a screen with a controller kept in a field, so a test can take it through
 * its lifecycle. `pick` waits for the menu data and the last request before choosing an item.
 * `photoMenu` must run before `sheet(name)`, because it stores the dialog that `sheet` searches.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ContentApi;

/** The option and gutter menus of item pages, album photos and forum topics, through menuClickProcess. */
public class MenuActionsTest extends AppTestBase {

    /** The last screen opened, to take it through its lifecycle. */
    private ActivityController<?> controller;

    /** The toolbar menu is built on the first frame, which on a device comes before the reply. */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Setup and the first 100 ms of frames run while this thread holds the store's monitor.
        // Any code that synchronizes on the store waits until the menu has been built.
        synchronized (server.store) {
            ActivityController<T> opened = Robolectric.buildActivity(screen, intent).setup();
            // Only the most recent screen's controller is kept. The blog test moves the page it
            // opened last.
            controller = opened;
            advance(100);
            return opened.get();
        }
    }

    /** Picks the named item of the screen's option menu, once the screen's last request is answered. */
    private static void pick(MainActivity screen, String name) {
        // Checks both conditions, so an item is not picked from an empty menu or while a request
        // is still running.
        assertTrue(waitFor(() -> !screen.menusData.isEmpty() && screen.mReqFlag));
        for (int i = 0; i < screen.menusData.size(); i++) {
            if (screen.menusData.get(i).getName().equals(name)) {
                // The menu item's id is the entry's index in `menusData`, so `findItem(i)` gives
                // the item for the matched name.
                screen.onOptionsItemSelected(screen.listingMenu.findItem(i));
                return;
            }
        }
        // Reached only when no menu entry has this name.
        throw new AssertionError("no menu " + name);
    }

    /** Sends the report dialog; answers "type id" of the stored report. */
    private static String report(String reports) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.descriptionTv)).setText("Not allowed");
        dialog.findViewById(R.id.btnSend).performClick();
        assertTrue(waitFor(() -> !dialog.isShowing()));
        // Reads the first report in the named store array. Each test sends one report per array,
        // so index 0 is the one just sent.
        JsonObject sent = server.store.array(reports).get(0).getAsJsonObject();
        return sent.get("type").getAsString() + " " + sent.get("id").getAsString();
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
    }

    /** The edit form the screen started: the loaded field gets a new value, saved. */
    private static CreateFormActivity edit(Activity screen, String field, String was, String value) {
        CreateFormActivity form = launch(CreateFormActivity.class, nextStarted(screen));
        assertTrue(waitFor(() -> form.findViewById(R.id.form_button_submit) != null));
        // Checks that the form loaded the current value before it is replaced.
        assertEquals(was, form.form.getElementByName(field).editText.getText().toString());
        form.form.getElementByName(field).editText.setText(value);
        form.findViewById(R.id.form_button_submit).performClick();
        return form;
    }

    /** The newest wall post: "type attachment_type attachment_id". */
    private static String shared() {
        JsonArray posts = server.store.array("posts");
        // The last element of "posts" is taken as the newest wall post, and its first attachment
        // is read.
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        JsonObject attachment = post.getAsJsonArray("attachment").get(0).getAsJsonObject();
        return post.get("type").getAsString() + " " + attachment.get("attachment_type").getAsString() + " " + attachment.get("attachment_id").getAsString();
    }

    private ListingProfileActivity blogPage(String id) {
        return open(ListingProfileActivity.class, new Intent().putExtra("id", id).putExtra("title", "Blog").putExtra("url", "/blogs/view/" + id)
                .putExtra("paramKey", "blog_id").putExtra("subject_type", "blog"));
    }

    @Test
    public void blogMenuReportsSharesEditsAndDeletes() {
        signIn("1");
        // Blog 1 is another user's blog, so its menu offers report and share.
        ListingProfileActivity other = blogPage("1");
        pick(other, "report");
        assertEquals("blog 1", report("reports"));
        pick(other, "share");
        assertTrue(waitFor(() -> "Shared on your wall".equals(lastToast())));
        assertEquals("share blog 1", shared());

        // Blog 2 belongs to user 1, so its menu offers edit and delete.
        ListingProfileActivity own = blogPage("2");
        pick(own, "edit");
        CreateFormActivity form = edit(own, "title", "Notes from the market", "Notes from the fair");
        assertTrue(waitFor(form::isFinishing));
        // The controller is the one for `own`, the screen opened last. The round through pause and
        // resume brings the page back, and the test then waits for the edited title.
        controller.pause().stop().restart().start().resume(); // back on the page, which shows the change
        assertTrue(waitFor(() -> "Notes from the fair".equals(own.blogTitleTv.getText().toString())));
        pick(own, "delete");
        confirm();
        // Deleting closes the page and removes blog 2 from the store.
        assertTrue(waitFor(own::isFinishing) && ContentApi.find(server.store, "blogs", "2") == null);
    }

    @Test
    public void pollMenuEditsAndDeletes() {
        signIn("2");
        PollProfile poll = open(PollProfile.class, new Intent().putExtra("id", "1").putExtra("title", "Poll"));
        pick(poll, "edit");
        CreateFormActivity form = edit(poll, "title", "Where should we meet next?", "Where shall we meet?");
        assertTrue(waitFor(form::isFinishing));
        // After saving, the form starts the poll screen again.
        assertEquals(PollProfile.class.getName(), nextStarted(form).getComponent().getClassName());
        assertEquals("Where shall we meet?", server.store.find("polls", "poll_id", "1").get("title").getAsString());
        pick(poll, "delete");
        confirm();
        assertTrue(waitFor(poll::isFinishing) && server.store.find("polls", "poll_id", "1") == null);
    }

    /** The album viewer as the albums listing opens it, with the first photo's menu sheet open. */
    private AlbumPhotosActivity photoMenu() {
        // Launched with `launch`, not `open`, so `controller` keeps whatever screen `open` built
        // last.
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, new Intent().putExtra("id", "1").putExtra("title", "By the Sea")
                .putExtra("paramKey", "album_id").putExtra("url", "/albums/view/1").putExtra("subject_type", "album"));
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // A one-element array lets the lambda below store the button it finds.
        View[] button = new View[1];
        assertTrue(waitFor(() -> {
            // Each poll advances 16 ms, about one frame, so the pager can attach its pages.
            advance(16);
            for (int i = 0; i < pager.getChildCount(); i++) {
                // Picks the page whose like button is tagged with position 0, the first photo.
                if (Integer.valueOf(0).equals(pager.getChildAt(i).findViewById(R.id.btnLike).getTag())) {
                    button[0] = pager.getChildAt(i).findViewById(R.id.popupMenu);
                }
            }
            return button[0] != null;
        }));
        button[0].performClick();
        // The sheet the menu button opened is kept for `sheet(name)`.
        sheet = ShadowDialog.getLatestDialog();
        return viewer;
    }

    /**
     * The dialog from the latest `photoMenu` call. It is null until that method runs.
     */
    private Dialog sheet;

    private void sheet(String name) {
        ViewGroup rows = sheet.findViewById(R.id.llPopUpMenu);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows are matched by their tag, which holds the action name.
            if (name.equals(rows.getChildAt(i).getTag())) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    @Test
    public void photoMenuReportsSharesMakesTheProfilePhotoEditsAndDeletes() {
        JsonArray photos = server.store.find("albums", "album_id", "1").getAsJsonArray("photos");
        JsonObject first = photos.get(0).getAsJsonObject();
        // User 2 is signed in first and gets the report action on user 1's photo.
        signIn("2");
        photoMenu();
        sheet("report");
        // The report is stored with type "album_photo" and the photo's id, 1.
        assertEquals("album_photo 1", report("reports"));

        signIn("1");
        AlbumPhotosActivity viewer = photoMenu();
        sheet("share");
        assertTrue(waitFor(() -> "Shared on your wall".equals(lastToast())));
        assertEquals("share album_photo 1", shared());
        sheet("make_profile_photo");
        // Making the photo the profile photo must update the saved preference and user 1's record
        // in the store, both with the photo's image.
        assertTrue(waitFor(() -> first.get("image").getAsString().equals(MainActivity.retrievePrefVal("image_profile"))));
        assertEquals(first.get("image"), server.store.user("1").get("image_profile"));
        sheet("edit");
        edit(viewer, "title", "Harbour", "Harbour at noon");
        assertTrue(waitFor(() -> "Harbour at noon".equals(first.get("title").getAsString())));
        // A new viewer and sheet are opened. The delete action finishes that viewer and takes
        // `first` out of the album's photos.
        AlbumPhotosActivity again = photoMenu();
        sheet("delete");
        confirm();
        assertTrue(waitFor(again::isFinishing) && !photos.contains(first));
    }

    @Test
    public void topicMenuReportsEditsAndDeletes() {
        JsonObject topic = server.store.find("forum_topics", "topic_id", "1");
        Intent intent = new Intent().putExtra("id", "1").putExtra("title", "T").putExtra("slug", "welcome-to-the-forums");
        signIn("2");
        // User 2 may only report the topic; the report goes to "forum_reports".
        ForumsTopicProfileActivity other = open(ForumsTopicProfileActivity.class, intent);
        pick(other, "report");
        assertEquals("forum_topic 1", report("forum_reports"));

        signIn("1");
        // The same intent opens the topic again as user 1, its owner, for edit and delete.
        ForumsTopicProfileActivity own = open(ForumsTopicProfileActivity.class, intent);
        pick(own, "edit");
        CreateFormActivity form = edit(own, "title", "Welcome to the forums", "Welcome, walkers");
        assertTrue(waitFor(form::isFinishing));
        // `topic` is the store's own object, so the edit shows in it directly.
        assertEquals("Welcome, walkers", topic.get("title").getAsString());
        pick(own, "delete");
        confirm();
        assertTrue(waitFor(own::isFinishing) && server.store.find("forum_topics", "topic_id", "1") == null);
    }
}
