/*
 * Tests the chat screens: the list of online members and the whisper window between two seeded
 * members. A single app plays both members by switching the stored session with `signIn`.
 * Advancing the looper clock by 5 s lets the app send its online status and poll for new messages.
 * Messages are read from the window's private `arrayListMessage` list with the newest first, and
 * list rows are read with helpers from `MessagesTest`.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalia.socialnet.fragments.HomeFragmentsParent;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.socialengine.ChatUsersListingActivity;
import com.rentalia.socialnet.socialengine.UsersChatWindowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Chat: who is online, and whispers between two members. */
public class ChatTest extends AppTestBase {

    /**
     * Kept so a test can read the intents the list screen started.
     */
    private ChatUsersListingActivity listActivity;

    /** A real sign-in also keeps the icon the chat shows beside one's own whispers. */
    @Override
    protected void signIn(String userId) {
        super.signIn(userId);
        // The base sign-in does not store "image_icon", so this override adds it.
        app.setPreferencesValues("image_icon", server.store.user(userId).get("image_icon").getAsString());
    }

    /** The chat list as the drawer's chat entry opens it. */
    private HomeFragmentsParent chatList() {
        Intent intent = new Intent(app, ChatUsersListingActivity.class);
        intent.putExtra("url", "chat");
        listActivity = launch(ChatUsersListingActivity.class, intent);
        // Waits until the server logs the "GET chat" request, so the list has asked for its data
        // before the fragment is returned.
        assertTrue(waitForRequest("GET chat"));
        return (HomeFragmentsParent) listActivity.getSupportFragmentManager().getFragments().get(0);
    }

    private static List<MessageModel> shown(UsersChatWindowActivity window) {
        // The window keeps its messages in a private field, so they are read by reflection.
        return ReflectionHelpers.getField(window, "arrayListMessage");
    }

    private static String body(UsersChatWindowActivity window, int index) {
        // Returns null while the list is still shorter than `index + 1`.
        return shown(window).size() > index ? shown(window).get(index).getBody() : null;
    }

    private static void send(UsersChatWindowActivity window, String text) {
        ((EditText) window.findViewById(R.id.editText_send_message)).setText(text);
        window.findViewById(R.id.imageview_send).performClick();
    }

    @Test
    public void theStatusPingPutsAMemberInTheOthersChatList() {
        signIn("1");
        HomeFragmentsParent empty = chatList();
        // With only member 1 signed in, nobody else is online, so the empty notice shows.
        assertTrue(waitFor(() -> empty.getView().findViewById(R.id.tvNoUserOnline).getVisibility() == View.VISIBLE));
        assertEquals(0, empty.mAdapter.getItemCount());

        signIn("2");
        // `signIn` only rewrites preferences, so the next status ping after 5 s of looper time
        // reports member 2, and the server records that under "chat_online".
        advance(5000);
        assertTrue(waitFor(() -> server.store.data.has("chat_online") && server.store.data.getAsJsonObject("chat_online").has("2")));

        signIn("1");
        // Clearing the log makes `chatList` wait for a new "GET chat", not the one already logged.
        server.log.clear();
        HomeFragmentsParent list = chatList();
        assertTrue(waitFor(() -> list.mAdapter.getItemCount() == 1));
        View bob = MessagesTest.row(list.mRecyclerView, 0);
        assertEquals("Bob Brown", MessagesTest.text(bob, R.id.title));
        assertEquals("Sure, what is up?", MessagesTest.text(bob, R.id.tvLastMessage));

        bob.performClick();
        // A row opens the window for that member, with the member's id in the url.
        assertEquals("chat/messages?user_id=2", nextStarted(listActivity).getStringExtra("url"));
    }

    private Intent window(String partnerId, String title) {
        Intent intent = new Intent(app, UsersChatWindowActivity.class);
        intent.putExtra("id", partnerId);
        intent.putExtra("title", title);
        intent.putExtra("paramKey", "user_id");
        intent.putExtra("url", "chat/messages?user_id=" + partnerId);
        return intent;
    }

