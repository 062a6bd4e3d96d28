/*
 * Robolectric tests that drive the member list, the profile screens of users, jobs, events and
 * groups, and the group member tools against the test server's in-memory store, then check both
 * what the screens show and the JSON the server kept. The profile helper opens a
 * PluginProfileActivity and keeps its controller for later lifecycle calls. Most steps poll
 * through until, which pumps 16 ms frames between checks. menu waits for the screen's mReqFlag,
 * then picks an option by the name the server sent, and confirm presses the send button of the
 * newest dialog. After every test, quiet holds the test open until the request log has stopped
 * growing.
 */
package com.rentalia.socialnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentalia.socialnet.fragments.GroupMembersFragment;
import com.rentalia.socialnet.fragments.HomeFragmentsParent;
import com.rentalia.socialnet.fragments.InfoFrag;
import com.rentalia.socialnet.fragments.PhotosGridViewFragment;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.fragments.UserAllForumPostsFragment;
import com.rentalia.socialnet.members.MembersActivity;
import com.rentalia.socialnet.members.MembersSearchActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PostSomeThingActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Members, friendship and block actions, profile pages with their tabs and menus, photos, group members. */
public class ProfilesTest extends AppTestBase {

    /**
     * Set by each profile call, so it always refers to the newest profile screen; the cover test
     * uses it to run that screen through stop and restart.
     */
    private ActivityController<PluginProfileActivity> controller;

    private PluginProfileActivity profile(String url, String paramKey, String id, String type) {
        Intent intent = new Intent(app, PluginProfileActivity.class).putExtra("url", url).putExtra("paramKey", paramKey)
                .putExtra("id", id).putExtra("subject_type", type);
        // the toolbar menu is built on the first frame, which on a device comes before the reply
        synchronized (server.store) {
            // Setup and the first 100 ms of frames both run while this thread holds the store's
            // monitor, so any code that locks the store waits until they are done.
            controller = Robolectric.buildActivity(PluginProfileActivity.class, intent).setup();
            advance(100);
        }
        PluginProfileActivity p = controller.get();
        // Returns either when the pager has at least one page or when the screen is finishing; the
        // second case is what a refused profile produces, as in the blocked-member test.
        assertTrue(until(() -> p.adapter.getCount() > 0 || p.isFinishing()));
        return p;
    }

    /** The replies to this test's screens land in this test: waits for 300 ms without a request. */
    @After
    public void quiet() {
        // The array lets the lambda update both values: last[0] is when the log size last changed,
        // and last[1] is that size. Starting last[1] at -1 makes the first poll record the current
        // size and restart the clock.
        long[] last = {System.currentTimeMillis(), -1};
        waitFor(() -> {
            advance(16);
            if (server.log.size() != last[1]) {
                last[0] = System.currentTimeMillis();
                last[1] = server.log.size();
            }
            // Done only after more than 300 ms of wall-clock time with no new log entry; for
            // example, if the log is at 5 entries at 0 ms and still at 5 at 301 ms, the wait ends.
            return System.currentTimeMillis() - last[0] > 300;
        });
    }

