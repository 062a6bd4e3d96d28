/*
 * Tests the content screens against the seeded store. These are module listings with their browse
 * and own-items tabs, create and edit forms built from the server's field list, item pages, and
 * global search. Listings are opened directly or through the home drawer. Items are added straight
 * into the server's store with `ContentApi.add`, and store contents are checked after a form is
 * posted. Paging, refresh and search results are checked by waiting on the fragments' or
 * activities' `listingDataArray`, which the HTTP replies fill on the main looper.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rentalia.socialnet.fragments.TemplateFragment;
import com.rentalia.socialnet.htmleditor.HtmlEditorActivity;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PostSomeThingActivity;
import com.rentalia.socialnet.socialengine.SearchActivity;

import in.nashapp.androidsummernote.Summernote;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import stubserver.ContentApi;

/** Content: module listings, server forms (create, edit, validation), item pages, global search. */
public class ContentTest extends AppTestBase {

    /**
     * Waits for the drawer menu from the server, clicks the entry with that name, and returns the
     * intent it started without launching it. `get()` throws if the name is not in the menu.
     */
    private static Intent openFromDrawer(String name) {
        HomeScreen home = launch(HomeScreen.class, new Intent());
        assertTrue(waitFor(() -> home.menusData.size() > 0));
        MenusModel menu = home.menusData.stream().filter(m -> name.equals(m.getName())).findFirst().get();
        home.menuClickProcess(menu);
        return nextStarted(home);
    }

    /**
     * The pager adapter gives back the fragment for each tab: 0 browses all items and 1 holds
     * one's own.
     */
    private static TemplateFragment tab(ListingActivity listing, int position) {
        return (TemplateFragment) listing.adapter.getItem(position);
    }

    private static ListingActivity listing(String name, String url) {
        // The url is also used as the title.
        return launch(ListingActivity.class, new Intent().putExtra("name", name).putExtra("url", url).putExtra("title", url));
    }

    /**
     * Adds `count` blogs titled "Walk number 0" up to "Walk number count-1", owned by the given
     * seeded user.
     */
    private static void addBlogs(int count, String ownerId) {
        for (int i = 0; i < count; i++) {
            JsonObject fields = new JsonObject();
            fields.addProperty("title", "Walk number " + i);
            fields.addProperty("body", "<p>walk</p>");
            ContentApi.add(server.store, "blogs", server.store.user(ownerId), fields);
        }
    }

