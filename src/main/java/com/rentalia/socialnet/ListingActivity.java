/*
 * Shows a tabbed list screen whose pages, create button and menu all depend on the "name" extra
 * passed in the starting Intent. onCreate reads the extras, binds the views, fills a
 * HomeFragmentsAdapter with one to four pages in addFragmentsInAdapter, then gives each tab an
 * inflated custom view that is coloured from GlobalClass with stored preferences as fallback.
 * addFragmentsInAdapter also writes "url", "create_url" and "title_create" into the shared extras
 * Bundle, and the create button later forwards that Bundle to the compose or create-form screen.
 * Only the core_mini_notification screen gets a menu, whose item asks for confirmation and then
 * requests that all notifications be marked read.
 */
package com.rentalia.socialnet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rentalia.socialnet.adapters.HomeFragmentsAdapter;
import com.rentalia.socialnet.fragments.MessagesListingFragment;
import com.rentalia.socialnet.fragments.NotificationFragment;
import com.rentalia.socialnet.fragments.TemplateFragment;
import com.rentalia.socialnet.util.GlobalClass;

public class ListingActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent must run first so mContext, init() and the inherited helpers used below are
        // ready.
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
        // Must come before getViews and setupViewPager, because both switch on the name field set
        // here.
        receiveEnums();

        // The layout is set after the extras are read, but before any findViewById call in
        // getViews.
        setContentView(R.layout.activity_listing);
        // getViews must come before setupViewPager, because addFragmentsInAdapter changes the
        // visibility of fab and tabLayout.
        getViews();
        try {
            setupViewPager(viewPager);
            // Creates one tab per adapter page, titled from getPageTitle, so the tab count below
            // matches the pages added in addFragmentsInAdapter.
            tabLayout.setupWithViewPager(viewPager);

            ((MainActivity)mContext).setGradientDrawableShapeColor(tabLayout, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
            // The indicator colour is set again here after getViews set it, now that the tabs
            // exist.
            setSelectedTabIndicatorColor(tabLayout, GlobalClass.getInstance().getApp_tabs_active(), retrievePrefVal("app_tabs_active") );

            // All three callbacks re-apply the same tab background to the tab's custom view. The
            // cast assumes the custom view is a LinearLayout, and a tab with no custom view yet
            // makes the call fail inside the catch.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        LinearLayout v = (LinearLayout) tab.getCustomView();
                        ((MainActivity)mContext).setGradientDrawableShapeColor(v, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    try {
                        LinearLayout v = (LinearLayout) tab.getCustomView();
                        ((MainActivity)mContext).setGradientDrawableShapeColor(v, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    try {
                        LinearLayout v = (LinearLayout) tab.getCustomView();
                        ((MainActivity)mContext).setGradientDrawableShapeColor(v, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            try {
                // Replaces each default tab body with an inflated custom_tab_layout, so the title
                // colour can come from the app theme. Example: core_main_lostfound has four pages,
                // so i runs 0 to 3.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    // The TabLayout's first child is read as the strip that holds the tab views,
                    // so index i picks the view of tab i.
                    ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
                    View tabView = vg.getChildAt(i);
                    tabView.requestLayout();

                    LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);

                    // The background colour is wrapped in its own try so a colour failure still
                    // lets the tab get its custom view and title.
                    try {
                        ((MainActivity)mContext).setGradientDrawableShapeColor(v, GlobalClass.getInstance().getApp_tabs_bg(), MainActivity.retrievePrefVal("app_tabs_bg"), "#267CF9");
                    }catch(Exception  e){
                        e.printStackTrace();
                    }
                    v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Once the custom view is set, the listener above can cast getCustomView() to
                    // LinearLayout.
                    tab.setCustomView(v);
                    TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
                    ((MainActivity)mContext).setTextColor(tvTitle, GlobalClass.getInstance().getApp_tabs_color(), MainActivity.retrievePrefVal("app_tabs_color"), "#FFFFFF");
                    // The title comes from the adapter rather than the tab, because the inflated
                    // view replaces the tab's default text.
                    tvTitle.setText(adapter.getPageTitle(i));
                }

                try {
                    // Selecting the first tab after the custom views exist fires onTabSelected
                    // with a LinearLayout already in place.
                    TabLayout.Tab tabFeatured = tabLayout.getTabAt(0);
                    tabFeatured.select();
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, "USERprofile_tabs problem");
                }

                try {
                    // Only core_main_event, which getViews also switches to scrollable mode,
                    // narrows the indicator to the title.
                    if (name.equals("core_main_event"))
                        wrapTabIndicatorToTitle(tabLayout, 5, 5);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.d(TAG, "USERprofile_tabs problem");
                }
            }catch(Exception e){
                e.printStackTrace();
                Log.d(TAG, "USERprofile_tabs problem");
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads url, name and title from the launching Intent. Callers must supply these extras:
     * getExtras() returns null when there are none, and then the getString calls throw.
     */
    private void receiveEnums(){
        // The same Bundle object is kept in the extras field and later changed by
        // addFragmentsInAdapter.
        extras = getIntent().getExtras();
        url = extras.getString("url");
        name = extras.getString("name");
        title = extras.getString("title");
        Log.d("response url", url);
        Log.d("response name Important", name);
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getViews(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages on each side of the current one alive, so with at most four tabs
        // (core_main_lostfound) no page is rebuilt on swipe.
        viewPager.setOffscreenPageLimit(3);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Fixed mode spreads the tabs evenly. Event screens have three tabs with longer titles, so
        // they scroll instead.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (name.equals("core_main_event")){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE); // Only for core_main_event
        }
        fab = (TextView) findViewById(R.id.fab);
        // Text and background take the header colours from GlobalClass, with the stored preference
        // as fallback.
        setTextColor(fab, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));

        setGradientDrawableShapeColor(fab, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // create_url is written into extras by addFragmentsInAdapter before any click is
                // possible (the fab is hidden for a name that sets none). Only messages/compose
                // opens the compose screen, and the current extras are forwarded with the case's
                // url and title_create.
                if( extras.getString("create_url").equals("messages/compose")) {

                    // ComposeMessageActivity gets the current extras. For messages, "url" is still
                    // the value from the launching Intent, because that case never overrides it.
                    intent = new Intent(mContext, ComposeMessageActivity.class);
                    intent.putExtras(extras);
                    startActivityForResult(intent, REQUEST_CODE_FLAG);

                } else {

                    // For every other create_url, the form screen receives the extras as
                    // addFragmentsInAdapter left them. Example: for core_main_group that is url
                    // "groups/manage", create_url "groups/create" and title_create "Create Group".
                    intent = new Intent(mContext, CreateFormActivity.class);
                    intent.putExtras(extras);
                    startActivityForResult(intent, REQUEST_CODE_FLAG);

                }
                overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
            }
        });

        setSelectedTabIndicatorColor(tabLayout, GlobalClass.getInstance().getApp_tabs_active(), retrievePrefVal("app_tabs_active"));
    }

    private void setupViewPager(ViewPager viewPager) {
        // A new adapter is built on each call, bound to the activity's FragmentManager.
        adapter = new HomeFragmentsAdapter(getSupportFragmentManager());

        // Add Fragments to adapter one by one
        addFragmentsInAdapter();

        try{
            // The adapter is attached only after all pages are added, so setupWithViewPager in
            // onCreate sees the full page list.
            viewPager.setAdapter(adapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds the pages for the current name and sets up the create button. Most cases add a browse
     * page using a plain url string, then overwrite url, create_url and title_create in extras and
     * pass that same extras Bundle to the "My ..." page. An unmatched name adds no pages.
     */
    private void addFragmentsInAdapter(){
        // Both views start visible. Single-page cases below hide them, and the create_url check at
        // the end hides the button.
        fab.setVisibility(View.VISIBLE); // Default fab visible
        tabLayout.setVisibility(View.VISIBLE); // Default tabLayout visible
        switch (name)
        {
            case "core_main_group":
                adapter.addFragment(new TemplateFragment(), "Browse Groups", "groups");
                extras.putString("url", "groups/manage");
                extras.putString("create_url", "groups/create");       // Only for core_main_group
                extras.putString("title_create", "Create Group");       // Only for core_main_group
                // This page receives extras with url "groups/manage", not the url the Intent
                // carried.
                adapter.addFragment(new TemplateFragment(), "My Groups", extras);
                break;
            case "core_main_classified":
                adapter.addFragment(new TemplateFragment(), "Browse Listings", "classifieds");
                extras.putString("url", "classifieds/manage");
                extras.putString("create_url", "classifieds/create");       // Only for core_main_classified
                extras.putString("title_create", "Create Classified");       // Only for core_main_classified
                adapter.addFragment(new TemplateFragment(), "My Listings", extras);
                break;
            case "core_main_album":
                adapter.addFragment(new TemplateFragment(), "Browse Albums", "albums");
                extras.putString("url", "albums/manage");
                extras.putString("create_url", "albums/upload");       // Only for core_main_album
                extras.putString("title_create", "Create Album");       // Only for core_main_album
                adapter.addFragment(new TemplateFragment(), "My Albums", extras);
                break;
            // Three tabs: the browse page plus two pages given the same extras Bundle object with
            // url "events/manage".
            case "core_main_event":
                adapter.addFragment(new TemplateFragment(), "Upcoming Events", "events");
                extras.putString("url", "events/manage");
                extras.putString("create_url", "events/create");       // Only for core_main_event
                extras.putString("title_create", "Create Event");       // Only for core_main_event
                adapter.addFragment(new TemplateFragment(), "My Events", extras);
                extras.putString("url", "events/manage");
                extras.putString("create_url", "events/create");       // Only for core_main_event
                extras.putString("title_create", "Create Event");       // Only for core_main_event
                adapter.addFragment(new TemplateFragment(), "My Tickets", extras);
                break;
            case "core_main_video":
                adapter.addFragment(new TemplateFragment(), "Browse Videos", "videos");
                extras.putString("url", "videos/manage");
                extras.putString("create_url", "videos/create");       // Only for core_main_video
                extras.putString("title_create", "Create Video");       // Only for core_main_video
                adapter.addFragment(new TemplateFragment(), "My Videos", extras);
                break;
            case "core_main_document":
                adapter.addFragment(new TemplateFragment(), "Browse Documents", "documents");
                extras.putString("url", "documents/manage");
                extras.putString("create_url", "documents/create");       // Only for core_main_document
                extras.putString("title_create", "Create Document");       // Only for core_main_document
                adapter.addFragment(new TemplateFragment(), "My Documents", extras);
                // Documents gets a third page with an empty url string.
                adapter.addFragment(new TemplateFragment(), "Categories", "");
                break;
            case "core_main_lostfound":
                // Four tabs use scrollable mode, so the titles are not squeezed into equal widths.
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                adapter.addFragment(new TemplateFragment(), "Browse Entries", "lostfounds/browse"); // Only for core_main_lostfound
                // Lost and found entries each get their own Bundle with the same url and category
                // "1" or "2", so these pages do not share extras with "My Entries".
                Bundle b = new Bundle();
                b.putString("url", "lostfounds/browse");
                b.putString("category", "1");
                adapter.addFragment(new TemplateFragment(), "Lost Entries", b);
                Bundle b2 = new Bundle();
                b2.putString("url", "lostfounds/browse");
                b2.putString("category", "2");
                adapter.addFragment(new TemplateFragment(), "Found Entries", b2);
                extras.putString("url", "lostfounds/manage");
                extras.putString("create_url", "lostfounds/create");       // Only for core_main_lostfound
                extras.putString("title_create", "Create Lost/Found");       // Only for core_main_lostfound
                adapter.addFragment(new TemplateFragment(), "My Entries", extras);
                break;
            case "core_main_job":
                adapter.addFragment(new TemplateFragment(), "Browse Jobs", "jobs");
                extras.putString("url", "jobs/manage");
                extras.putString("create_url", "jobs/create");       // Only for core_main_job
                extras.putString("title_create", "Create Job");       // Only for core_main_job
                adapter.addFragment(new TemplateFragment(), "My Jobs", extras);
                break;
            case "core_main_poll":
                adapter.addFragment(new TemplateFragment(), "Browse Polls", "polls");
                extras.putString("url", "polls/manage");
                extras.putString("create_url", "polls/create");       // Only for core_main_poll
                extras.putString("title_create", "Create Poll");       // Only for core_main_poll
                adapter.addFragment(new TemplateFragment(), "My Polls", extras);
                break;
            case "core_main_blog":
                adapter.addFragment(new TemplateFragment(), "Browse Blogs", "blogs");
                extras.putString("url", "blogs/manage");
                extras.putString("create_url", "blogs/create");       // Only for core_main_blog
                extras.putString("title_create", "Create Blog");       // Only for core_main_blog
                adapter.addFragment(new TemplateFragment(), "My Blogs", extras);
                break;
            case "core_main_music":
                adapter.addFragment(new TemplateFragment(), "Browse Music", "music");
                extras.putString("url", "music/manage");
                extras.putString("create_url", "music/create");       // Only for core_main_music
                extras.putString("title_create", "Create Music");       // Only for core_main_music
                adapter.addFragment(new TemplateFragment(), "My Music", extras);
                break;
            case "core_main_forum":
                // Forum adds no pages and sets no create_url, so the check at the end hides the
                // button.
                break;
            case "core_mini_messages":
                // Messages uses two list pages, inbox and outbox. The create_url
                // "messages/compose" makes the button open ComposeMessageActivity.
                adapter.addFragment(new MessagesListingFragment(), "Inbox", "messages/inbox");
                adapter.addFragment(new MessagesListingFragment(), "Sent", "messages/outbox");
                extras.putString("create_url", "messages/compose");       // Only for core_mini_messages
                fab.setVisibility(View.VISIBLE);
                break;
            case "core_mini_friend_request":
                adapter.addFragment(new NotificationFragment(), "My Requests", "notifications");
                // A single page needs no tabs, and the whole app bar is hidden with it.
                tabLayout.setVisibility(View.GONE);
                findViewById(R.id.appBarLayout).setVisibility(View.GONE);
                // The 56 dp top padding, converted to pixels for this screen, keeps the page
                // content below the top edge.
                viewPager.setPadding(0, convertDpToPixel(56.f, mContext), 0, 0);
                fab.setVisibility(View.GONE);
                break;
            case "core_mini_notification":
                NotificationFragment fragment = new NotificationFragment();
                // Must be set before the fragment is added, so the single page is built in
                // notification mode.
                fragment.setIsNotifications(true); // Only for notification fragment
                adapter.addFragment(fragment, "Recent Updates", "notifications");
                tabLayout.setVisibility(View.GONE); // Only for core_mini_notification
                findViewById(R.id.appBarLayout).setVisibility(View.GONE); // Only for core_mini_notification
                viewPager.setPadding(0, convertDpToPixel(56.f, mContext), 0, 0);
                fab.setVisibility(View.GONE);
                break;
        }
        // Any name that did not set create_url ends with the button hidden: friend requests,
        // notifications, forum or an unknown name. If the Intent itself carried a create_url, it
        // stays.
        if (extras.getString("create_url") == null) fab.setVisibility(View.GONE);
    }

    /**
     * Returns true so the menu is shown. Only the notification screen inflates one, so other
     * screens have no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (name.equals("core_mini_notification")) // Only for notification fragment
            getMenuInflater().inflate(R.menu.notification_menu, menu);

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item is looked up on every prepare, and the click listener is attached only on the
        // notification screen.
        MenuItem item = (MenuItem) menu.findItem(R.id.action_marked);
        if (name.equals("core_mini_notification")){ // Only for notification fragment
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    final android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    View dialogView = inflater.inflate(R.layout.action_confirmation_dialog, null);
                    dialogBuilder.setView(dialogView);
                    final android.app.AlertDialog alertDialog = dialogBuilder.create();
                    // A transparent window background with colour 0 leaves only the dialog view's
                    // own drawable visible, which is coloured just below.
                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                    TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                    TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
                    Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
                    TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);

                    tvTitle.setText("Mark all Read");
                    tvDescription.setText("Are you sure you want to mark all notifications as read?");
                    btnSend.setText("Yes");

                    // Background colors
                    setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg") );
                    setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"),  10 );
                    // Gradient helpers from MainActivity style the button and the dialog body. The
                    // border uses the header colour and a width value of 10.
                    setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg") );

                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Requests for mark all read notifications
                            reqMarkRead("", "", "/notifications/markallread");
                            // The request is sent first, then the dialog is closed. No result is
                            // waited for here.
                            alertDialog.cancel();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.cancel();
                        }
                    });

                    alertDialog.show();
                    // Returning false leaves the click unconsumed, so the menu's normal item
                    // handling still runs.
                    return false;
                }
            });
        }


        return super.onPrepareOptionsMenu(menu);
    }
}
