/*
 * Exercises the home screen's badges, the notification and friend-request listings, and the
 * push-message service against the stub server store. Small helpers read a row's background
 * colour, read a badge's count as empty text when it is hidden, and open a listing by tapping the
 * matching home icon, then wait for its first rows. Tests seed the store through NotificationsApi
 * or by editing its arrays, either before a screen loads or while it is shown. They then check
 * both what the screen displays and what the store holds. List, row and dialog helpers come from
 * FeedTest.
 */
package com.rentalia.socialnet;

import static com.rentalia.socialnet.FeedTest.clickDialog;
import static com.rentalia.socialnet.FeedTest.list;
import static com.rentalia.socialnet.FeedTest.row;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.services.MyFirebaseMessagingService;
import com.rentalia.socialnet.socialengine.CommentsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.NotificationsApi;

/** Notifications, friend requests, the home badges and push messages. */
public class NotificationsTest extends AppTestBase {

    /**
     * Read and unread rows differ only in background colour; the cast fails if that background is
     * not a plain ColorDrawable.
     */
    private static int color(View row) {
        return ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.notification_row).getBackground()).getColor();
    }

    /**
     * A hidden badge counts as empty text, so a test can wait for a count to appear without
     * failing on a stale hidden value.
     */
    private static String count(HomeScreen home, int id) {
        TextView badge = home.findViewById(id);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /**
     * Only the exact notifications key picks the notifications icon; any other name opens friend
     * requests. Signs in as "1" and waits for at least one row, so it can't open an empty listing.
     */
    private ListingActivity listing(String name) {
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        home.findViewById(name.equals("core_mini_notification") ? R.id.notifications_icon : R.id.request_icon).performClick();
        ListingActivity listing = launch(ListingActivity.class, nextStarted(home));
        assertTrue(waitFor(() -> list(listing, R.id.listing_list).getAdapter().getItemCount() > 0));
        return listing;
    }

    @Test
    public void homeBadgesCountUnreadAndABannerTellsOfNewOnes() {
        signIn("1");
        // The controller is kept so the home screen can be paused and resumed below.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup();
        HomeScreen home = controller.get();
        assertTrue(waitFor(() -> count(home, R.id.notifications_count).equals("1")
                && count(home, R.id.request_count).equals("1") && count(home, R.id.messages_count).equals("1")));
        // Adds one unread notification; resuming refetches the counts, which raises the badge from
        // 1 to 2 and shows the new-notifications toast.
        NotificationsApi.notify(server.store, "1", server.store.user("3"), "liked", "activity_action", "3", "Carol Clark liked your post.");
        controller.pause().resume();
        assertTrue(waitFor(() -> count(home, R.id.notifications_count).equals("2")));
        assertEquals("You have new notifications", lastToast());
    }

    @Test
    public void notificationsRebuiltAfterARotationStillShowNotifications() {
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        home.findViewById(R.id.notifications_icon).performClick();
        // Rebuilt by recreate before its load is checked; the listing must still show both
        // notifications, with the like in row 1.
        ListingActivity listing = Robolectric.buildActivity(ListingActivity.class, nextStarted(home)).setup().recreate().get();
        assertTrue(waitFor(() -> list(listing, R.id.listing_list).getAdapter().getItemCount() == 2));
        assertEquals("Bob Brown liked your post.", ((TextView) row(listing, R.id.listing_list, 1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void notificationsShowReadStateOpenTheirTargetAndAllCanBeMarkedRead() {
        // Adds a third notification, an unread comment, which becomes the newest row.
        NotificationsApi.notify(server.store, "1", server.store.user("3"), "commented", "activity_comment", "3", "Carol Clark commented on your post.");
        ListingActivity listing = listing("core_mini_notification");
        assertEquals(3, list(listing, R.id.listing_list).getAdapter().getItemCount());
        // newest first: Carol's comment (unread), Bob's comment (read), Bob's like (unread)
        View liked = row(listing, R.id.listing_list, 2);
        assertEquals("Bob Brown liked your post.", ((TextView) liked.findViewById(R.id.title)).getText().toString());
        // The unread like in row 2 and the read comment in row 1 must have different backgrounds.
        assertNotEquals(color(liked), color(row(listing, R.id.listing_list, 1)));
        // Tapping a like opens the hashtag-search screen with the post's action id, and the server
        // marks notification 1 read.
        liked.performClick();
        Intent target = nextStarted(listing);
        assertEquals(HastagSearchActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("3", target.getStringExtra("action_id"));
        assertTrue(waitFor(() -> server.store.find("notifications", "notification_id", "1").get("read").getAsInt() == 1));
        // a comment opens the post's comments
        row(listing, R.id.listing_list, 0).performClick();
        Intent comments = nextStarted(listing);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("activity/likes-comments", comments.getStringExtra("url"));
        assertEquals("3", comments.getStringExtra("action_id"));
        // Waits for the listing's request to finish before the menu action, so mark-all does not
        // start while another request is still running.
        assertTrue(waitFor(() -> listing.mReqFlag));
        androidx.appcompat.widget.Toolbar bar = listing.findViewById(R.id.action_bar);
        bar.getMenu().performIdentifierAction(R.id.action_marked, 0);
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> "All notifications are marked as read.".equals(lastToast())));
        for (JsonElement n : server.store.array("notifications")) {
            JsonObject o = n.getAsJsonObject();
            // After mark-all, every liked or commented notification is read; notifications of
            // other types are not checked.
            assertTrue(o.get("read").getAsInt() == 1 || !o.get("type").getAsString().matches("liked|commented"));
        }
    }

    @Test
    public void friendRequestsAreAcceptedOrRejectedOnTheServer() {
        // Removes the first stored friendship, then has user 2 request member 1 again, so the
        // listing holds two pending requests.
        JsonObject bobAndAlice = server.store.array("friendships").get(0).getAsJsonObject();
        server.store.array("friendships").remove(bobAndAlice);
        NotificationsApi.requestFriendship(server.store, server.store.user("2"), "1");
        ListingActivity listing = listing("core_mini_friend_request");
        assertEquals(2, list(listing, R.id.listing_list).getAdapter().getItemCount());
        // Carol's (row 1) is accepted, Bob's (row 0) rejected
        row(listing, R.id.listing_list, 1).findViewById(R.id.accept_friend_request).performClick();
        clickDialog(R.id.btnSend);
        // Accepting the request from user 3 drops its row, makes the friendship active and stores
        // an acceptance notification; rejecting the remaining one deletes its friendship.
        assertTrue(waitFor(() -> list(listing, R.id.listing_list).getAdapter().getItemCount() == 1));
        assertEquals("active", server.store.find("friendships", "user_id", "3").get("status").getAsString());
        assertNotNull(server.store.find("notifications", "feed_title", "Alice Adams has accepted your friend request."));
        row(listing, R.id.listing_list, 0).findViewById(R.id.reject_friend_request).performClick();
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> list(listing, R.id.listing_list).getAdapter().getItemCount() == 0));
        assertNull(server.store.find("friendships", "user_id", "2"));
    }

    @Test
    public void answeringAWithdrawnRequestShowsTheServersMessage() {
        ListingActivity listing = listing("core_mini_friend_request");
        // The request is withdrawn on the server after the listing has loaded, so the row the
        // member answers is stale.
        server.store.array("friendships").remove(server.store.find("friendships", "user_id", "3"));
        row(listing, R.id.listing_list, 0).findViewById(R.id.accept_friend_request).performClick();
        clickDialog(R.id.btnSend);
        assertTrue(waitFor(() -> "There is no friend request from this member.".equals(lastToast())));
        // The server's refusal is shown as a toast and the row stays listed.
        assertEquals(1, list(listing, R.id.listing_list).getAdapter().getItemCount());
    }

    @Test
    public void pushMessageBecomesANotificationThatOpensItsScreenAndTheTokenIsKept() {
        // A new token is saved in preferences along with a device_uuid value.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", app.retrievePreferencesValues("token"));
        assertEquals("5e2f6a3b9c1d4e70", app.retrievePreferencesValues("device_uuid"));
        // The "message" data field is itself a JSON string: feed_title becomes the notification
        // text, and object_params decides which screen the tap opens.
        service.onMessageReceived(new RemoteMessage.Builder("server@fcm").addData("title", "New comment")
                .addData("message", "{\"feed_title\":\"Bob Brown commented on your post.\",\"object_params\":"
                        + "{\"type\":\"activity_comment\",\"id\":\"7\",\"action_id\":\"3\",\"owner_type\":\"user\",\"owner_id\":\"1\"}}")
                .build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob Brown commented on your post.", shadowOf(shown).getContentText().toString());
        // The content intent must open the comments screen with the action id and url taken from
        // object_params.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(CommentsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("3", opens.getStringExtra("action_id"));
        assertEquals("activity/likes-comments", opens.getStringExtra("url"));
    }
}