    @Test
    public void whispersShowOnBothSidesAndPollsBringTheOtherSidesReplies() {
        signIn("1");
        UsersChatWindowActivity alice = launch(UsersChatWindowActivity.class, window("2", "Bob Brown"));
        // The two seeded whispers between members 1 and 2; index 0 is the newest.
        assertTrue(waitFor(() -> shown(alice).size() == 2));
        assertEquals("Sure, what is up?", body(alice, 0));
        // An empty message sends nothing and the list stays at two.
        send(alice, "");
        assertEquals(2, shown(alice).size());
        send(alice, "See you at eight.");
        assertTrue(waitFor(() -> server.store.array("whispers").size() == 3));

        signIn("2");
        // The controller is kept so this window can be paused, stopped and destroyed below,
        // leaving Alice's window open on its own.
        ActivityController<UsersChatWindowActivity> bobWindow =
                Robolectric.buildActivity(UsersChatWindowActivity.class, window("1", "Alice Adams")).setup();
        UsersChatWindowActivity bob = bobWindow.get();
        assertTrue(waitFor(() -> shown(bob).size() == 3));
        assertEquals("See you at eight.", body(bob, 0));
        // Seen from Bob, Alice's new whisper is not his own, while the seeded one at index 2 is.
        assertFalse(shown(bob).get(0).getis_Owner());
        assertTrue(shown(bob).get(2).getis_Owner());
        send(bob, "On my way.");
        assertTrue(waitFor(() -> server.store.array("whispers").size() == 4));
        // Closing Bob's window before switching back means only Alice's window is still polling.
        bobWindow.pause().stop().destroy();

        signIn("1");
        // The next poll, after 5 s, brings Bob's reply to Alice's window as the newest message.
        advance(5000);
        assertTrue(waitFor(() -> "On my way.".equals(body(alice, 0))));
        assertEquals(4, shown(alice).size());
        assertFalse(shown(alice).get(0).getis_Owner());
        assertTrue(shown(alice).get(1).getis_Owner());
    }

    @Test
    public void aWhisperSentNowReadsJustNowOnADeviceOutsideUtc() {
        // The device zone differs from the server's clock; the base class restores the zone after
        // the test.
        deviceZone("America/New_York");
        signIn("1");
        // First lets a status ping mark member 1 online.
        advance(5000);
        assertTrue(waitFor(() -> server.store.data.has("chat_online") && server.store.data.getAsJsonObject("chat_online").has("1")));
        UsersChatWindowActivity alice = launch(UsersChatWindowActivity.class, window("2", "Bob Brown"));
        assertTrue(waitFor(() -> shown(alice).size() == 2));
        send(alice, "See you at eight.");
        assertTrue(waitFor(() -> server.store.array("whispers").size() == 3));

        signIn("2");
        UsersChatWindowActivity bob = launch(UsersChatWindowActivity.class, window("1", "Alice Adams"));
        assertTrue(waitFor(() -> shown(bob).size() == 3));
        // The newest whisper's date reads "just now" in both the window and the chat list, despite
        // the zone difference.
        assertEquals("just now", MessagesTest.text(MessagesTest.row(bob.findViewById(R.id.listView_chat), 0), R.id.date));
        HomeFragmentsParent list = chatList();
        assertTrue(waitFor(() -> list.mAdapter.getItemCount() == 1));
        assertEquals("just now", MessagesTest.text(MessagesTest.row(list.mRecyclerView, 0), R.id.message_date));
    }

    @Test
    public void aWindowWithAMemberTheServerDoesNotKnowShowsItsMessage() {
        signIn("1");
        UsersChatWindowActivity window = launch(UsersChatWindowActivity.class, window("99", "Nobody"));
        // The snackbar's text view id comes from the Material library, not the app.
        int id = com.google.android.material.R.id.snackbar_text;
        assertTrue(waitFor(() -> window.findViewById(id) != null));
        // The message shown is the error text the server returned for member 99.
        assertEquals("No such member.", ((TextView) window.findViewById(id)).getText().toString());
    }
}
