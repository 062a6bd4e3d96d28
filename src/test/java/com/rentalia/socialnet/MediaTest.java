/*
 * Robolectric tests for album and photo screens, run against the stub server's store: the album
 * pager's paging in both directions, likes, links to likers and comments, the photo menu, a
 * group's photo grid, two-finger zoom in full screen, picking photos from a fake gallery, and
 * uploading a new album. `photos` returns an album's photo array straight from the store, so
 * `fillAlbum` and the tests change server data directly. `on` finds a pager page by the position
 * tag on its like button. `openAlbum` launches the viewer with the extras the albums listing uses
 * and waits for a given photo count.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.fragments.PhotosGridViewFragment;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PhotoPicker;
import com.rentalia.socialnet.util.TouchImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Albums and photos: pager, like, links, menu, grid, full screen, picker, upload. */
public class MediaTest extends AppTestBase {

    /**
     * Returns the store's own array rather than a copy, so removing or adding entries changes what
     * the server answers.
     */
    private static JsonArray photos(String albumId) {
        return server.store.find("albums", "album_id", albumId).getAsJsonArray("photos");
    }

    /** Copies the album's first photo until it holds this many. */
    private static void fillAlbum(String albumId, int total) {
        // Reads the array again on each pass and clones photo 0 under a fresh id from the store's
        // "photo" counter. An album with no photos would fail at `get(0)`.
        while (photos(albumId).size() < total) {
            JsonObject photo = photos(albumId).get(0).getAsJsonObject().deepCopy();
            photo.addProperty("photo_id", String.valueOf(server.store.nextId("photo")));
            photos(albumId).add(photo);
        }
    }

    private static ViewPager pager(Activity viewer) {
        return viewer.findViewById(R.id.viewpager);
    }

    /** A view of the pager's page at this position. */
    private static View on(Activity viewer, int position, int viewId) {
        for (int i = 0; i < pager(viewer).getChildCount(); i++) {
            View page = pager(viewer).getChildAt(i);
            // Pages are matched by the position tag on their like button. The pager keeps only
            // pages near the current one as children, so asking for a distant position ends in the
            // AssertionError.
            if (Integer.valueOf(position).equals(page.findViewById(R.id.btnLike).getTag())) {
                return page.findViewById(viewId);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The album viewer as the albums listing opens it, loaded with this many photos. */
    private AlbumPhotosActivity openAlbum(String albumId, int loaded) {
        Intent intent = new Intent(app, AlbumPhotosActivity.class);
        intent.putExtra("id", albumId);
        intent.putExtra("title", "By the Sea");
        intent.putExtra("paramKey", "album_id");
        intent.putExtra("url", "/albums/view/" + albumId);
        intent.putExtra("subject_type", "album");
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, intent);
        // `loaded` is the count after the first page. An album of 25 shows 20 here, and one of 3
        // shows all 3.
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == loaded));
        return viewer;
    }

