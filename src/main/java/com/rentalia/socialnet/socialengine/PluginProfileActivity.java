/*
 * Shows a profile page for a user, group, event or other subject, loaded by one GET whose path and
 * query key come from the launching intent's extras. onCreate reads those extras, builds the views
 * and an empty tab adapter, then calls userProfileServerRequest. Its success handler fills the
 * header image, cover and name, caches the viewer's own image, cover and name in preferences, and
 * rebuilds the ViewPager tabs from body.profile_tabs. For each tab entry, addFragmentToAdapter
 * picks a fragment type and argument Bundle, and event or group profiles also get one fixed Info
 * tab. setGutterMenu fills the options menu, and onOptionsItemSelected maps a chosen item back to
 * its MenusModel by index.
 */
package com.rentalia.socialnet.socialengine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.HomeFragmentsAdapter;
import com.rentalia.socialnet.fragments.CommentsFragment;
import com.rentalia.socialnet.fragments.GroupMembersFragment;
import com.rentalia.socialnet.fragments.InfoFrag;
import com.rentalia.socialnet.fragments.MembersFragment;
import com.rentalia.socialnet.fragments.PhotosGridViewFragment;
import com.rentalia.socialnet.fragments.TemplateFragment;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.fragments.UserAllForumPostsFragment;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits shared state such as extras, id, url, paramKey, subject_type, adapter, viewPager,
 * tabLayout, listingMenu and menusData from MainActivity, and reads and reassigns it here.
 */
public class PluginProfileActivity extends MainActivity implements UserAllForumPostsFragment.OnFragmentInteractionListener {

