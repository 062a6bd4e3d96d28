package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.LikesActivity;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalia.socialnet.fragments.PhotosGridViewFragment;
import com.rentalia.socialnet.socialengine.PhotoPicker;
import com.rentalia.socialnet.util.TouchImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Albums and photos: the photo pager, its like, likers, comments and menu links. */
public class MediaTest extends AppTestBase {

    /** Adds photos to a seeded album until it holds this many. */
    private void fillAlbum(String albumId, int total) {
        JsonArray photos = server.store.find("albums", "album_id", albumId).getAsJsonArray("photos");
        while (photos.size() < total) {
            JsonObject photo = photos.get(0).getAsJsonObject().deepCopy();
            photo.addProperty("photo_id", String.valueOf(server.store.nextId("photo")));
            photo.add("liked_by", new JsonArray());
            photos.add(photo);
        }
    }

    private static String photoId(String albumId, int index) {
        return server.store.find("albums", "album_id", albumId).getAsJsonArray("photos").get(index)
                .getAsJsonObject().get("photo_id").getAsString();
    }

    private static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /** The pager's page showing this position. */
    private static View page(Activity activity, int position) {
        ViewPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Integer.valueOf(position).equals(child.findViewById(R.id.btnLike).getTag())) {
                return child;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private Intent albumFromListing(String albumId) {
        // as the albums listing opens an album (ListingAdapter)
        Intent intent = new Intent(app, AlbumPhotosActivity.class);
        intent.putExtra("id", albumId);
        intent.putExtra("title", "By the Sea");
        intent.putExtra("headerTitle", "Album Profile");
        intent.putExtra("paramKey", "album_id");
        intent.putExtra("url", "/albums/view/" + albumId);
        intent.putExtra("subject_type", "album");
        return intent;
    }

    @Test
    public void albumPagerLoadsMoreAtBothEnds() {
        signIn("1");
        fillAlbum("1", 25);
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, albumFromListing("1"));
        ViewPager pager = pager(viewer);
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 20));
        assertEquals("1-25", ((TextView) viewer.findViewById(R.id.count)).getText().toString());
        assertEquals("By the Sea", ((TextView) viewer.findViewById(R.id.albumTitle)).getText().toString());

        pager.setCurrentItem(19, false);
        assertTrue(waitFor(() -> pager.getAdapter().getCount() == 25));
        assertEquals(19, pager.getCurrentItem());

        // a photo on page 2 opened with its page number, as a photo grid opens it
        Intent intent = new Intent(app, AlbumPhotosActivity.class);
        intent.putExtra("id", "1");
        intent.putExtra("photo_id", photoId("1", 22));
        intent.putExtra("pageNumber", 2);
        intent.putExtra("subject_type", "album_photo");
        AlbumPhotosActivity second = launch(AlbumPhotosActivity.class, intent);
        ViewPager secondPager = pager(second);
        assertTrue(waitFor(() -> secondPager.getAdapter().getCount() == 5));
        assertEquals(2, secondPager.getCurrentItem());
        secondPager.setCurrentItem(0, false);
        assertTrue(waitFor(() -> secondPager.getAdapter().getCount() == 25));
        // the earlier page went in front; the pager stays on the photo it showed
        assertEquals(20, secondPager.getCurrentItem());
    }

    @Test
    public void photoLikeUnlikeReachTheServer() {
        signIn("1");
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, albumFromListing("1"));
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 3));
        JsonArray likedBy = server.store.find("albums", "album_id", "1").getAsJsonArray("photos").get(0)
                .getAsJsonObject().getAsJsonArray("liked_by");

        page(viewer, 0).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> likedBy.size() == 2));
        assertEquals("Unlike", ((TextView) page(viewer, 0).findViewById(R.id.tvFooterLike)).getText().toString());
        assertTrue(((TextView) page(viewer, 0).findViewById(R.id.tvLikeCount)).getText().toString().endsWith(" 2"));

        page(viewer, 0).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> likedBy.size() == 1));
        assertEquals("2", likedBy.get(0).getAsString());

        // a photo removed meanwhile: the server's message is shown
        server.store.find("albums", "album_id", "1").getAsJsonArray("photos").remove(1);
        waitFor(() -> viewer.mReqFlag);
        page(viewer, 1).findViewById(R.id.btnLike).performClick();
        assertTrue(waitFor(() -> "This item is not available.".equals(lastToast())));
    }

    @Test
    public void photoLinksOpenLikersCommentsAndTheMenu() {
        signIn("1");
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, albumFromListing("1"));
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 3));

        page(viewer, 0).findViewById(R.id.tvLikeCount).performClick();
        Intent likers = nextStarted(viewer);
        assertEquals(LikesActivity.class.getName(), likers.getComponent().getClassName());
        assertEquals("album_photo", likers.getStringExtra("subject_type"));
        LikesActivity likes = launch(LikesActivity.class, likers);
        assertTrue(waitFor(() -> likes.userDataArray.size() == 1));
        assertEquals("2", likes.userDataArray.get(0).getUser_id());

        page(viewer, 0).findViewById(R.id.commentsCount_tv).performClick();
        Intent comments = nextStarted(viewer);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("id"));
        assertEquals("likes-comments", comments.getStringExtra("url"));

        // the owner's bottom sheet: the menu names MainActivity.menuClickProcess acts on
        page(viewer, 0).findViewById(R.id.popupMenu).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.llPopUpMenu);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            names.append(items.getChildAt(i).getTag()).append(' ');
        }
        assertEquals("share make_profile_photo edit delete ", names.toString());
    }

    @Test
    public void photoFromANotificationShowsAlone() {
        signIn("2");
        Intent intent = new Intent(app, AlbumPhotosActivity.class);
        intent.putExtra("url", "albums/photo/view/2");
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, intent);
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 1));
        assertEquals("Beach", ((TextView) page(viewer, 0).findViewById(R.id.tvPhotoTitle)).getText().toString());
        // not the owner: share and report
        page(viewer, 0).findViewById(R.id.popupMenu).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.llPopUpMenu);
        assertEquals("report", items.getChildAt(1).getTag());
    }

    @Test
    public void groupPhotoGridPagesAndOpensThePager() {
        signIn("1");
        fillAlbum("2", 27);
        MainActivity host = launch(MainActivity.class, new Intent(app, MainActivity.class));
        // as a group profile's photos tab
        Bundle args = new Bundle();
        args.putString("url", "groups/photo/list/1");
        args.putString("paramKey", "group_id");
        args.putString("id", "1");
        args.putString("subject_type", "group");
        PhotosGridViewFragment grid = new PhotosGridViewFragment();
        grid.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        assertTrue(waitFor(() -> grid.photoViewerModelArrayList.size() == 20));
        RecyclerView list = grid.getView().findViewById(R.id.user_friends_list);
        waitFor(() -> list.getChildCount() > 0);
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> grid.photoViewerModelArrayList.size() == 27));

        list.scrollToPosition(0);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(3) != null));
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivPhoto).performClick();
        Intent open = nextStarted(host);
        assertEquals("group_photo", open.getStringExtra("subject_type"));
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, open);
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 20));
        assertEquals(3, pager(viewer).getCurrentItem());
    }

    private static MotionEvent touch(long time, int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
        }
        return MotionEvent.obtain(time, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fullScreenPhotoZoomsWithTwoFingers() {
        // as a feed post opens a stored picture
        Intent intent = new Intent(app, FullscreenImageViewActivity.class);
        intent.putExtra("imageURL", server.baseUrl() + "files/default_cover.png");
        FullscreenImageViewActivity screen = launch(FullscreenImageViewActivity.class, intent);
        TouchImageView image = screen.findViewById(R.id.ivSelected);
        // Picasso hands decoded pictures over in batches, after a short delay
        assertTrue(waitFor(() -> {
            advance(100);
            return image.getDrawable() != null;
        }));
        assertFalse(image.canScrollHorizontally(1));

        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, y, x - 20));
        image.dispatchTouchEvent(touch(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 20, x + 20));
        for (int i = 1; i <= 10; i++) {
            image.dispatchTouchEvent(touch(t + 10 + 20 * i, MotionEvent.ACTION_MOVE, y, x - 20 - 12 * i, x + 20 + 12 * i));
        }
        image.dispatchTouchEvent(touch(t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, x - 140, x + 140));
        image.dispatchTouchEvent(touch(t + 310, MotionEvent.ACTION_UP, y, x - 140));
        assertTrue(image.canScrollHorizontally(1));
    }

    /** The device's picture gallery, with two pictures. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{7L});
            cursor.addRow(new Object[]{8L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void photoPickerReturnsThePickedPictures() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, PhotoPicker.class);
        intent.putExtra("url", "albums/upload");
        intent.putExtra("album_id", "1");
        PhotoPicker picker = launch(PhotoPicker.class, intent);
        picker.btnDone.performClick();
        assertEquals("No photo picked", lastToast());

        picker.btnAddPhoto.performClick();
        waitFor(() -> picker.getSupportFragmentManager().findFragmentByTag("TedBottomPicker") != null);
        LinearLayout sheet = (LinearLayout) ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("TedBottomPicker")).getView();
        RecyclerView gallery = (RecyclerView) sheet.getChildAt(1);
        assertTrue(waitFor(() -> gallery.findViewHolderForAdapterPosition(1) != null));
        gallery.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((ViewGroup) sheet.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, picker.photoViewerModelArrayList.size());

        picker.btnDone.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        ArrayList<Uri> picked = result.getParcelableArrayListExtra("photoViewerModelArrayList");
        assertEquals("content://media/external/images/media/8", picked.get(0).toString());
        assertEquals("1", result.getStringExtra("album_id"));
    }

    @Test
    public void albumUploadMakesANewAlbumWithThePhotos() throws Exception {
        signIn("1");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as the albums listing's create button opens the upload form
        Intent intent = new Intent(app, CreateFormActivity.class);
        intent.putExtra("create_url", "albums/upload");
        intent.putExtra("title_create", "Create Album");
        CreateFormActivity form = launch(CreateFormActivity.class, intent);
        assertTrue(waitFor(() -> form.findViewById(R.id.form_button_submit) != null));

        form.findViewById(R.id.form_button_submit).performClick();
        assertEquals("Please check the form errors.", lastToast());

        File picture = File.createTempFile("beach", ".png");
        Files.write(picture.toPath(), server.store.files.get("default_cover.png").data);
        form.findViewById(R.id.form_button_file).performClick();
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) form.findViewById(R.id.myFormLayout).findViewWithTag("title")).setText("Picnic");
        form.findViewById(R.id.form_button_submit).performClick();

        assertTrue(waitFor(() -> form.isFinishing()));
        JsonObject album = server.store.find("albums", "title", "Picnic");
        String image = album.getAsJsonArray("photos").get(0).getAsJsonObject().get("image").getAsString();
        assertTrue(image.startsWith(server.baseUrl() + "files/"));
        assertEquals(server.store.files.get("default_cover.png").data.length,
                server.store.files.get(image.substring(image.lastIndexOf('/') + 1)).data.length);
        Intent next = nextStarted(form);
        assertEquals("albums/view/" + album.get("album_id").getAsString(), next.getStringExtra("url"));
        AlbumPhotosActivity viewer = launch(AlbumPhotosActivity.class, next);
        assertTrue(waitFor(() -> pager(viewer).getAdapter().getCount() == 1));
    }
}
