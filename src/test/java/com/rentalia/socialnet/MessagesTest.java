/*
 * Drives the app's private-message screens under Robolectric against a stub server whose store the
 * tests seed and whose request log they inspect. Helpers sign a member in and open the messages
 * listing with the extras the home screen's icon sends. They then wait for a tab's fragment
 * adapter to fill and force a layout pass, so RecyclerView rows exist before they are read or
 * tapped. Conversation screens are built through an ActivityController handed back in a
 * one-element array, so a test can later drive pause, resume or destroy. Store edits made before a
 * launch are what the app then loads, and tests wait with waitFor until asynchronous loads have
 * landed.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentalia.socialnet.fragments.HomeFragmentsParent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

/** Inbox and outbox, compose, one conversation: the private messages of a signed-in member. */
public class MessagesTest extends AppTestBase {

    /** The listing as the home screen's message icon opens it. */
    private ListingActivity messages(String userId) {
        // Signs in before launching, so the listing is created with that member's session already
        // in place.
        signIn(userId);
        return launch(ListingActivity.class, messagesIntent());
    }

    /**
     * Kept apart from messages() so the rotation test can build its own controller from the same
     * intent; "name" and "url" carry the same key, which selects the messages listing.
     */
    private Intent messagesIntent() {
        Intent intent = new Intent(app, ListingActivity.class);
        intent.putExtra("name", "core_mini_messages");
        intent.putExtra("title", "Messages");
        intent.putExtra("url", "core_mini_messages");
        return intent;
    }

