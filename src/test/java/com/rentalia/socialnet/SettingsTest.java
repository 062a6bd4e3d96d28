/*
 * Robolectric tests for a signed-in member's settings: the settings menu and its routes, the
 * general and privacy forms, notification choices, networks, password change, account deletion,
 * the contact form and the in-app browser. Before each test, user 1 is signed in. Each test
 * changes views on the screen and then reads the outcome back from the test server's store or its
 * request log. settingsForm waits until the form has been built and its request answered, and
 * submit waits for a new toast, so that lastToast reflects the reply to that submit.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentalia.socialnet.model.Subject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account settings screens of a signed-in member, the contact form and the in-app browser. */
public class SettingsTest extends AppTestBase {

    @Before
    public void signInAlice() {
        signIn("1");
    }

    /**
     * Looked up again on every call, so assertions see whatever the server has written since.
     */
    private JsonObject alice() {
        return server.store.user("1");
    }

    /**
     * Depth first with the parent before its children; a new list is built at each level and then
     * merged into its parent's.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private CreateFormActivity settingsForm(String url) {
        Intent intent = new Intent().putExtra("create_url", url).putExtra("title_create", "Settings");
        CreateFormActivity screen = launch(CreateFormActivity.class, intent);
        // Both conditions are needed: the form object exists once it has been built, and mReqFlag
        // shows its request has been answered.
        assertTrue(waitFor(() -> screen.form != null && screen.mReqFlag));
        return screen;
    }

    private void submit(CreateFormActivity screen) {
        // The count is taken before the click, so the wait ends only on a toast shown after this
        // submit.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.form_button_submit).performClick();
        assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
    }

    @Test
    public void settingsMenuListsTheServersEntriesAndRoutesThem() {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        assertTrue(waitFor(() -> settings.settingsMData.size() == 6));
        // Passes a null view, so this relies on the click handler using only the position.
        settings.settingsListView.performItemClick(null, 0, 0);
        assertEquals("/members/settings/general", nextStarted(settings).getStringExtra("create_url"));
        settings.settingsListView.performItemClick(null, 2, 2);
        assertEquals("Notifications", nextStarted(settings).getStringExtra("url"));
        settings.settingsListView.performItemClick(null, 3, 3);
        // Entry 3 opens the networks screen directly, not a form or a list.
        assertEquals(NetworkSettingsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void generalSettingsShowTheUsersValuesAndSaveThem() {
        CreateFormActivity screen = settingsForm("/members/settings/general");
        EditText email = screen.form.getElementByName("email").editText;
        assertEquals("alice@example.com", email.getText().toString());

        // User 3 already uses that username, so the first save is refused with a toast and nothing
        // is stored.
        screen.form.getElementByName("username").editText.setText("carol");
        submit(screen);
        assertEquals("This profile address is already taken.", lastToast());

        screen.form.getElementByName("username").editText.setText("aliceadams");
        email.setText("alice.adams@example.com");
        submit(screen);
        assertEquals("Success", lastToast());
        assertEquals("alice.adams@example.com", alice().get("email").getAsString());
        assertEquals("aliceadams", alice().get("username").getAsString());
    }

    @Test
    public void privacySettingsListBlockedMembersAndSaveTheChoices() {
        // JsonParser parses leniently, so single quotes are accepted; this row makes user 1 block
        // user 3.
        server.store.array("blocks").add(new com.google.gson.JsonParser().parse("{'user_id':'1','blocked_id':'3'}"));
        CreateFormActivity screen = settingsForm("/members/settings/privacy");
        // The form is filled from a GET to the privacy endpoint.
        assertTrue(server.log.contains("GET members/settings/privacy"));
        ListView blocked = find(screen.form.getElementByName("blockedUsers").getElementLinearLayout(), ListView.class).get(0);
        assertEquals(1, blocked.getAdapter().getCount());
        assertEquals("Carol Clark", ((Subject) blocked.getAdapter().getItem(0)).getDisplayname());

        // Clicks the radio labelled "My friends", which is expected to be stored as "member".
        for (RadioButton option : find(screen.form.getElementByName("privacy").getElementLinearLayout(), RadioButton.class)) {
            if (option.getText().toString().equals("My friends")) {
                option.performClick();
            }
        }
        // Clicks the only checkbox of the search element; after saving, the stored value is "0".
        find(screen.form.getElementByName("search").getElementLinearLayout(), CheckBox.class).get(0).performClick();
        submit(screen);
        assertEquals("member", alice().get("privacy").getAsString());
        assertEquals("0", alice().get("search").getAsString());
    }

    @Test
    public void notificationSettingsSaveCheckboxesAndRadios() {
        PrivacySettingsActivity screen = launch(PrivacySettingsActivity.class, new Intent().putExtra("url", "Notifications"));
        assertTrue(waitFor(() -> screen.privacyMData.size() == 2));
        // getView with a null convertView builds each row straight from the adapter, so the list
        // does not need to be laid out.
        View checkboxes = screen.privacyAdapter.getView(0, null, screen.privacyListview);
        View radios = screen.privacyAdapter.getView(1, null, screen.privacyListview);
        for (CheckBox box : find(checkboxes, CheckBox.class)) {
            String text = box.getText().toString();
            // Only the likes and message boxes are toggled. The message box starts ticked and
            // likes does not, so after the clicks the stored list holds "like" plus the untouched
            // "friend_request": 2 entries.
            if (text.contains("likes") || text.contains("message")) {
                assertEquals(text.contains("message"), box.isChecked());
                box.performClick();
            }
        }
        List<RadioButton> options = find(radios, RadioButton.class);
        // The third radio starts selected; clicking the second, "Daily", stores "daily".
        assertTrue(options.get(2).isChecked());
        assertEquals("Daily", options.get(1).getText().toString());
        options.get(1).performClick();
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(waitFor(() -> "Success".equals(lastToast())));
        com.google.gson.JsonArray chosen = alice().getAsJsonArray("notifications");
        assertEquals(2, chosen.size());
        assertTrue(chosen.contains(new com.google.gson.JsonPrimitive("like")) && chosen.contains(new com.google.gson.JsonPrimitive("friend_request")));
        assertEquals("daily", alice().get("digest").getAsString());
    }

    private TextView networkAction(NetworkSettingsActivity screen, int group, String title) {
        // Builds each child row of the group afresh and returns the join/leave view of the row
        // whose network title matches.
        for (int i = 0; i < screen.networksExpandableListAdapter.getChildrenCount(group); i++) {
            View row = screen.networksExpandableListAdapter.getChildView(group, i, false, null, screen.elvNetworks);
            if (((TextView) row.findViewById(R.id.tvNetwork)).getText().toString().equals(title)) {
                return row.findViewById(R.id.tvJoin);
            }
        }
        throw new AssertionError(title + " not in group " + group);
    }

    @Test
    public void networksCanBeJoinedAndLeft() {
        NetworkSettingsActivity screen = launch(NetworkSettingsActivity.class, new Intent());
        // Two groups with one network in group 0 at first; mReqFlag makes sure the list reflects a
        // finished request.
        assertTrue(waitFor(() -> screen.expandableListTitle.size() == 2 && screen.mReqFlag));
        assertEquals(1, screen.networksExpandableListAdapter.getChildrenCount(0));

        // Joining a network from group 1 moves it into group 0, which then has 2 entries; leaving
        // the first one brings group 0 back to 1.
        networkAction(screen, 1, "Riverside College").performClick();
        assertTrue(waitFor(() -> screen.networksExpandableListAdapter.getChildrenCount(0) == 2 && screen.mReqFlag));
        networkAction(screen, 0, "Springfield").performClick();
        assertTrue(waitFor(() -> screen.networksExpandableListAdapter.getChildrenCount(0) == 1 && screen.mReqFlag));
        assertEquals("Riverside College", screen.networksExpandableListDetail.get(screen.expandableListTitle.get(0)).get(0).getTitle());
        // Only network "2" is left in the stored list.
        assertEquals("[\"2\"]", alice().get("networks").toString());
    }

    @Test
    public void changePasswordNeedsTheOldOneThenOnlyTheNewOneSignsIn() {
        ChangePasswordActivity screen = launch(ChangePasswordActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.oldPasswordET)).setText("not-alice");
        ((EditText) screen.findViewById(R.id.passwordET)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.ConfirmPasswordET)).setText("newpass2");
        screen.findViewById(R.id.save_btn_changePassword).performClick();
        // The confirmation does not match, so the check happens on the device; 300 ms of advance
        // gives any request the chance to be logged before the log is checked.
        advance(300);
        assertFalse(server.log.contains("POST members/settings/password"));

        ((EditText) screen.findViewById(R.id.ConfirmPasswordET)).setText("newpass1");
        screen.findViewById(R.id.save_btn_changePassword).performClick();
        // With matching new passwords, the server checks the old one and refuses it.
        assertTrue(waitFor(() -> "Old password did not match.".equals(lastToast())));
        ((EditText) screen.findViewById(R.id.oldPasswordET)).setText("alice123");
        screen.findViewById(R.id.save_btn_changePassword).performClick();
        assertTrue(waitFor(screen::isFinishing));

        // Clears the stored login value before signing in again through the login screen.
        app.setPreferencesValues("login", "");
        AccountTest.login("alice@example.com", "alice123");
        assertEquals("Invalid email or password.", lastToast());
        // Only the new password signs in, and a successful login finishes the screen.
        assertTrue(AccountTest.login("alice@example.com", "newpass1").isFinishing());
    }

    @Test
    public void deletedAccountIsSignedOutAndCannotSignInAgain() {
        // Signs in as user 2 instead of the user signed in by the @Before method.
        signIn("2");
        DeleteAccount screen = launch(DeleteAccount.class, new Intent());
        screen.findViewById(R.id.delete_account_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(screen::isFinishing));
        // Deleting sends the app to the landing screen and clears the stored token.
        assertEquals(LandingActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("", app.retrievePreferencesValues("oauth_token"));

        AccountTest.login("bob@example.com", "bob12345");
        assertEquals("Invalid email or password.", lastToast());
        // what Bob left still shows to the others, under "Deleted Member", and his like is gone
        signIn("1");
        HomeScreen home = launch(HomeScreen.class, new Intent());
        // The deleted member's post stays in the feed as row 2, credited to "Deleted Member", and
        // their like no longer counts on row 0.
        assertTrue(waitFor(() -> FeedTest.list(home, R.id.list).getAdapter().getItemCount() == 3));
        ViewGroup heading = FeedTest.row(home, R.id.list, 2).findViewById(R.id.feedHeadingLayout);
        assertEquals("Deleted Member", ((TextView) heading.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, FeedTest.row(home, R.id.list, 0).findViewById(R.id.liLikesCount).getVisibility());
        home.findViewById(R.id.notifications_icon).performClick();
        ListingActivity listing = launch(ListingActivity.class, nextStarted(home));
        // The deleted member's like notification is still listed, under the "Deleted Member" name.
        assertTrue(waitFor(() -> FeedTest.list(listing, R.id.listing_list).getAdapter().getItemCount() == 2));
        assertEquals("Deleted Member liked your post.", FeedTest.text(FeedTest.row(listing, R.id.listing_list, 1), R.id.title));
    }

    @Test
    public void contactUsChecksTheEmailThenTheServerKeepsTheMessage() {
        ContactUs screen = launch(ContactUs.class, new Intent());
        ((EditText) screen.findViewById(R.id.fNameET)).setText("Alice");
        ((EditText) screen.findViewById(R.id.emailAddressET)).setText("alice-at-example");
        ((EditText) screen.findViewById(R.id.mEtDescription)).setText("The photos page is slow.");
        screen.findViewById(R.id.sendButton).performClick();
        advance(300);
        // An invalid email is refused on the device, so no request reaches the server.
        assertTrue(server.log.isEmpty());

        ((EditText) screen.findViewById(R.id.emailAddressET)).setText("alice@example.com");
        screen.findViewById(R.id.sendButton).performClick();
        assertTrue(waitFor(screen::isFinishing));
        JsonObject message = server.store.array("contact_messages").get(0).getAsJsonObject();
        assertEquals("The photos page is slow.", message.get("body").getAsString());
        // The stored message is tied to the signed-in member, user 1.
        assertEquals("1", message.get("user_id").getAsString());
    }

    @Test
    public void browserLoadsALinkDirectly() {
        Intent intent = new Intent().putExtra("url", "https://example.org/story").putExtra("title", "Story")
                .putExtra("subject_type", "link");
        WebBrowser browser = launch(WebBrowser.class, intent);
        // The link goes straight to the WebView, and no request is made to the test server.
        assertEquals("https://example.org/story", shadowOf(browser.webview).getLastLoadedUrl());
        assertTrue(server.log.isEmpty());
    }
}