    /** waitFor with frames: the pager lays out its tabs on a frame. */
    private static boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            advance(16);
            return condition.getAsBoolean();
        });
    }

    /** Picks the named item of the screen's option menu, once the screen's last request is answered. */
    private static void menu(MainActivity screen, String name) {
        // findItem looks up by item id, so this relies on each option having been added to
        // listingMenu with its index in menusData as its id.
        assertTrue(until(() -> screen.mReqFlag));
        for (int i = 0; i < screen.menusData.size(); i++) {
            if (screen.menusData.get(i).getName().equals(name)) {
                screen.onOptionsItemSelected(screen.listingMenu.findItem(i));
                return;
            }
        }
        // Reached when no option of that name exists, which also covers an empty menusData.
        throw new AssertionError("no menu " + name);
    }

    private static String firstMenu(MainActivity screen) {
        // An empty string when there are no options, so comparing it with an expected name fails
        // the wait instead of throwing.
        return screen.menusData.isEmpty() ? "" : screen.menusData.get(0).getName();
    }

    private static void confirm() {
        // Relies on every confirmation dialog in these flows using btnSend as its accept button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSend).performClick();
    }

    private static String friendship(String a, String b) {
        JsonObject f = server.store.find("friendships", "user_id", a);
        // Reads a single friendships row found by user_id a; if no row is found, or its friend_id
        // is not b, the result is "none".
        return f != null && f.get("friend_id").getAsString().equals(b) ? f.get("status").getAsString() : "none";
    }

    private static View row(RecyclerView list, int position, int height) {
        // RecyclerView binds holders only for rows that fit after layout, so the height decides
        // how far down the list is reachable: 200 covers row 0, and 1000 is used to reach row 2. A
        // row that is not bound gives a null holder, and this line then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, height);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static <T extends Fragment> T tab(PluginProfileActivity p, Class<T> type) {
        // Searches only the fragments already attached to the activity, so a pager tab that has
        // not been created yet ends in the AssertionError.
        for (Fragment f : p.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Every view of this class below root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        // Depth first with the parent before its children, so index 0 of the result is the first
        // match in layout order.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The instanceof test sits in the loop condition, so leaf views end the loop before any
        // cast.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    private static int items(HomeFragmentsParent tab) {
        // -1 before an adapter is set, so waits that compare with a real count keep polling until
        // the list exists.
        return tab.mRecyclerView.getAdapter() == null ? -1 : tab.mRecyclerView.getAdapter().getItemCount();
    }

    @Test
    public void membersListPagesAndItsSearchFormFiltersIt() {
        signIn("1");
        // Adds 21 copies of user 2 with ids 10 to 30, which makes the list longer than the first
        // page of 20.
        for (int i = 10; i < 31; i++) {
            JsonObject user = server.store.user("2").deepCopy();
            user.addProperty("user_id", "" + i);
            server.store.array("users").add(user);
        }
        MembersActivity members = launch(MembersActivity.class, new Intent().putExtra("title", "Members"));
        assertTrue(until(() -> members.userDataArray.size() == 20));
        // The signed-in member is listed first and marked as the user themself; the next row
        // already has a friendship that can be removed.
        assertTrue(members.userDataArray.get(0).isUserHimSelf());
        assertEquals("remove_friend", members.userDataArray.get(1).getMenusModel().getName());
        // The list has to be laid out before scrollBy has any rows to move past.
        row(members.mRecyclerView, 0, 200);
        // Scrolling 5000 px takes the list past its end, and the wait below expects every
        // remaining page to load.
        members.mRecyclerView.scrollBy(0, 5000);
        assertTrue(until(() -> members.userDataArray.size() == server.store.array("users").size()));

        shadowOf(members).clickMenuItem(R.id.members_search);
        Intent searchIntent = nextStarted(members);
        MembersSearchActivity search = launch(MembersSearchActivity.class, searchIntent);
        assertTrue(until(() -> search.findViewById(R.id.form_button_submit) != null));
        // Types into the first text field of the search form.
        views(search.findViewById(R.id.mySignUpLayout), EditText.class, new ArrayList<>()).get(0).setText("carol");
        search.findViewById(R.id.form_button_submit).performClick();
        // The two screens were launched separately, so the search screen's result intent is handed
        // to the member list by hand; the list must then filter down to the single match.
        shadowOf(members).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(until(() -> members.userDataArray.size() == 1 && members.userDataArray.get(0).getName().equals("Carol Clark")));
    }

    @Test
    public void friendRequestAcceptedFromARowThenRemovedAddedAndCancelledFromAProfile() {
        signIn("1");
        MembersActivity members = launch(MembersActivity.class, new Intent());
        assertTrue(until(() -> members.userDataArray.size() == server.store.array("users").size()));
        // Row 2 is user 3, who has a pending request to the signed-in member.
        assertEquals("accept_request", members.userDataArray.get(2).getMenusModel().getName());
        row(members.mRecyclerView, 2, 1000).findViewById(R.id.removeFriendBtn).performClick();
        confirm();
        assertTrue(until(() -> "remove_friend".equals(members.userDataArray.get(2).getMenusModel().getName())));
        assertEquals("active", friendship("3", "1"));
        // ended meanwhile elsewhere: refused, the dialog stays
        server.store.array("friendships").remove(1);
        row(members.mRecyclerView, 2, 1000).findViewById(R.id.removeFriendBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm();
        assertTrue(until(() -> "This member is not your friend.".equals(lastToast())));
        // After the server refuses, the confirmation dialog is still open.
        assertTrue(dialog.isShowing());

        // The same test goes on from the member list to user 2's profile.
        PluginProfileActivity bob = profile("user/profile/2", "user_id", "2", "user");
        assertEquals("Bob Brown", ((TextView) bob.findViewById(R.id.userName_tv_header)).getText().toString());
        menu(bob, "user_profile_send_message");
        Intent compose = nextStarted(bob);
        assertEquals("2|Bob Brown", compose.getStringExtra("user_id") + "|" + compose.getStringExtra("displayname"));
        // Each step lists the option to pick, the first option expected afterwards, and the stored
        // status from 1 to 2. For example, remove_friend leads to add_friend and no row, so the
        // status is "none"; add_friend then leaves a "pending" row.
        String[][] steps = {{"remove_friend", "add_friend", "none"}, {"add_friend", "cancel_request", "pending"}, {"cancel_request", "add_friend", "none"}};
        for (String[] step : steps) {
            menu(bob, step[0]);
            confirm();
            // step is a new variable on each pass, so the lambda can capture it.
            assertTrue(until(() -> step[1].equals(firstMenu(bob))));
            assertEquals(step[2], friendship("1", "2"));
        }
    }

    @Test
    public void blockedMemberCannotSeeTheProfileUntilUnblocked() {
        signIn("1");
        PluginProfileActivity bob = profile("user/profile/2", "user_id", "2", "user");
        menu(bob, "user_profile_block");
        confirm();
        assertTrue(until(() -> "user_profile_unblock".equals(firstMenu(bob))));
        // Blocking also leaves no friendship row from 1 to 2.
        assertEquals("none", friendship("1", "2"));

        // Switching to user 2 leaves the earlier profile screen alive; the test comes back to it
        // later.
        signIn("2");
        PluginProfileActivity alice = profile("user/profile/1", "user_id", "1", "user");
        assertTrue(until(alice::isFinishing));
        assertEquals("You do not have permission to view this!", lastToast());

        signIn("1");
        // Back as user 1, the test unblocks from the same profile screen it opened before the
        // switch.
        menu(bob, "user_profile_unblock");
        confirm();
        assertTrue(until(() -> "add_friend".equals(firstMenu(bob))));
        assertEquals(0, server.store.array("blocks").size());
    }

    @Test
    public void userProfileTabsShowPhotosAndForumPostsWithTheirCounts() {
        signIn("1");
        JsonObject seed = new JsonParser().parse(("{'forums':[{'forum_id':'1','title':'General','slug':'general'}],"
                + "'forum_topics':[{'topic_id':'1','forum_id':'1','title':'Hello','slug':'hello'}],"
                + "'forum_posts':[{'post_id':'1','topic_id':'1','user_id':'1','body':'Hi','creation_date':'2026-12-01 10:00:00'}],"
                + "'profile_photos':[{'photo_id':'1','user_id':'1','image':'" + server.baseUrl() + "files/default_user.png'}]}").replace('\'', '"')).getAsJsonObject();
        // Gson's JsonObject.add replaces any member with the same key, so each seeded array
        // replaces the store's array of that name.
        for (String key : seed.keySet()) {
            server.store.data.add(key, seed.get(key));
        }
        PluginProfileActivity me = profile("user/profile/1", "user_id", "1", "user");
        // Each count tab shows its total in brackets, built from the seeded rows plus the store's
        // existing friendship.
        String[] titles = {"Updates", "Info", "Friends(1)", "Photos(1)", "Forum Posts(1)"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], me.adapter.getPageTitle(i).toString());
        }
        // Both tabs must have fetched their lists; items gives -1 until an adapter exists, so the
        // wait keeps going.
        assertTrue(until(() -> items(tab(me, UserAllForumPostsFragment.class)) == 1 && items(tab(me, PhotosGridViewFragment.class)) == 1));
        // On the member's own profile, the first option is the edit entry instead of the
        // friendship actions.
        assertEquals("user_home_edit", firstMenu(me));
    }

    @Test
    public void jobProfileShowsDescriptionAndLocationAndIsReported() {
        signIn("1");
        PluginProfileActivity job = profile("/jobs/view", "job_id", "1", "job");
        assertEquals("Info", job.adapter.getPageTitle(0).toString());
        assertEquals("Location", job.adapter.getPageTitle(1).toString());
        assertTrue(until(() -> tab(job, InfoFrag.class).getView() != null));
        List<TextView> rows = views(tab(job, InfoFrag.class).getView(), TextView.class, new ArrayList<>());
        // The info tab's first two text views are a label and its value, joined here.
        assertEquals("Company: Green Yard", rows.get(0).getText() + "" + rows.get(1).getText());

        menu(job, "report");
        Dialog report = ShadowDialog.getLatestDialog();
        // Sending with an empty description is refused on the device, with a toast, before any
        // report is stored.
        report.findViewById(R.id.btnSend).performClick();
        assertEquals("Description can't be empty", lastToast());
        ((EditText) report.findViewById(R.id.descriptionTv)).setText("Not a real job");
        report.findViewById(R.id.btnSend).performClick();
        assertTrue(until(() -> server.store.array("reports").size() == 1));
        assertEquals("job", server.store.array("reports").get(0).getAsJsonObject().get("type").getAsString());

        signIn("2"); // the job's owner edits it from its page
        PluginProfileActivity own = profile("/jobs/view", "job_id", "1", "job");
        menu(own, "edit");
        // The edit option starts the form screen, which is launched here from the started intent
        // and shows the job's stored title.
        CreateFormActivity edit = launch(CreateFormActivity.class, nextStarted(own));
        assertTrue(until(() -> edit.findViewById(R.id.form_button_submit) != null));
        assertEquals("Gardener", edit.form.getElementByName("title").editText.getText().toString());
    }

    @Test
    public void eventIsJoinedAndGroupOwnerManagesMembers() {
        signIn("1");
        PluginProfileActivity event = profile("/events/view", "event_id", "1", "event");
        menu(event, "join");
        confirm();
        assertTrue(until(() -> "leave".equals(firstMenu(event))));

        PluginProfileActivity group = profile("groups/view/1", "group_id", "1", "group");
        assertEquals("Group Profile", group.getTitle().toString());
        GroupMembersFragment members = tab(group, GroupMembersFragment.class);
        // userDataArray stays null until the members tab has loaded.
        assertTrue(until(() -> members.userDataArray != null && members.userDataArray.size() == 2));
        assertEquals("Bob Brown", members.userDataArray.get(1).getName());
        // Opens the second popup entry on the second member's row; afterwards that entry must read
        // "demote".
        memberAction(members, 1, 1);
        assertTrue(until(() -> "demote".equals(members.userDataArray.get(1).getGutterFeedMenuses().get(1).getName())));
        // The first popup entry removes the member, which the server log records as a DELETE.
        memberAction(members, 1, 0);
        assertTrue(until(() -> members.userDataArray.size() == 1));
        assertTrue(server.log.contains("DELETE groups/member/remove/1"));

        // Switches the tab to pending requests, where the only entry is user 3.
        members.tvPendingRequestToggle.performClick();
        assertTrue(until(() -> members.userDataArray.size() == 1 && members.userDataArray.get(0).getName().equals("Carol Clark")));
        memberAction(members, 0, 0);
        // The first entry on the pending row approves it, and the store's second group_members row
        // then becomes active.
        assertTrue(until(() -> server.store.array("group_members").get(1).getAsJsonObject().get("status").getAsString().equals("active")));

        menu(group, "edit");
        // The edit option passes the group's edit endpoint as the form's create_url.
        assertEquals("groups/edit/1", nextStarted(group).getStringExtra("create_url"));
        menu(group, "delete");
        confirm();
        assertTrue(until(group::isFinishing));
        assertEquals(0, server.store.array("groups").size());

        // a group made in the form has its creator as its officer member
        CreateFormActivity form = launch(CreateFormActivity.class, new Intent().putExtra("create_url", "groups/create").putExtra("title_create", "Create Group"));
        assertTrue(until(() -> form.findViewById(R.id.form_button_submit) != null));
        form.form.getElementByName("title").editText.setText("Night walkers");
        form.findViewById(R.id.form_button_submit).performClick();
        assertTrue(until(form::isFinishing));
        // Looks up the membership for group id 101, the id this test expects the store to give the
        // new group; the creator must be an active officer.
        JsonObject creator = server.store.find("group_members", "group_id", "101");
        assertEquals("1 active 1", creator.get("user_id").getAsString() + " " + creator.get("status").getAsString() + " " + creator.get("officer").getAsString());
    }

    @Test
    public void aMemberInvitesAFriendWhoJoinsTheEvent() {
        signIn("2");
        PluginProfileActivity event = profile("/events/view", "event_id", "1", "event");
        menu(event, "invite");
        // The invite option opens a form whose submit adds the ticked friends as event members.
        CreateFormActivity form = launch(CreateFormActivity.class, nextStarted(event));
        assertTrue(until(() -> form.findViewById(R.id.form_button_submit) != null));
        form.findViewById(R.id.myFormLayout).findViewWithTag(1).performClick(); // Alice, after "select all"
        form.findViewById(R.id.form_button_submit).performClick();
        assertTrue(until(form::isFinishing));
        JsonObject alice = server.store.find("event_members", "user_id", "1");
        // The invited member is stored straight away as an active member of event 1, together with
        // an invite notification.
        assertEquals("1 active", alice.get("event_id").getAsString() + " " + alice.get("status").getAsString());
        assertEquals("Bob Brown has invited you to the event Spring Picnic.",
                server.store.find("notifications", "type", "invite").get("feed_title").getAsString());
    }

    @Test
    public void groupTabsListTheGroupsPhotosAndThePostsOnItsWall() {
        signIn("1");
        // A second group copies group 1, and a post is copied onto group 2's wall, so each wall
        // can be checked to show only its own posts.
        JsonObject other = server.store.find("groups", "group_id", "1").deepCopy();
        other.addProperty("group_id", "2");
        server.store.array("groups").add(other);
        JsonObject onOther = server.store.find("posts", "action_id", "1").deepCopy();
        onOther.addProperty("action_id", "50");
        onOther.addProperty("body", "Picnic moved to noon");
        onOther.addProperty("object_type", "group");
        onOther.addProperty("object_id", "2");
        server.store.array("posts").add(onOther);
        PluginProfileActivity group = profile("groups/view/1", "group_id", "1", "group");
        // The photos title counts 2 for group 1 in the seeded store.
        assertEquals("Photos(2)", group.adapter.getPageTitle(3).toString());
        assertTrue(until(() -> items(tab(group, PhotosGridViewFragment.class)) == 2));

        // a post from its Updates tab is on this group's wall only
        UpdatesActivityFeedFragment updates = tab(group, UpdatesActivityFeedFragment.class);
        updates.getView().findViewById(R.id.nfStatusBtn).performClick();
        // The compose screen is started for a result, so it is read from the "for result" queue.
        Intent compose = shadowOf(group).getNextStartedActivityForResult().intent;
        PostSomeThingActivity post = launch(PostSomeThingActivity.class, compose);
        ((EditText) post.findViewById(R.id.post_et_post)).setText("Trail is dry today");
        post.findViewById(R.id.post_tv_post).performClick();
        assertTrue(until(post::isFinishing));
        // Handing back RESULT_OK is what makes the Updates tab reload and show the new post.
        shadowOf(group).receiveResult(compose, Activity.RESULT_OK, null);
        assertTrue(until(() -> items(updates) == 1 && "Trail is dry today".equals(FeedTest.text(FeedTest.row(group, R.id.list, 0), R.id.postTV))));
        // On group 2, only its own copied post must appear, with a count of 1, so the new post did
        // not land on that wall.
        PluginProfileActivity second = profile("groups/view/2", "group_id", "2", "group");
        assertTrue(until(() -> items(tab(second, UpdatesActivityFeedFragment.class)) == 1
                && "Picnic moved to noon".equals(FeedTest.text(FeedTest.row(second, R.id.list, 0), R.id.postTV))));
    }

    private static void memberAction(HomeFragmentsParent members, int position, int item) {
        // Lays out enough height for the row, then opens its popup menu; advance(100) gives the
        // popup time to show before it is read.
        row(members.mRecyclerView, position, 1000).findViewById(R.id.popupMenu).performClick();
        advance(100);
        // Reads the newest popup window known to the application's shadow and takes the first
        // ListView inside it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = views(popup, ListView.class, new ArrayList<>()).get(0);
        // Uses item as both the position and the id; getChildAt needs the popup's list to have
        // created that row already.
        list.performItemClick(list.getChildAt(item), item, item);
        confirm();
    }

    @Test
    public void coverUploadedFromTheProfileMenuShowsOnReturn() throws Exception {
        signIn("1");
        PluginProfileActivity me = profile("user/profile/1", "user_id", "1", "user");
        menu(me, "cover_upload");
        Intent edit = nextStarted(me);
        assertTrue(edit.getBooleanExtra("coverImage", false));
        assertEquals("members/edit/cover", edit.getStringExtra("create_url"));

        EditPhotoActivity photo = launch(EditPhotoActivity.class, edit);
        photo.findViewById(R.id.savePhotoFinalSignupBtn).performClick();
        // Saving before any image is chosen only shows a toast.
        assertEquals("Please Select Image", lastToast());
        File picked = File.createTempFile("cover", ".png");
        // Copies the store's default user image into a temporary file and puts its path in the
        // cover_image preference, where the test expects the edit screen to find the picked cover.
        Files.write(picked.toPath(), server.store.files.get("default_user.png").data);
        app.setPreferencesValues("cover_image", picked.getPath());
        photo.findViewById(R.id.savePhotoFinalSignupBtn).performClick();
        assertTrue(until(photo::isFinishing));
        String cover = server.store.user("1").get("cover").getAsString();
        // The stored cover must now point somewhere other than the default cover.
        assertFalse(cover.endsWith("default_cover.png"));

        // Runs the kept profile screen through stop and restart; the test expects its cover to
        // refresh on return.
        controller.pause().stop().restart().start().resume();
        // cover is effectively final, so the lambda can use it.
        assertTrue(until(() -> cover.equals(me.mUserCoverImage)));
        menu(me, "cover_remove");
        confirm();
        assertTrue(until(() -> me.mUserCoverImage.endsWith("default_cover.png")));
    }
}
