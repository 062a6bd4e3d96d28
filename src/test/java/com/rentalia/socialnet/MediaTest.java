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

import org.junit.Test;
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
}