    @Test
    public void drawerOpensTheListingWhoseTabsBrowseAllAndManageOwnItemsAndRouteToTheirPages() {
        signIn("1");
        ListingActivity listing = launch(ListingActivity.class, openFromDrawer("core_main_blog"));
        // Two seeded blogs are browsed and one of them is owned by member 1.
        assertTrue(waitFor(() -> tab(listing, 0).listingDataArray.size() == 2 && tab(listing, 1).listingDataArray.size() == 1));
        assertEquals("Notes from the market", tab(listing, 1).listingDataArray.get(0).getTitle());
        RecyclerView rows = tab(listing, 0).getView().findViewById(R.id.listing_list);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = nextStarted(listing);
        // Class and url are joined so that one assertion checks both.
        assertEquals(ListingProfileActivity.class.getName() + "/blogs/view/1", page.getComponent().getClassName() + page.getStringExtra("url"));
        // lost & found: the Lost and Found tabs keep to their category
        ListingActivity entries = listing("core_main_lostfound", "lost & found");
        // Lost and found has three tabs; the two category tabs hold one entry each.
        assertTrue(waitFor(() -> tab(entries, 0).listingDataArray.size() == 2 && tab(entries, 1).listingDataArray.size() == 1
                && tab(entries, 2).listingDataArray.size() == 1));
        assertEquals("Lost keys", tab(entries, 1).listingDataArray.get(0).getTitle());
        // a listing with no create form has no create button
        assertEquals(View.GONE, listing("core_main_forum", "forums").findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void listingPagesOnTheLastRowAndRefreshShowsNewItems() {
        signIn("1");
        // 2 seeded blogs plus 23 added make 25.
        addBlogs(23, "2");
        TemplateFragment browse = tab(listing("core_main_blog", "blogs"), 0);
        // The first page holds 20 rows; scrolling to row 19, the last, loads the remaining 5.
        assertTrue(waitFor(() -> browse.listingDataArray.size() == 20));
        ((RecyclerView) browse.getView().findViewById(R.id.listing_list)).scrollToPosition(19);
        assertTrue(waitFor(() -> browse.listingDataArray.size() == 25));
        addBlogs(1, "3");
        // After one more blog is added, a refresh replaces the list with the first page: 20 rows,
        // with the new blog, titled "Walk number 0", at the top.
        browse.serverRequest("refresh");
        assertTrue(waitFor(() -> browse.listingDataArray.size() == 20 && browse.listingDataArray.get(0).getTitle().equals("Walk number 0")));
    }

    @Test
    public void createFormDrawsEveryKindAndPostsValuesAndFileThenOpensTheNewItem() throws Exception {
        signIn("1");
        ListingActivity listing = listing("core_main_classified", "classifieds");
        listing.findViewById(R.id.fab).performClick();
        // The create button starts the form screen, which is launched with that intent.
        CreateFormActivity create = launch(CreateFormActivity.class, nextStarted(listing));
        assertTrue(waitFor(() -> create.findViewById(R.id.form_button_submit) != null));
        create.form.getElementByName("title").editText.setText("Garden table");
        // the HTML description goes through the editor
        View form = create.findViewById(R.id.myFormLayout);
        // A touch on the HTML body field opens the editor instead of the keyboard.
        form.findViewWithTag("body").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent toEditor = nextStarted(create);
        assertEquals(HtmlEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        HtmlEditorActivity editor = launch(HtmlEditorActivity.class, toEditor);
        ((Summernote) editor.findViewById(R.id.summernote)).setText("<p>Solid <b>oak</b></p>");
        editor.findViewById(R.id.postReplyBtn).performClick();
        // The editor's result is fed back to the form, as the platform would deliver it.
        shadowOf(create).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        create.form.getElementByName("price").editText.setText("45.5");
        // Spinner position 2 is posted as category "3", as the expected string below shows.
        create.form.getElementByName("category_id").getSpinner().setSelection(2);
        form.findViewWithTag("new").performClick(); // a radio button, tagged with its key
        form.findViewWithTag(2).performClick(); // the second checkbox (after "select all")
        ((TextView) create.findViewById(R.id.form_date)).setText("2026-05-01");
        // the photo
        File picture = File.createTempFile("table", ".png");
        // Three bytes, matched by the stored file's length below.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The file button works only with this permission granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create.findViewById(R.id.form_button_file).performClick();
        // The picker is started for a result, so it is read from the for-result queue.
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        create.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(() -> create.isFinishing()));

        // The new classified gets id 101 in the store.
        JsonObject item = ContentApi.find(server.store, "classifieds", "101");
        StringBuilder posted = new StringBuilder();
        for (String key : new String[]{"title", "body", "price", "category_id", "condition", "delivery", "available"}) {
            posted.append(item.get(key)).append(' ');
        }
        // The checkbox value is posted as a list, so "delivery" is stored as a JSON array.
        assertEquals("\"Garden table\" \"<p>Solid <b>oak</b></p>\" \"45.5\" \"3\" \"new\" [\"post\"] \"2026-05-01\" ", posted.toString());
        // Everything up to "/files/" is stripped from the photo URL, leaving the stored file's
        // name.
        assertEquals(3, server.store.files.get(item.get("photo").getAsString().replaceAll(".*/files/", "")).data.length);
        Intent page = nextStarted(create);
        assertEquals(ListingProfileActivity.class.getName(), page.getComponent().getClassName());
        // After saving, the form opens the new item's page with its id, url and key.
        assertEquals("101 classifieds/view classified_id", page.getStringExtra("id") + " " + page.getStringExtra("url") + " " + page.getStringExtra("paramKey"));
    }

    @Test
    public void aVideoMadeFromItsFormOpensItsPageAndIsListed() {
        signIn("1");
        ListingActivity listing = listing("core_main_video", "videos");
        TemplateFragment browse = tab(listing, 0);
        // One seeded video.
        assertTrue(waitFor(() -> browse.listingDataArray.size() == 1));
        listing.findViewById(R.id.fab).performClick();
        CreateFormActivity create = launch(CreateFormActivity.class, nextStarted(listing));
        assertTrue(waitFor(() -> create.findViewById(R.id.form_button_submit) != null));
        create.form.getElementByName("title").editText.setText("River walk");
        create.form.getElementByName("url").editText.setText("https://www.youtube.com/watch?v=r1ver");
        create.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(create::isFinishing));
        // The form starts the new video's page, which loads the title from the server.
        ListingProfileActivity page = launch(ListingProfileActivity.class, nextStarted(create));
        assertTrue(waitFor(() -> "River walk".equals(page.blogTitleTv.getText().toString())));
        browse.serverRequest("refresh");
        // The refreshed list puts the new video first.
        assertTrue(waitFor(() -> browse.listingDataArray.size() == 2 && "River walk".equals(browse.listingDataArray.get(0).getTitle())));

        // a video attached in the home composer is a video of its own, listed with its own number
        PostSomeThingActivity post = launch(PostSomeThingActivity.class, new Intent().putExtra("mSwitch", "post"));
        // The video button opens a dialog for a URL, and its send button accepts it.
        post.findViewById(R.id.post_vid).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("https://videos.example.com/v/7");
        FeedTest.clickDialog(R.id.btnSend);
        // Attachment type 3 means the dialog's URL was taken as a video.
        assertTrue(waitFor(() -> post.attachmentType == 3));
        browse.serverRequest("refresh");
        assertTrue(waitFor(() -> browse.listingDataArray.size() == 3));
        // The composer's video is stored with its URL as the title and listed newest first.
        assertEquals("https://videos.example.com/v/7", ContentApi.find(server.store, "videos", browse.listingDataArray.get(0).getId()).get("title").getAsString());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefusedAndNothingIsPosted() {
        signIn("1");
        // A create form opened directly by its url.
        CreateFormActivity create = launch(CreateFormActivity.class, new Intent().putExtra("create_url", "blogs/create").putExtra("title_create", "Create Blog"));
        assertTrue(waitFor(() -> create.findViewById(R.id.form_button_submit) != null));
        create.findViewById(R.id.form_button_submit).performClick();
        // An empty title gets the required-field error on the field itself.
        assertEquals("This field is required", create.form.getElementByName("title").editText.getError().toString());
        // a title but no body: the HTML body is required too
        create.form.getElementByName("title").editText.setText("Only a title");
        create.findViewById(R.id.form_button_submit).performClick();
        // With a title but no body, the form shows a toast instead.
        assertEquals("Please check the form errors.", lastToast());
        advance(500);
        // Half a second of looper time passes and no create request has been logged.
        assertFalse(server.log.contains("POST blogs/create"));
    }

    @Test
    public void theEditFormShowsTheItemsValuesAndSaves() {
        signIn("1");
        // Editing blog 2 loads its current values into the form.
        CreateFormActivity edit = launch(CreateFormActivity.class, new Intent().putExtra("create_url", "blogs/edit/2").putExtra("title_create", "Edit Blog"));
        assertTrue(waitFor(() -> edit.findViewById(R.id.form_button_submit) != null));
        assertEquals("Notes from the market", edit.form.getElementByName("title").editText.getText().toString());
        edit.form.getElementByName("title").editText.setText("Notes from the fair");
        edit.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(() -> edit.isFinishing()));
        assertEquals("Notes from the fair", ContentApi.find(server.store, "blogs", "2").get("title").getAsString());
    }

    @Test
    public void itemPagesShowTheItemWithLinksAndAVideoPlaysItsFile() {
        signIn("1");
        // This url starts with a slash.
        Intent blog = new Intent().putExtra("id", "1").putExtra("title", "Spring in the hills").putExtra("url", "/blogs/view/1")
                .putExtra("paramKey", "blog_id").putExtra("subject_type", "blog");
        ListingProfileActivity page = launch(ListingProfileActivity.class, blog);
        // The page is ready once its single photo has loaded.
        assertTrue(waitFor(() -> page.photoViewerModelArrayList.size() == 1));
        assertEquals("By Bob Brown", page.ownerTitleTv.getText().toString());
        assertTrue(shadowOf(page.wvBodyTv).getLastLoadDataWithBaseURL().data.contains("<b>first walk</b>"));
        // One like, already given by member 1, so the button offers "Unlike".
        assertTrue(page.totalLikesTv.getText().toString().endsWith(" 1"));
        assertEquals("Unlike", page.likeThisTv.getText().toString());
        // Clicking the like and comment counts opens their screens; the likes screen is told the
        // subject type.
        page.totalLikesTv.performClick();
        Intent likes = nextStarted(page);
        assertEquals(LikesActivity.class.getName() + " blog", likes.getComponent().getClassName() + " " + likes.getStringExtra("subject_type"));
        page.totalCommentsTv.performClick();
        assertEquals(CommentsActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        Intent video = new Intent().putExtra("id", "1").putExtra("url", "/videos/view").putExtra("paramKey", "video_id").putExtra("subject_type", "video");
        ListingProfileActivity videoPage = launch(ListingProfileActivity.class, video);
        assertTrue(waitFor(() -> "Harbour at dusk".equals(videoPage.blogTitleTv.getText().toString())));
        // The video view plays the item's file and is left in the started state.
        ShadowVideoView player = shadowOf(videoPage.vvPLayer);
        assertTrue(player.getVideoPath().endsWith("files/harbour.mp4"));
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals("Boats coming in.", videoPage.blogBodyTv.getText().toString());
    }

    @Test
    public void searchListsTypesAndResultsWithPagingAndEachResultOpensItsScreen() {
        signIn("1");
        // 22 blogs plus a forum topic all match "walk".
        addBlogs(22, "2");
        server.store.array("forum_topics").add(new com.google.gson.JsonParser().parse("{'topic_id':'7','title':'Walking routes','slug':'walking-routes'}"));
        SearchActivity search = launch(SearchActivity.class, openFromDrawer("core_main_global_search"));
        // The type spinner gets its adapter once the types arrive from the server.
        assertTrue(waitFor(() -> search.typeSearchSpinner.getAdapter() != null));
        assertEquals("Everything", search.typeSearchSpinner.getAdapter().getItem(0));
        search.searchEt.setText("walk");
        search.findViewById(R.id.searchNowBtn).performClick();
        assertTrue(waitFor(() -> search.listingDataArray.size() == 20));
        // As in listings, reaching row 19 loads the next page and the total becomes 25.
        search.mRecyclerView.scrollToPosition(19);
        assertTrue(waitFor(() -> search.listingDataArray.size() == 25));
        search.mRecyclerView.scrollToPosition(0);
        // Scrolling back and idling lets row 0 be laid out so its view holder exists.
        advance(100);
        search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent forum = nextStarted(search);
        // The first result is the forum topic, which opens the topic screen with its slug.
        assertEquals(ForumsTopicProfileActivity.class.getName() + " walking-routes", forum.getComponent().getClassName() + " " + forum.getStringExtra("slug"));
        // documents only: the one document matches
        search.typeSearchSpinner.setSelection(8);
        // Lets the spinner's selection settle before searching again.
        advance(100);
        search.findViewById(R.id.searchNowBtn).performClick();
        assertTrue(waitFor(() -> search.listingDataArray.size() == 1));
        search.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A document result opens the generic item page with the documents url.
        assertEquals("/documents/view", nextStarted(search).getStringExtra("url"));
    }
}