    ImageView ivBGLogo, ivCoverPhoto;
    /**
     * Starts true and is set from the response's canUpload before any tab is built, so the update
     * tab always gets the value from the current response.
     */
    Boolean canCreatePost = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow arrives as android.R.id.home and onOptionsItemSelected closes the screen
        // for it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // Must run before the title is built, since subject_type comes from the intent extras read
        // here.
        receiveEnums();
        // Capitalises the first letter of subject_type, so "group" becomes "Group Profile" and
        // "user" becomes "Member Profile". subject_type must be non-empty here, because
        // substring(0, 1) needs at least one character.
        String upper = subject_type.substring(0, 1).toUpperCase() + subject_type.substring(1);
        if (upper.equalsIgnoreCase("user"))
            setTitle("Member Profile");
        else
            setTitle(upper + " Profile");
        // The layout has to be set before getViews, and getViews before setupViewPager, because
        // the pager and the tab layout are looked up from it.
        setContentView(R.layout.plugin_profile_layout);
        mContext = this;
        getViews();
        try {
            setupViewPager(viewPager);
            // Links the tabs to the pager so that later adapter changes repopulate the tab list.
            // The onSuccess loop then relies on this to match each tab index to a page.
            tabLayout.setupWithViewPager(viewPager);
            ((MainActivity) mContext).setBackgroundColor(viewPager, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
            ((MainActivity) mContext).setGradientDrawableShapeColor(tabLayout, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
            setSelectedTabIndicatorColor(tabLayout, GlobalClass.getInstance().getApp_tabs_active(), retrievePrefVal("app_tabs_active"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // userProfileServerRequest's onStart shows mLoadingDialog only when it is non-null, and
        // onFinish dismisses it.
        showLoadingDialog(mContext);

        // The "self" argument is only logged by userProfileServerRequest. The target profile comes
        // from the url, paramKey and id fields.
        userProfileServerRequest("self");
        try {
            // Alpha byte 0x50 out of 0xFF, so the middle gradient stop is about 31 percent opaque.
            int alpha = 0x50000000;
            int color = Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg());
            // Masking keeps only the RGB bytes and the OR then puts in the new alpha. For example
            // 0xFF267CF9 becomes 0x00267CF9 and then 0x50267CF9.
            int colorWithoutAlpha = color & 0x00FFFFFF;
            int translucent = colorWithoutAlpha | alpha;
            // Three-stop gradient for the cover image: drawer heading colour, the same colour made
            // translucent, then the header colour.
            int[] colorSequence = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), translucent, Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
            // The preference-based sequence reuses the translucent value worked out from the
            // global colour, not from the preference colour.
            int[] prefColorSequence = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), translucent, Color.parseColor(retrievePrefVal("app_header_bg"))};
            setGradientDrawableShapeColor(ivCoverPhoto, colorSequence, prefColorSequence);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the launch extras into the shared fields. A missing extras Bundle or key is caught,
     * and the fields keep their old values.
     */
    private void receiveEnums() {
        try {
            extras = getIntent().getExtras();
            Log.d(TAG, "response receiveEnums()" + extras.getString("paramKey") + extras.toString());
            id = extras.getString("id");
            title = extras.getString("title");
            headerTitle = extras.getString("headerTitle");
            url = extras.getString("url");
            paramKey = extras.getString("paramKey");
            subject_type = extras.getString("subject_type");
            // The subject id also serves as user_id for the inherited code that reads that field.
            user_id = id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // action_id is read in its own try, so a failure in the block above does not stop it from
        // being tried.
        try {
            action_id = extras.getString("action_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getViews() {
        user_iv_header = (CircleImageView) findViewById(R.id.user_iv_header);
        ivBGLogo = (ImageView) findViewById(R.id.ivBGLogo);
        ivCoverPhoto = (ImageView) findViewById(R.id.ivCoverPhoto);
        userName_tv_header = (TextView) findViewById(R.id.userName_tv_header);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to 50 pages on each side alive, so tab fragments are not destroyed and reloaded
        // while swiping between tabs.
        viewPager.setOffscreenPageLimit(50);
        //To get instance of TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        try {
            // The header avatar border takes the header colour. An invalid colour string is caught
            // and leaves the default border.
            user_iv_header.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //To Setup ViewPager with Adapter
    private void setupViewPager(ViewPager viewPager) {
        // The adapter starts empty and is filled only after the profile response arrives.
        adapter = new HomeFragmentsAdapter(getSupportFragmentManager(), tabLayout);
        updateTabsAdapter();
    }

    /**
     * Both overloads only delegate to MainActivity, which keeps the friend actions available from
     * fragments hosted here.
     */
    @Override
    public void addRemoveFriend(String type, Context context, String id, int pos, int actionId) {
        super.addRemoveFriend(type, context, id, pos, actionId);
    }

    @Override
    public void addRemoveFriend(String type, Context context, String id, int pos, int actionId, Dialog dialog) {
        super.addRemoveFriend(type, context, id, pos, actionId, dialog);
    }

    /**
     * Builds one tab from a profile_tabs entry. name selects the fragment class and the Bundle
     * arguments, and response is the body.response object used by the static info tabs. A name not
     * listed below adds no tab. A JSONException from a required field, such as a missing name or
     * label, also skips the tab.
     */
    private void addFragmentToAdapter(JSONObject tabMenus, JSONObject response) {
        try {
            // A new Bundle for each tab, so no tab shares its arguments with another. The extras
            // field is overwritten each time.
            extras = new Bundle();
            name = tabMenus.getString("name");
            label = tabMenus.getString("label");
            extras.putString("label", label);
            extras.putString("id", id);
            extras.putString("paramKey", paramKey);
            // The id is also stored under the paramKey name itself. For example, paramKey
            // "user_id" with id "42" gives both id=42 and user_id=42.
            extras.putString(paramKey, id);
            extras.putString("subject_type", subject_type);

            try {
                // Counted tabs show their total in the label, so "Photos" with totalItemCount 12
                // becomes "Photos(12)". If the count is missing, the catch leaves the label plain.
                if (!name.equalsIgnoreCase("update") && !name.equalsIgnoreCase("info")) {
                    label = label + "(" + tabMenus.getString("totalItemCount") + ")";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            switch (name) {
                case "update": {
                    extras.putString("url", "activity");
                    try {
                        // A feed opened from a notification-like link can carry an action_id. An
                        // empty or null value is not passed on.
                        if (action_id != null && !action_id.equals("")) {
                            extras.putString("action_id", action_id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    extras.putBoolean("canCreatePost", canCreatePost);
                    // image_profile has already been updated by onSuccess for the viewer's own
                    // profile before tabs are built, so the feed's status box shows the current
                    // picture.
                    extras.putString("statusUserImage", retrievePrefVal("image_profile"));
                    adapter.addFragment(new UpdatesActivityFeedFragment(), label, extras);
                    break;
                }
                case "info": {
                    extras.putString("url", "members/profile/get-member-info/?user_id=");

                    // staticRequest false tells InfoFrag to load its rows from the url rather than
                    // from key and value lists.
                    extras.putBoolean("staticRequest", false);
                    adapter.addFragment(new InfoFrag(), label, extras);
                    break;
                }
                case "members": {
                    extras.putString("url", tabMenus.getString("url"));
                    // Groups and events get the group member list and users get the plain member
                    // list. Any other subject_type adds no members tab.
                    switch (subject_type) {
                        case "group": {
                            adapter.addFragment(new GroupMembersFragment(), label, extras);
                            break;
                        }
                        case "event": {
                            adapter.addFragment(new GroupMembersFragment(), label, extras);
                            break;
                        }
                        case "user": {
                            adapter.addFragment(new MembersFragment(), label, extras);
                            break;
                        }
                    }
                    break;
                }
                case "friends": {
                    extras.putString("url", "user/get-friend-list");
                    adapter.addFragment(new MembersFragment(), label, extras);
                    break;
                }
                case "album": {
                    extras.putString("url", "albums");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                case "blog": {
                    extras.putString("url", "blogs");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                case "forum_topics": {
                    extras.putString("url", "members/profile/forum-posts");
                    adapter.addFragment(new UserAllForumPostsFragment(), label, extras);
                    break;
                }
                case "description": {
                    extras.putString("url", tabMenus.getString("url"));
                    adapter.addFragment(new MembersFragment(), label, extras);
                    break;
                }
                case "group": {
                    extras.putString("url", "groups");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                case "event": {
                    extras.putString("url", "events");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                // Re-reads the label so that the comments tab shows no "(n)" count suffix.
                case "comments": {
                    label = tabMenus.getString("label");
                    extras.putString("url", "likes-comments");

                    adapter.addFragment(new CommentsFragment(), label, extras);
                    break;
                }
                // Builds the Info rows from response fields instead of from a url. clear() drops
                // the common arguments such as id and paramKey, which this tab does not use.
                case "job_description": {
                    label = "Info";
                    extras.clear();
                    try {
                        // If a required field here is missing, the catch skips every later field.
                        // For example, with company present but employment_type missing, only the
                        // Company row appears.
                        extras.putString("Company", response.getString("company"));
                        extras.putString("Employment", response.getString("employment_type"));
                        // Industry is optional, so its own try lets Description and Requirements
                        // still be added without it.
                        try {
                            extras.putString("Industry", response.getString("industry_title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        extras.putString("Description", response.getString("description"));
                        extras.putString("Requirements", response.getString("body"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only keys that made it into the Bundle become rows, in the order listed
                    // here.
                    staticInfoRows(extras, "Company", "Employment", "Industry", "Description", "Requirements");
                    adapter.addFragment(new InfoFrag(), label, extras);
                    break;
                }
                case "location": {
                    label = tabMenus.getString("label");
                    // A missing location throws a JSONException, which is caught at the end of the
                    // method, and no location tab is added.
                    extras.putString("Location", response.getString("location"));

                    staticInfoRows(extras, "Location");
                    adapter.addFragment(new InfoFrag(), label, extras);
                    break;
                }
                case "photos": {
                    extras.putString("url", tabMenus.getString("url"));
                    adapter.addFragment(new PhotosGridViewFragment(), label, extras);
                    break;
                }
                case "classified": {
                    extras.putString("url", "classifieds");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                case "music": {
                    extras.putString("url", "music");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                case "video": {
                    extras.putString("url", "videos");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }
                case "poll": {
                    extras.putString("url", "polls");
                    adapter.addFragment(new TemplateFragment(), label, extras);
                    break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * InfoFrag shows fixed rows from keysArrayList/valuesArrayList with staticRequest set.
     */
    private static void staticInfoRows(Bundle rows, String... keys) {
        // Converts named string entries of a Bundle into the parallel key and value lists InfoFrag
        // reads. Absent keys are skipped, so both lists always have the same length. For keys
        // ("Location") with Location set, the lists become ["Location"] and [its value]. The
        // original entries stay in the Bundle.
        ArrayList<String> keysArrayList = new ArrayList<String>();
        ArrayList<String> valuesArrayList = new ArrayList<String>();
        for (String key : keys) {
            if (rows.containsKey(key)) {
                keysArrayList.add(key);
                valuesArrayList.add(rows.getString(key));
            }
        }
        rows.putStringArrayList("keysArrayList", keysArrayList);
        rows.putStringArrayList("valuesArrayList", valuesArrayList);
        rows.putBoolean("staticRequest", true);
    }

    /**
     * Attaches the adapter and recolours each tab's custom view as selection changes: the active
     * colour on select and reselect, the normal tab colour on unselect.
     */
    private void updateTabsAdapter() {
        try {
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Custom views are set only after the profile response arrives. Until then
                    // getCustomView gives null, and any failure in the colour call is caught.
                    LinearLayout layout = (LinearLayout) tab.getCustomView();
                    ((MainActivity) mContext).setGradientDrawableShapeColor(layout, GlobalClass.getInstance().getApp_tabs_active(), MainActivity.retrievePrefVal("app_tabs_active"), "#267CF9");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    LinearLayout layout = (LinearLayout) tab.getCustomView();
                    ((MainActivity) mContext).setGradientDrawableShapeColor(layout, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                try {
                    LinearLayout layout = (LinearLayout) tab.getCustomView();
                    ((MainActivity) mContext).setGradientDrawableShapeColor(layout, GlobalClass.getInstance().getApp_tabs_active(), MainActivity.retrievePrefVal("app_tabs_active"), "#267CF9");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Opens another instance of this screen for the given member, with the same extras keys that
     * receiveEnums reads.
     */
    @Override
    public void showUserProfile(String user_id) {
        Log.d("response user_id", user_id + " rece");
        extras = new Bundle();
        // The path already contains the user id, and paramKey user_id with id sends it again as a
        // query parameter.
        extras.putString("url", "user/profile/" + user_id);
        extras.putString("paramKey", "user_id");
        extras.putString("id", user_id);
        extras.putString("subject_type", "user");
        gotoActivity(PluginProfileActivity.class, false, extras);
    }

    @Override
    public void userProfileServerRequest(String me) {

        // When the flag is set, the title is refreshed once from the stored display name and the
        // flag is cleared.
        if (shouldProfileRefresh) {
            title = retrievePrefVal("displayname");
            shouldProfileRefresh = false;
        }

        Log.d(TAG + "userUrl", "userProfileServerRequest" + "userType" + me);

        // Offline calls return before any request is made, so no handler runs and onSuccess never
        // builds the tabs.
        if (!isOnline(mContext)) {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams param = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();

        // The two consumer values are app-wide and the token pair comes from stored preferences.
        // They are sent as headers on this one client.
        client.addHeader("oauth-consumer-key", GlobalClass.getInstance().oauth_consumer_key);
        client.addHeader("oauth-consumer-secret", GlobalClass.getInstance().oauth_consumer_secret);
        client.addHeader("oauth-token", GlobalClass.getInstance().retrievePreferencesValues("oauth_token"));
        client.addHeader("oauth-secret", GlobalClass.getInstance().retrievePreferencesValues("oauth_secret"));

        Log.d(TAG + "userUrl", url + " ");

        // A GET sends this as a query parameter, for example user_id=42.
        param.add(paramKey, id);


        // The local url hides the field of the same name. The field holds the relative path taken
        // from the extras, and this value is the absolute address built from it.
        final String url = WebReq.getAbsoluteUrl(this.url);
        Log.d(TAG + "userUrl", url + " params: " + param);

        client.get(mContext, url, param, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                    mLoadingDialog.setCancelable(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response ", response.toString());


                try {
                    // The status arrives inside the JSON and is compared as the string "200". Any
                    // other value goes to the permission check below.
                    if (response.getString("status_code").equals("200")) {
                        JSONObject body = response.getJSONObject("body");
                        // Profile details sit in body.response, while profile_tabs and gutterMenu
                        // are read from body itself.
                        JSONObject body1 = body.getJSONObject("response");
                        user_image_normal = body1.getString("image");
                        try {
                            int canUploadTemp = body1.getInt("canUpload");
                            // canUpload 0 gives false and any other number gives true. A missing
                            // key falls back to true in the catch.
                            canCreatePost = canUploadTemp == 0 ? false : true;
                        } catch (JSONException e) {
                            canCreatePost = true;
                            e.printStackTrace();
                        }
                        try {
                            if (user_image_normal.trim().length() > 0 && user_image_normal != null) {
                                Picasso.with(mContext)
                                        .load(user_image_normal)
                                        .into(user_iv_header);
                                ivBGLogo.setVisibility(View.VISIBLE);
                                // Preferences are updated only when the viewed profile is the
                                // logged-in user's own member profile, and not a group or event
                                // they own.
                                if (MainActivity.retrievePrefVal("user_id").equals(body1.getString("user_id")))
                                    if (subject_type.equalsIgnoreCase("user"))
                                        setPrefVal("image_profile", user_image_normal);


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing cover object throws, which jumps to the catch that loads
                            // the default cover. An empty cover string loads nothing.
                            mUserCoverImage = body1.getJSONObject("cover").getString("image");
                            if (mUserCoverImage.trim().length() > 0 && mUserCoverImage != null) {
                                try {
                                    Picasso.with(mContext)
                                            .load(mUserCoverImage)
                                            .into(ivCoverPhoto);
                                    // Raises the cover to full opacity once a real cover image is
                                    // loaded.
                                    findViewById(R.id.ivCoverPhoto).setAlpha(1f);
                                    ivBGLogo.setVisibility(View.VISIBLE);
                                    if (MainActivity.retrievePrefVal("user_id").equals(body1.getString("user_id")))
                                        if (subject_type.equalsIgnoreCase("user"))
                                            setPrefVal("cover_profile", mUserCoverImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Picasso.with(mContext)
                                    .load(R.drawable.bg_cover_default)
                                    .error(R.drawable.bg_cover_default)
                                    .into(ivCoverPhoto);
                            try {
                                // For the viewer's own member profile without a cover, the stored
                                // cover_profile is cleared to an empty string.
                                if (MainActivity.retrievePrefVal("user_id").equals(body1.getString("user_id")))
                                    if (subject_type.equalsIgnoreCase("user")) {
                                        mUserCoverImage = "";
                                        setPrefVal("cover_profile", mUserCoverImage);
                                    }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        try {
                            // The header name falls back to the response title, used when
                            // displayname is missing.
                            displayname = body1.getString("displayname").trim();
                            userName_tv_header.setText("" + displayname);
                            if (MainActivity.retrievePrefVal("user_id").equals(body1.getString("user_id")))

                                if (subject_type.equalsIgnoreCase("user"))
                                    setPrefVal("displayname", displayname);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            try {
                                userName_tv_header.setText("" + body1.getString("title").trim());
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }

                        try {
                            JSONArray profile_tabs = body.getJSONArray("profile_tabs");
                            Log.d(TAG, "Plugin Tabs " + profile_tabs);
                            // The adapter lists are cleared only when at least one tab entry
                            // arrives. An empty array leaves the current tabs as they are.
                            if (profile_tabs.length() > 0) {
                                // Clearing all three lists together keeps the titles and urls
                                // aligned with the fragments by index.
                                adapter.mFragmentList.clear();
                                adapter.mFragmentTitleList.clear();
                                adapter.mFragmentUrlsList.clear();

                                // whether the static info tab has been handled
                                boolean mfound = false;

                                for (int i = 0; i < profile_tabs.length(); i++) {
                                    JSONObject profile_tabs_item = profile_tabs.getJSONObject(i);

                                    Log.d(TAG, " eachTab" + profile_tabs_item.toString());
                                    String name = profile_tabs_item.getString("name");
                                    int totalItemCount = 0;
                                    try {
                                        totalItemCount = profile_tabs_item.getInt("totalItemCount");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // if totalItemCount > 0 then create a fragment
                                    if (totalItemCount > 0 || name.equals("update") || name.equals("info")) {
                                        // Tabs with a zero or missing count are left out, except
                                        // update and info, which are always shown.
                                        addFragmentToAdapter(profile_tabs_item, body1);
                                    }


                                    // get info tab static
                                    if (mfound == false) {
                                        // This block runs only on the first loop pass, so the
                                        // fixed Info tab follows whatever the first entry added.
                                        // With no tab added by the first entry, Info becomes the
                                        // first tab.
                                        mfound = true;
                                        ArrayList<String> keysArrayList = new ArrayList<String>();
                                        ArrayList<String> valuesArrayList = new ArrayList<String>();

                                        // The event_id lookup only checks that this is an event.
                                        // Without it getString throws at once and this block adds
                                        // nothing. Any later missing field also ends the block
                                        // before the tab is added.
                                        try {
                                            // for event
                                            String column_id = body1.getString("event_id");
                                            extras = new Bundle();
                                            label = "Info";
                                            extras.putBoolean("staticRequest", true);

                                            // event owner title
                                            String ownerTitle = body1.getString("owner_title");
                                            if (ownerTitle != null && !ownerTitle.equals("")) {
                                                keysArrayList.add("Led by");
                                                valuesArrayList.add(ownerTitle);
                                            }

                                            // start time
                                            String start_time = body1.getString("starttime");
                                            if (start_time != null && !start_time.equals("")) {
                                                keysArrayList.add("Start Time");
                                                // Turns the server's 24-hour time into a 12-hour
                                                // time with an AM/PM marker.
                                                valuesArrayList.add(MainActivity.dateFormatter(start_time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm aaa"));
                                            }

                                            // end time
                                            String endTime = body1.getString("endtime");
                                            if (endTime != null && !endTime.equals("")) {
                                                keysArrayList.add("End Time");
                                                valuesArrayList.add(MainActivity.dateFormatter(endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd hh:mm aaa"));
                                            }

                                            // host
                                            String host = body1.getString("host");
                                            if (host != null && !host.equals("")) {
                                                keysArrayList.add("Host");
                                                valuesArrayList.add(host);
                                            }

                                            // category
                                            String category = body1.getString("category_title");
                                            if (category != null && !category.equals("")) {
                                                keysArrayList.add("Category");
                                                valuesArrayList.add(category);
                                            }

                                            // location
                                            String location = body1.getString("location");
                                            if (location != null && !location.equals("")) {
                                                keysArrayList.add("Address");
                                                valuesArrayList.add(location);
                                            }

                                            // Row keys are display labels such as "Led by", and
                                            // values line up with them by index.
                                            extras.putStringArrayList("keysArrayList", keysArrayList);
                                            extras.putStringArrayList("valuesArrayList", valuesArrayList);
                                            adapter.addFragment(new InfoFrag(), label, extras);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Same pattern for groups: the group_id lookup only
                                        // selects the case, and the rows are owner, category and
                                        // description.
                                        try {
                                            // for group
                                            String column_id = body1.getString("group_id");
                                            extras = new Bundle();
                                            label = "Info";
                                            extras.putBoolean("staticRequest", true);

                                            // group owner title
                                            String ownerTitle = body1.getString("owner_title");
                                            if (ownerTitle != null && !ownerTitle.equals("")) {
                                                keysArrayList.add("Led by");
                                                valuesArrayList.add(ownerTitle);
                                            }

                                            // category
                                            String category = body1.getString("category_title");
                                            if (category != null && !category.equals("")) {
                                                keysArrayList.add("Category");
                                                valuesArrayList.add(category);
                                            }

                                            // description
                                            String description = body1.getString("description");
                                            if (description != null && !description.equals("")) {
                                                keysArrayList.add("Description");
                                                valuesArrayList.add(description);
                                            }

                                            extras.putStringArrayList("keysArrayList", keysArrayList);
                                            extras.putStringArrayList("valuesArrayList", valuesArrayList);
                                            adapter.addFragment(new InfoFrag(), label, extras);


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }
                                // With the pager linked through setupWithViewPager, this
                                // repopulates the TabLayout so the loop below sees one tab for
                                // each page.
                                adapter.notifyDataSetChanged();

                                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                                    // Child 0 of the TabLayout is its tab strip, and that strip's
                                    // child i is the view for tab i.
                                    View mainView = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
                                    mainView.requestLayout();
                                    // Dropping the minimum width lets short labels give narrow
                                    // tabs.
                                    mainView.setMinimumWidth(0);
                                    // Each tab gets a fresh custom view coloured as unselected.
                                    // The selection listener recolours it later.
                                    LinearLayout layout = (LinearLayout) LayoutInflater.from(PluginProfileActivity.this).inflate(R.layout.custom_tab_layout, null);
                                    ((MainActivity) mContext).setGradientDrawableShapeColor(layout, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
                                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layout.setLayoutParams(layoutParams);
                                    tab.setCustomView(layout);
                                    TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);


                                    ((MainActivity) mContext).setTextColor(tvTitle, GlobalClass.getInstance().getApp_tabs_color(), MainActivity.retrievePrefVal("app_tabs_color"), "#FFFFFF");
                                    // The title comes from the adapter, so the "(n)" counts appear
                                    // here.
                                    tvTitle.setText(adapter.getPageTitle(i));
                                }
                                try {
                                    // Selecting tab 0 fires the listener, which gives it the
                                    // active colour. If there are no tabs, getTabAt returns null
                                    // and the exception is only logged.
                                    tabLayout.getTabAt(0).select();

                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                        Log.d(TAG, "USERprofile_tabs problem");
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                                try {
                                    wrapTabIndicatorToTitle(tabLayout, 2, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(TAG, "USERprofile_tabs problem");
                                }

                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                                Log.d(TAG, "USERprofile_tabs problem");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Runs even when tab parsing failed, because that failure is caught above.
                        setGutterMenu(body);
                    } else {
                        try {
                            // Only these two permission messages close the screen. Any other
                            // failure message is ignored and the screen stays open.
                            if (response.getString("message").contains("You do not have permission to view this") || response.getString("message").contains("You don't have permission to view member's profile")) {
                                finish();
                                showToast("You do not have permission to view this!", Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.d("Failed: ", "" + statusCode);
                Log.d("Error : ", "" + throwable);
                // Only failures with a text body show this toast. The JSON-body failure below only
                // calls the base handler.
                Toast.makeText(mContext, "Profile Action Failed ..!!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Also restores cancelable, which onStart turned off while loading.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                    mLoadingDialog.setCancelable(true);
                }
            }
        });
    }


    @Override
    public void setGutterMenu(JSONObject response) {
        try {
            // Rebuilds menusData and the options menu side by side, so item id i always points to
            // menusData index i. It needs listingMenu from onCreateOptionsMenu; if that is null,
            // clear() throws and the outer catch leaves menusData empty.
            menusData = new ArrayList<>();
            // Removes the items inflated from the menu resource, so only server-provided entries
            // remain.
            listingMenu.clear();
            JSONArray gutterMenu = response.getJSONArray("gutterMenu");
            for (int i = 0; i < gutterMenu.length(); ++i) {
                JSONObject menus = gutterMenu.getJSONObject(i);
                String label = menus.getString("label");
                try {
                    menusModel = new MenusModel();
                    menusModel.setName(menus.getString("name"));
                    menusModel.setLabel(label);
                    menusModel.setUrl(menus.getString("url"));
                    try {
                        // Share and report entries keep the target type and id from urlParams for
                        // menuClickProcess.
                        if (menus.getString("name").equals("share") || menus.getString("name").equals("user_profile_report")) {
                            menusModel.setType(menus.getJSONObject("urlParams").getString("type"));
                            menusModel.setId(menus.getJSONObject("urlParams").getString("id"));
                        }
                        switch (menus.getString("name")) {
                            case "add_friend":
                            case "remove_friend":
                            case "cancel_request":
                            case "accept_request":
                            case "user_profile_block":
                            case "user_profile_unblock":
                            case "user_home_edit": {
                                // Friend, block and edit actions carry the target member id under
                                // urlParams.user_id.
                                menusModel.setUser_id(menus.getJSONObject("urlParams").getString("user_id"));
                                break;
                            }
                            case "cover_upload":
                            case "cover_remove": {
                                JSONObject urlParams = menus.getJSONObject("urlParams");
                                Iterator<String> keyValue = urlParams.keys();
                                while (keyValue.hasNext()) {
                                    String obj = keyValue.next();
                                    // Takes only the first key the iterator returns, storing the
                                    // key as paramKey and its value as id.
                                    menusModel.setParamKey(obj);
                                    menusModel.setId(menus.getJSONObject("urlParams").getString(obj));
                                    break;
                                }
                                break;
                            }
                            case "user_profile_send_message": {
                                // Messages use urlParams.to as the recipient id.
                                menusModel.setUser_id(menus.getJSONObject("urlParams").getString("to"));
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The item id and order are the current menu size, so the third entry gets id
                    // 2, matching its index in menusData. An entry that fails before this line is
                    // added to neither collection, which keeps them aligned.
                    listingMenu.add(0, listingMenu.size(), listingMenu.size(), label);
                    menusData.add(menusModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids other than home are indexes into menusData set by setGutterMenu. An
        // out-of-range id is caught and the press is ignored.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        try {
            menusModel = menusData.get(id);
            menusModel.toString();
            menuClickProcess(menusModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns true for every item, so the press is never passed on to the base class.
        return true;
    }


    public boolean isOnline(Context mContext) {
        // Returns true only when there is an active network that reports itself connected. Having
        // no active network counts as offline.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored so setGutterMenu can later clear these inflated items and add the server menu in
        // their place.
        this.listingMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.listing_profile_menu, menu);
        return true;
    }

    /**
     * Left empty. The method exists only to satisfy the forum posts fragment's listener interface.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