    @Test
    public void albumPagerLoadsMoreAtBothEnds() {
        signIn("1");
        fillAlbum("1", 25);
        AlbumPhotosActivity viewer = openAlbum("1", 20);
        // Moving to item 19, the last one loaded, fetches the remaining 5, bringing the count to
        // 25.
        pager(viewer).setCurrentItem(19, false);
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 25));

        // a photo of page 2, opened with its page number as a photo grid does
        Intent intent = new Intent(app, AlbumPhotosActivity.class);
        intent.putExtra("id", "1");
        // Photo index 22 lies on page 2, which holds indexes 20 to 24. The viewer therefore loads
        // 5 photos and opens at item 22 − 20 = 2.
        intent.putExtra("photo_id", photos("1").get(22).getAsJsonObject().get("photo_id").getAsString());
        intent.putExtra("pageNumber", 2);
        AlbumPhotosActivity second = launch(AlbumPhotosActivity.class, intent);
        assertTrue(waitFor(() -> pager(second).getAdapter().getCount() == 5));
        assertEquals(2, pager(second).getCurrentItem());
        pager(second).setCurrentItem(0, false);
        // Going to item 0 loads page 1 in front of the others. The 20 photos inserted before it
        // move the same photo from item 0 to item 20.
        assertTrue(waitFor(() -> pager(second).getAdapter().getCount() == 25));
        assertEquals(20, pager(second).getCurrentItem());
    }

    @Test
    public void photoLikeUnlikeReachTheServer() {
        signIn("1");
        AlbumPhotosActivity viewer = openAlbum("1", 3);
        // The like list starts with one entry. It becomes two after this user's like and goes back
        // to one after the unlike.
        JsonArray likedBy = photos("1").get(0).getAsJsonObject().getAsJsonArray("liked_by");
        on(viewer, 0, R.id.btnLike).performClick();
        // The test also waits for `mReqFlag`, so the second click is not sent while the first
        // request is still running.
        assertTrue(waitFor(() -> viewer.mReqFlag && likedBy.size() == 2));
        assertEquals("Unlike", ((TextView) on(viewer, 0, R.id.tvFooterLike)).getText().toString());
        on(viewer, 0, R.id.btnLike).performClick();
        assertTrue(waitFor(() -> likedBy.size() == 1));

        // a photo deleted meanwhile: the server's message
        photos("1").remove(1);
        // The result is not asserted; this only lets any request still running finish before the
        // next click.
        waitFor(() -> viewer.mReqFlag);
        on(viewer, 1, R.id.btnLike).performClick();
        assertTrue(waitFor(() -> "This item is not available.".equals(lastToast())));
    }

    @Test
    public void photoLinksOpenLikersCommentsAndTheMenu() {
        signIn("1");
        AlbumPhotosActivity viewer = openAlbum("1", 3);
        on(viewer, 0, R.id.tvLikeCount).performClick();
        LikesActivity likes = launch(LikesActivity.class, nextStarted(viewer));
        // Photo 1's only liker is user 2.
        assertTrue(waitFor(() -> likes.userDataArray.size() == 1));
        assertEquals("2", likes.userDataArray.get(0).getUser_id());

        on(viewer, 0, R.id.commentsCount_tv).performClick();
        Intent comments = nextStarted(viewer);
        assertEquals("album_photo", comments.getStringExtra("subject_type"));
        assertEquals("likes-comments", comments.getStringExtra("url"));
        // the comments show their text; a new one is liked and deleted on this photo, not in the feed
        FeedTest.clickSound();
        CommentsActivity commentsPage = launch(CommentsActivity.class, comments);
        RecyclerView list = FeedTest.list(commentsPage, R.id.listview);
        FeedTest.newestComment(list, "Lovely light!");
        ((EditText) commentsPage.findViewById(R.id.commentText)).setText("Calm water");
        commentsPage.findViewById(R.id.commentBtn).performClick();
        View like = FeedTest.newestComment(list, "Calm water").findViewById(R.id.likeBtn);
        like.performClick();
        JsonArray photoComments = photos("1").get(0).getAsJsonObject().getAsJsonArray("comments");
        // Waits for the like button to be enabled again and for the store's second comment, the
        // one just added, to hold one like.
        assertTrue(waitFor(() -> like.isEnabled() && photoComments.get(1).getAsJsonObject().getAsJsonArray("likes").size() == 1));
        FeedTest.newestComment(list, "Calm water").findViewById(R.id.deleteBtn).performClick();
        FeedTest.clickDialog(R.id.btnSend);
        // Deleting the new comment leaves only the seeded one.
        assertTrue(waitFor(() -> photoComments.size() == 1));

        on(viewer, 0, R.id.popupMenu).performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.llPopUpMenu);
        String names = "";
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Joins the tags of all rows in order, each followed by a space. This is why the
            // expected string ends with a space.
            names += menu.getChildAt(i).getTag() + " ";
        }
        // The owner's menu, in this order.
        assertEquals("share make_profile_photo edit delete ", names);
    }

    @Test
    public void groupPhotoGridPagesAndOpensThePager() {
        signIn("1");
        // Album 2 is filled to 27 photos, and the grid's first page should load 20 of them.
        fillAlbum("2", 27);
        MainActivity host = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // The arguments are those a group profile's photos tab passes.
        Bundle args = new Bundle();  // as a group profile's photos tab
        args.putString("url", "groups/photo/list/1");
        args.putString("paramKey", "group_id");
        args.putString("id", "1");
        args.putString("subject_type", "group");
        PhotosGridViewFragment grid = new PhotosGridViewFragment();
        grid.setArguments(args);
        // `commitNow` attaches the fragment at once, so its view exists for the lookups that
        // follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        assertTrue(waitFor(() -> grid.photoViewerModelArrayList.size() == 20));
        RecyclerView list = grid.getView().findViewById(R.id.user_friends_list);
        waitFor(() -> list.getChildCount() > 0);
        // The large scroll reaches the end of the grid, which requests the remaining 7.
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> grid.photoViewerModelArrayList.size() == 27));

        list.scrollToPosition(0);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(3) != null));
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivPhoto).performClick();
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, nextStarted(host));
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 20));
        // Tapping grid item 3 opens the viewer with the first 20 loaded, at item 3.
        assertEquals(3, pager(viewer).getCurrentItem());
    }

    /** A touch event with a finger at each x. */
    private static void touch(View view, int action, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
        }
        // The arguments to `obtain` are: down and event time 0, pointer count and arrays, no meta
        // or button state, precision 1 on both axes, then device, edge flags, source and flags all
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void fullScreenPhotoZoomsWithTwoFingers() {
        Intent intent = new Intent(app, FullscreenImageViewActivity.class);
        // The picture is served by the stub server at its base URL.
        intent.putExtra("imageURL", server.baseUrl() + "files/default_cover.png");
        TouchImageView image = launch(FullscreenImageViewActivity.class, intent).findViewById(R.id.ivSelected);
        // Picasso hands decoded pictures over after a short delay
        assertTrue(waitFor(() -> {
            advance(100);
            return image.getDrawable() != null;
        }));
        // Unzoomed, the image cannot scroll sideways.
        assertFalse(image.canScrollHorizontally(1));
        float x = image.getWidth() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, x - 20);
        // The pointer index 1, shifted into the action's pointer-index bits, marks the second
        // finger as the one going down.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 20, x + 20);
        for (int i = 1; i <= 10; i++) {
            // Each step moves both fingers 12 px further out, so the gap grows from 40 px to 40 +
            // 2·12·10 = 280 px, a pinch-out.
            touch(image, MotionEvent.ACTION_MOVE, x - 20 - 12 * i, x + 20 + 12 * i);
        }
        // After the pinch the image is wider than the view, so it can scroll right.
        assertTrue(image.canScrollHorizontally(1));
    }

    /** The device's gallery: two pictures, ids 7 and 8 (their contents are registered by the test). */
    public static class Gallery extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7L});
            cursor.addRow(new Object[]{8L});
            return cursor;
        }
    }

    @Test
    public void photosPickedFromTheAlbumPageAreAddedToTheAlbum() {
        signIn("1");
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri picked = Uri.parse("content://media/external/images/media/8");
        // Only the picture with id 8 is given contents: the three bytes that the upload is checked
        // against at the end.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new java.io.ByteArrayInputStream(new byte[]{7, 8, 9}));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListingProfileActivity page = launch(ListingProfileActivity.class, new Intent().putExtra("id", "1").putExtra("title", "By the Sea")
                .putExtra("url", "/albums/view/1").putExtra("paramKey", "album_id").putExtra("subject_type", "album"));
        assertTrue(waitFor(() -> page.mReqFlag && page.photoViewerModelArrayList.size() == 3));
        // Runs the page's "add_photos" action directly, which starts the picker for a result.
        page.menuClickProcess(page.menusData.stream().filter(m -> m.getName().equals("add_photos")).findFirst().get());
        Intent toPicker = shadowOf(page).getNextStartedActivityForResult().intent;
        PhotoPicker picker = launch(PhotoPicker.class, toPicker);
        picker.btnDone.performClick();
        // Pressing Done with nothing picked shows a toast.
        assertEquals("No photo picked", lastToast());

        picker.btnAddPhoto.performClick();
        waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("TedBottomPicker") != null);
        ViewGroup sheet = (ViewGroup) ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("TedBottomPicker")).getView();
        // Child 1 of the sheet's view is taken as the grid of pictures.
        RecyclerView grid = (RecyclerView) sheet.getChildAt(1);
        assertTrue(waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null));
        // The tile at position 1 must resolve to the picture with id 8, whose bytes the final
        // assertion expects.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        picker.btnDone.performClick();
        shadowOf(page).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> page.photoViewerModelArrayList.size() == 4));
        String image = photos("1").get(3).getAsJsonObject().get("image").getAsString();
        // The stored file's key is the image URL after its last '/', and its data must be the
        // gallery picture's bytes.
        assertArrayEquals(new byte[]{7, 8, 9}, server.store.files.get(image.substring(image.lastIndexOf('/') + 1)).data);
    }

    @Test
    public void albumUploadMakesANewAlbumWithThePhotos() throws Exception {
        signIn("1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, CreateFormActivity.class);  // as the albums listing's button
        intent.putExtra("create_url", "albums/upload");
        intent.putExtra("title_create", "Create Album");
        CreateFormActivity form = launch(CreateFormActivity.class, intent);
        assertTrue(waitFor(() -> form.findViewById(R.id.form_button_submit) != null));
        // Submitting the empty album form is refused with this toast.
        form.findViewById(R.id.form_button_submit).performClick();
        assertEquals("Please check the form errors.", lastToast());

        File picture = File.createTempFile("beach", ".png");
        // The temp file holds the bytes of the store's `default_cover.png`, so the form receives a
        // real image.
        Files.write(picture.toPath(), server.store.files.get("default_cover.png").data);
        form.findViewById(R.id.form_button_file).performClick();
        // The file button starts a chooser. Its result carries a `file:` URI pointing at the temp
        // picture.
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) form.findViewById(R.id.myFormLayout).findViewWithTag("title")).setText("Picnic");
        form.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(() -> form.isFinishing()));

        JsonObject album = server.store.find("albums", "title", "Picnic");
        String image = album.getAsJsonArray("photos").get(0).getAsJsonObject().get("image").getAsString();
        // The file the upload stored is as long as the temp picture.
        assertEquals(picture.length(), server.store.files.get(image.substring(image.lastIndexOf('/') + 1)).data.length);
        // After saving, the form starts the album viewer, which shows the one uploaded photo.
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, nextStarted(form));
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 1));
    }
}