    /** A tab's list, once loaded. */
    static RecyclerView tab(ListingActivity listing, int index) {
        // The pager adapter's getItem gives the tab's fragment; the wait needs its adapter to
        // exist and hold at least one row, so a tab expected to be empty can't be read through
        // this helper.
        HomeFragmentsParent tab = (HomeFragmentsParent) listing.adapter.getItem(index);
        assertTrue(waitFor(() -> tab.mAdapter != null && tab.mAdapter.getItemCount() > 0));
        return tab.mRecyclerView;
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // pass findViewHolderForAdapterPosition returns null; the fixed 1080 by 1920 size also
        // means only positions that fit on that screen get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the row has no such view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What a tap on a listed conversation opens. */
    private MessageConversationActivity conversation(String id, ActivityController<?>[] keep) {
        // Built directly rather than through launch, so the controller can be stored in keep[0]
        // for the caller's lifecycle steps.
        signIn("1");
        Intent intent = new Intent(app, MessageConversationActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", "Bob Brown");
        intent.putExtra("paramKey", "conversation_id");
        intent.putExtra("url", "/messages/view/id/" + id);
        keep[0] = Robolectric.buildActivity(MessageConversationActivity.class, intent).setup();
        return (MessageConversationActivity) keep[0].get();
    }

    @Test
    public void inboxAndOutboxShowConversationsWithUnreadStateAndOpenOne() {
        // Inbox row 0 is a read conversation with a white background, row 1 an unread one in the
        // unread colour; the sent tab holds one conversation.
        ListingActivity listing = messages("1");
        RecyclerView inbox = tab(listing, 0);
        View carol = row(inbox, 0);
        View bob = row(inbox, 1);
        assertEquals("Carol Clark", text(carol, R.id.title));
        assertEquals(ContextCompat.getColor(app, R.color.white), ((ColorDrawable) carol.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(app, R.color.bg_color_unread_items), ((ColorDrawable) bob.getBackground()).getColor());
        RecyclerView sent = tab(listing, 1);
        assertEquals(1, sent.getAdapter().getItemCount());
        assertEquals("Saturday hike", text(row(sent, 0), R.id.ownerTitleTv));

        // Tapping the unread row must start the conversation screen with the url that carries its
        // id, here 1.
        bob.performClick();
        Intent next = nextStarted(listing);
        assertEquals(MessageConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/messages/view/id/1", next.getStringExtra("url"));
    }

    @Test
    public void theInboxLoadsItsNextPageOnScroll() {
        // Adds 23 copies of the first conversation, ids 100 to 122, each with its own message, so
        // member 1's inbox grows from its 2 seeded rows to 25. The first page shows 20, and a
        // scroll to the end must fetch the remaining 5.
        JsonArray conversations = server.store.array("conversations");
        JsonArray conversationMessages = server.store.array("conversation_messages");
        for (int i = 0; i < 23; i++) {
            JsonObject conversation = conversations.get(0).getAsJsonObject().deepCopy();
            conversation.addProperty("conversation_id", String.valueOf(100 + i));
            conversations.add(conversation);
            JsonObject message = conversationMessages.get(0).getAsJsonObject().deepCopy();
            message.addProperty("message_id", String.valueOf(100 + i));
            message.addProperty("conversation_id", String.valueOf(100 + i));
            conversationMessages.add(message);
        }
        RecyclerView inbox = tab(messages("1"), 0);
        assertEquals(20, inbox.getAdapter().getItemCount());
        // Lays the list out first, so the scroll below has measured bounds to move within.
        row(inbox, 0);
        inbox.scrollBy(0, 100000);
        assertTrue(waitFor(() -> inbox.getAdapter().getItemCount() == 25));
    }

    @Test
    public void composeRefusesMissingFieldsThenCreatesAConversationTheRecipientSees() {
        ListingActivity listing = messages("1");
        listing.findViewById(R.id.fab).performClick();
        ComposeMessageActivity compose = launch(ComposeMessageActivity.class, nextStarted(listing));
        // Suggestions are ready once they list every user but the signed-in one, that is the users
        // array size minus 1.
        assertTrue(waitFor(() -> compose.allFriendSuggestions.size() == server.store.array("users").size() - 1));
        // A subject with no recipient is refused before any request is made.
        compose.ComposeSubject.setText("Lunch");
        compose.SendConversation.performClick();
        assertEquals("Please select at least one recipient.", lastToast());

        // Typing "bo" filters the suggestions down to a single entry, and clicking it picks that
        // user as recipient.
        compose.ComposeSendTo.setText("bo");
        assertEquals(1, compose.listViewFriendSuggestion.getAdapter().getCount());
        compose.listViewFriendSuggestion.performItemClick(null, 0, 0);
        compose.SendConversation.performClick();
        assertEquals("Message cannot be empty.", lastToast());
        // Both refusals are local checks, so the server log must hold no compose request.
        assertFalse(server.log.contains("POST messages/compose"));

        compose.ComposeMessage.setText("Noon at the cafe?");
        compose.SendConversation.performClick();
        // A successful send finishes compose and starts the new conversation, whose title extra is
        // the subject.
        assertTrue(waitFor(compose::isFinishing));
        assertEquals("Lunch", nextStarted(compose).getStringExtra("title"));

        // Signing in as member 2 shows the new conversation first in their inbox, with sender and
        // subject.
        View first = row(tab(messages("2"), 0), 0);
        assertEquals("Alice Adams", text(first, R.id.title));
        assertEquals("Lunch", text(first, R.id.ownerTitleTv));
    }

    @Test
    public void conversationPollsOnlyNewMessagesAndReplies() {
        // Receives the controller, so the test can pause and resume the screen below.
        ActivityController<?>[] keep = new ActivityController<?>[1];
        MessageConversationActivity chat = conversation("1", keep);
        // The conversation starts with 3 messages; index 1 was sent by the signed-in member.
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 3));
        assertTrue(chat.arrayListMessage.get(1).isOwner());
        // a screen that pauses and resumes, as under a dialog, keeps polling
        keep[0].pause().resume();

        // Appends a copy of the third stored message with a fresh id 50 and a new body, as a reply
        // arriving while the screen is open.
        JsonObject fromBob = server.store.array("conversation_messages").get(2).getAsJsonObject().deepCopy();
        fromBob.addProperty("message_id", "50");
        fromBob.addProperty("body", "Bring water.");
        server.store.array("conversation_messages").add(fromBob);
        // Moves the clock on 5000 ms to fire the poll; mReqFlag turning true shows that the poll's
        // request has finished.
        advance(5000);
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 4 && chat.mReqFlag));
        // With the log cleared, a second poll still requests the conversation but adds nothing, so
        // known messages are not appended again.
        server.log.clear();
        advance(5000);
        assertTrue(waitForRequest("GET messages/view/id/1"));
        assertTrue(waitFor(() -> chat.mReqFlag));
        assertEquals(4, chat.arrayListMessage.size());

        // An empty reply is refused locally with a toast.
        chat.imageViewSendMsg.performClick();
        assertEquals("Empty message not allowed!", lastToast());
        chat.editTextSendMessage.setText("I will.");
        chat.imageViewSendMsg.performClick();
        // A sent reply is appended as the fifth message and marked as the member's own.
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 5));
        assertTrue(chat.arrayListMessage.get(4).isOwner());
    }

    @Test
    public void aReplySentNowReadsJustNowOnADeviceOutsideUtc() {
        // With the device outside UTC, a reply sent now must read "just now" both in the
        // conversation and in the recipient's inbox row, so a timestamp read in the wrong zone
        // shows up as an hours-old time.
        deviceZone("America/New_York");
        MessageConversationActivity chat = conversation("1", new ActivityController<?>[1]);
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 3));
        chat.editTextSendMessage.setText("I will.");
        chat.imageViewSendMsg.performClick();
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 4));
        assertEquals("just now", text(row(chat.mRecyclerView, 3), R.id.date));
        View reply = row(tab(messages("2"), 0), 0);
        assertEquals("Alice Adams", text(reply, R.id.title));
        assertEquals("just now", text(reply, R.id.message_date));
    }

    @Test
    public void aMissingConversationShowsTheServersMessage() {
        // Id 77 is not in the store; the server's error text appears in a Material Snackbar, found
        // by the library's snackbar_text id.
        MessageConversationActivity chat = conversation("77", new ActivityController<?>[1]);
        int id = com.google.android.material.R.id.snackbar_text;
        assertTrue(waitFor(() -> chat.findViewById(id) != null));
        assertEquals("This conversation does not exist.", ((TextView) chat.findViewById(id)).getText().toString());
    }

    @Test
    public void selectedMessagesAreCopiedAndForwardedAndTheConversationIsMarkedReadOnLeaving() {
        ActivityController<?>[] controller = new ActivityController<?>[1];
        MessageConversationActivity chat = conversation("1", controller);
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 3));
        // A long press opens the edit bar; copying with nothing checked is refused with a toast.
        row(chat.mRecyclerView, 0).performLongClick();
        assertEquals(View.VISIBLE, chat.llEditConversation.getVisibility());
        chat.ivCopyMessage.performClick();
        assertEquals("Please select atleast one message", lastToast());

        // The second long press reopens selection, and checking row 0's box selects that message.
        // The copy puts one line on the clipboard: the bracketed time, then sender, colon and
        // body, ending in a newline.
        row(chat.mRecyclerView, 0).performLongClick();
        row(chat.mRecyclerView, 0).findViewById(R.id.cbRemoveMessage).performClick();
        chat.ivCopyMessage.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("[2026-12-10 09:00:00] Bob Brown: Are you coming on Saturday?\n",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Forwarding the checked third message opens compose with that message's body filled in as
        // the text.
        row(chat.mRecyclerView, 0).performLongClick();
        row(chat.mRecyclerView, 2).findViewById(R.id.cbRemoveMessage).performClick();
        chat.ivForwardMessage.performClick();
        ComposeMessageActivity compose = launch(ComposeMessageActivity.class, nextStarted(chat));
        assertEquals("Great, we meet at eight.", compose.ComposeMessage.getText().toString());

        // Leaving the screen marks the conversation read on the server, which appends member "1"
        // to its read list after the "2" already there.
        controller[0].pause().stop().destroy();
        assertTrue(waitFor(() -> server.store.find("conversations", "conversation_id", "1").get("read").toString().equals("[\"2\",\"1\"]")));
    }

    /** Deletes the conversation a row's tap opened, and hands the screen's result back to the listing. */
    private void deleteOpenedConversation(ListingActivity listing) {
        // Takes the intent the row tap started and launches it by hand, since Robolectric does not
        // start it.
        Intent open = nextStarted(listing);
        MessageConversationActivity chat = launch(MessageConversationActivity.class, open);
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 3));
        chat.imageMessageDelete.performClick();
        // The delete button opens a confirmation dialog, whose btnSend confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        assertTrue(waitFor(chat::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // Feeds the finished screen's result to the listing with the same intent, so the listing
        // handles it as it would a real result.
        shadowOf(listing).receiveResult(open, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
    }

    @Test
    public void deletingAConversationDropsItFromTheInboxOfThisMemberOnly() {
        // The conversation deleted is the unread one in row 1; the other member's inbox still
        // lists it, since deletion applies to the deleting member only.
        ListingActivity listing = messages("1");
        RecyclerView inbox = tab(listing, 0);
        row(inbox, 1).performClick();
        deleteOpenedConversation(listing);
        assertEquals(1, inbox.getAdapter().getItemCount());
        assertEquals("Carol Clark", text(row(inbox, 0), R.id.title));
        assertEquals(1, tab(messages("2"), 0).getAdapter().getItemCount());
    }

    @Test
    public void aConversationDeletedAfterARotationLeavesTheInboxShown() {
        signIn("1");
        ActivityController<ListingActivity> controller = Robolectric.buildActivity(ListingActivity.class, messagesIntent()).setup();
        // After recreate, the fragment is taken through instantiateItem on the pager, so the test
        // holds the restored fragment rather than a new one from getItem; the delete result must
        // reach that one.
        ListingActivity listing = controller.recreate().get();
        HomeFragmentsParent inbox = (HomeFragmentsParent) listing.adapter.instantiateItem(listing.viewPager, 0);
        // Waits for both seeded conversations, so the tap below hits row 1.
        assertTrue(waitFor(() -> inbox.mAdapter != null && inbox.mAdapter.getItemCount() == 2));
        row(inbox.mRecyclerView, 1).performClick();
        deleteOpenedConversation(listing);
        assertEquals(1, inbox.mAdapter.getItemCount());
        assertEquals("Carol Clark", text(row(inbox.mRecyclerView, 0), R.id.title));
    }

    @Test
    public void aReplyCarriesAPickedPhotoAndComposeSendsALinkTheConversationShows() throws Exception {
        MessageConversationActivity chat = conversation("1", new ActivityController<?>[1]);
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 3));
        // The attachment popup's photo item starts a picker for a result; the file is written
        // before that result is returned with the file's Uri.
        chat.imageMessageAttachments.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.addPhoto, 0);
        File photo = new File(app.getCacheDir(), "view.png");
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        chat.imageViewSendMsg.performClick();
        assertTrue(waitFor(() -> chat.arrayListMessage.size() == 4));
        // The server stores the upload under the last path segment of the attachment url, so the
        // bytes stored there must equal the 3 bytes written.
        String url = chat.arrayListMessage.get(3).getmAttachmentPic();
        assertEquals("photo", chat.arrayListMessage.get(3).getmPostType());
        assertArrayEquals(new byte[]{4, 5, 6}, server.store.files.get(url.substring(url.lastIndexOf('/') + 1)).data);
        assertEquals(View.VISIBLE, row(chat.mRecyclerView, 3).findViewById(R.id.attachment).getVisibility());
        assertEquals("just now", text(row(chat.mRecyclerView, 3), R.id.date));

        // Opening compose with recipient extras skips recipient picking; the wait for the loading
        // dialog to close marks the end of that load.
        ComposeMessageActivity compose = launch(ComposeMessageActivity.class, new Intent()
                .putExtra("user_id", "2").putExtra("displayname", "Bob Brown").putExtra("user_image", ""));
        assertTrue(waitFor(() -> !compose.mLoadingDialog.isShowing())); // its friend suggestions are in
        compose.ComposeAttachment.performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.addLink, 0);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editText)).setText("example.com/trail");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
        compose.ComposeSubject.setText("Route");
        compose.ComposeMessage.setText("This one");
        compose.SendConversation.performClick();
        assertTrue(waitFor(compose::isFinishing));
        MessageConversationActivity opened = launch(MessageConversationActivity.class, nextStarted(compose));
        assertTrue(waitFor(() -> opened.arrayListMessage.size() == 1));
        assertEquals("http://example.com/trail", text(row(opened.mRecyclerView, 0), R.id.attachmentUrl));
    }
}
