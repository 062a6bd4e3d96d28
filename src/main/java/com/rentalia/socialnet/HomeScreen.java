package com.rentalia.socialnet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.facebook.FacebookSdk;
import com.google.android.material.navigation.NavigationView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.adapters.HomeDrawerAdapter;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.members.MembersActivity;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.socialengine.ChatUsersListingActivity;
import com.rentalia.socialnet.socialengine.ForumsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.SearchActivity;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreen extends CtrHome implements NavigationView.OnNavigationItemSelectedListener {

    public RecyclerViewHeader header, footer;
    DrawerLayout drawer;
    int oldNotificationCount = 0;
    int oldRequestCount = 0;
    int oldMessagesCount = 0;
    TextView notificationIcon, messageIcon, requestIcon;
    ImageView ivBG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and support action bar are set up before super.onCreate, so the superclass's
        // onCreate runs with them already in place. Keep this order when moving these lines.
        setContentView(R.layout.home);
        mContext = this;
        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        fontManager = new FontManager();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        super.onCreate(savedInstanceState);
        showLoadingDialog(mContext);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // This second toggle is the one registered as the drawer listener and drives the slide
        // animation. The first toggle is only synced and supplies the custom indicator and click
        // handling.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            private float scaleFactor = 8f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Slide and shrink the content along with the drawer
                float slideX = drawerView.getWidth() * slideOffset;
                findViewById(R.id.content_home_screen).setTranslationX(slideX);

                // Scale goes from 1 when closed to 1 - 1/8 = 0.875 when fully open. At offset 0.5
                // it is 0.9375.
                findViewById(R.id.content_home_screen).setScaleX(1 - slideOffset / scaleFactor);
                findViewById(R.id.content_home_screen).setScaleY(1 - slideOffset / scaleFactor);

                // The drawer is brought to the front on every slide so it draws above the moved
                // and scaled content.
                drawer.bringChildToFront(drawerView);

            }
        };

        drawer.setDrawerListener(mDrawerToggle);
        // No scrim and no elevation, so the drawer sits beside the shifted content without shading
        // over it.
        drawer.setScrimColor(Color.TRANSPARENT);
        drawer.setDrawerElevation(0);

        toggle.syncState();

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The stock drawer icon is turned off and replaced by a tinted icon. Because of that,
            // the click listener below has to open and close the drawer itself.
            toggle.setDrawerIndicatorEnabled(false);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nav_drawer, getTheme());
            try {
                // Tint source order: the GlobalClass header colour, then the saved preference,
                // then white. MULTIPLY tints the icon's own pixels.
                drawable.setColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_color()), PorterDuff.Mode.MULTIPLY);
            } catch (Exception e) {
                try {
                    drawable.setColorFilter(Color.parseColor(MainActivity.retrievePrefVal("app_header_color")), PorterDuff.Mode.MULTIPLY);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    drawable.setColorFilter(mContext.getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
                }
                e.printStackTrace();
            }
            toggle.setHomeAsUpIndicator(drawable);
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer.isDrawerVisible(GravityCompat.START))
                        drawer.closeDrawer(GravityCompat.START);
                    else
                        drawer.openDrawer(GravityCompat.START);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ivBG = (ImageView) findViewById(R.id.ivBG);
            Drawable drawable = getResources().getDrawable(R.drawable.bg_toolbar_rounded);
            // The header background falls back from the GlobalClass value to the saved preference
            // and then to a fixed blue if each colour fails to parse.
            drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()), PorterDuff.Mode.MULTIPLY));
            ivBG.setBackgroundDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Drawable drawable = getResources().getDrawable(R.drawable.bg_toolbar_rounded);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(retrievePrefVal("app_header_bg")), PorterDuff.Mode.MULTIPLY));
                ivBG.setBackgroundDrawable(drawable);
            } catch (Exception e1) {
                e1.printStackTrace();
                Drawable drawable = getResources().getDrawable(R.drawable.bg_toolbar_rounded);
                drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#267CF9"), PorterDuff.Mode.MULTIPLY));
                ivBG.setBackgroundDrawable(drawable);
            }

        }

        try {

            ivDrawerBG = (ImageView) findViewById(R.id.ivDrawerBG);
            try {
                // Heading colour with its alpha replaced by 0x50
                int lightColor = Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()) & 0xffffff | 0x50000000;
                int[] colors = {Color.parseColor(GlobalClass.getInstance().getApp_drawer_heading_bg()), lightColor, Color.parseColor(GlobalClass.getInstance().getApp_header_bg())};
                // pressColors comes from saved preferences but reuses lightColor from GlobalClass.
                // If any of these six parses throws, the gradient is skipped entirely.
                int[] pressColors = {Color.parseColor(retrievePrefVal("app_drawer_heading_bg")), lightColor, Color.parseColor(retrievePrefVal("app_header_bg"))};
                setGradientDrawableShapeColor(ivDrawerBG, colors, pressColors);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Whatever load fails, bg_cover_default is shown instead.
            Picasso.with(mContext).load(retrievePrefVal("cover_profile")).error(R.drawable.bg_cover_default).into(ivDrawerBG);

        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
        getViews();
        fontManager = new FontManager();
        getDynamicMenuReq();
        loadFeed();
    }

    //Method to load Live Feed
    private void loadFeed() {
        // A new feed fragment is built on every call and replaces whatever is in flContent. The
        // shared extras are passed as its arguments.
        updatesActivityFeedFragment = new UpdatesActivityFeedFragment();
        extras.putString("statusUserImage", retrievePrefVal("image_profile"));
        extras.putBoolean("canCreatePost", true);
        updatesActivityFeedFragment.setArguments(extras);
        setFragment();
    }

    //Method to set fragment
    private void setFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flContent, updatesActivityFeedFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded from saved preferences every time the screen comes to the front, so the drawer
        // header shows the latest stored image, cover and name.
        Picasso.with(mContext).load(retrievePrefVal("image_profile")).into(userImageView);
        try {
            Picasso.with(mContext).load(retrievePrefVal("cover_profile")).error(R.drawable.bg_cover_default).into(ivDrawerBG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userNameHeader.setText(retrievePrefVal("displayname"));
        notificationUpdateRequest();
    }

    private void getViews() {
        srlDrawer = (SwipeRefreshLayout) findViewById(R.id.srlDrawer);
        header = (RecyclerViewHeader) findViewById(R.id.header);
        menusData = new ArrayList<>();
        builder = new AlertDialog.Builder(mContext);
        homeDrawerAdapter = new HomeDrawerAdapter(menusData, mContext);
        rvDrawerMenu = (RecyclerView) findViewById(R.id.rvDrawerMenu);

        try {
            GlobalClass.getInstance().getApp_drawer_bg();
        } catch (Exception e) {
            try {
                MainActivity.retrievePrefVal("app_drawer_bg");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        mLayoutManager = new LinearLayoutManager(this);
        rvDrawerMenu.setLayoutManager(mLayoutManager);
        rvDrawerMenu.setAdapter(homeDrawerAdapter);

        // The RecyclerViewHeader library needs the layout manager set on the RecyclerView before
        // attachTo, so this line must stay after setLayoutManager.
        header.attachTo(rvDrawerMenu);
        header.setOnClickListener(this);

        userImageView = (CircleImageView) header.findViewById(R.id.userImage);
        try {
            userImageView.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        userNameHeader = (TextView) findViewById(R.id.userNameHeader);

        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoggedInUserProfile();
            }
        });

        try {
            // This drops the leading '#' and prefixes "#77" to give the colour alpha 0x77. For
            // example, "#267CF9" becomes "#77267CF9". Both the GlobalClass and preference strings
            // are built before the call, so a null from either skips this whole step.
            setBackgroundColor((View) userImageView.getParent(), "#77" + GlobalClass.getInstance().getApp_header_bg().substring(1, GlobalClass.getInstance().getApp_header_bg().length()),
                    "#77" + MainActivity.retrievePrefVal("app_header_bg").substring(1, MainActivity.retrievePrefVal("app_header_bg").length()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Picasso.with(mContext).load(retrievePrefVal("image_profile")).into(userImageView);
        userNameHeader.setText(retrievePrefVal("displayname"));
        userNameHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoggedInUserProfile();
            }
        });


        notificationIcon = (TextView) findViewById(R.id.notifications_icon);
        messageIcon = (TextView) findViewById(R.id.messages_icon);
        requestIcon = (TextView) findViewById(R.id.request_icon);
        notificationIcon.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        requestIcon.setOnClickListener(this);
        notificationIcon.setText(Html.fromHtml(getString(R.string.notification_action_bar_icon_font_awesome)).toString());
        notificationIcon.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        setTextColor(notificationIcon, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        messageIcon.setText(Html.fromHtml(getString(R.string.message_action_bar_icon_font_awesome)).toString());
        messageIcon.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        setTextColor(messageIcon, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        setTextColor(requestIcon, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        requestIcon.setText(Html.fromHtml(getString(R.string.friend_request_action_bar_icon_font_awesome)).toString());
        requestIcon.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        tvNotificationCount = (TextView) findViewById(R.id.notifications_count);
        tvMessageCount = (TextView) findViewById(R.id.messages_count);
        tvRequestCount = (TextView) findViewById(R.id.request_count);
        setGradientDrawableBorderColor(tvNotificationCount, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        setGradientDrawableBorderColor(tvMessageCount, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        setGradientDrawableBorderColor(tvRequestCount, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));

        srlDrawer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; the menu reload below finishes on its own later.
                srlDrawer.setRefreshing(false);
                Picasso.with(mContext).load(MainActivity.retrievePrefVal("image_profile")).into(userImageView);
                userNameHeader.setText(MainActivity.retrievePrefVal("displayname"));
                getDynamicMenuReq();
            }
        });
    }

    private void gotoLoggedInUserProfile() {
        Log.d("response ", "goto member profile");
        try {
            // extras is the same Bundle reused for every navigation from this screen. Keys set
            // here stay for later navigations unless they are overwritten.
            extras.putString("id", retrievePrefVal("user_id"));
            extras.putString("paramKey", "user_id");
            extras.putString("title", retrievePrefVal("displayname"));
            extras.putString("headerTitle", retrievePrefVal("displayname"));
            // For example, user_id 42 gives "user/profile/42".
            String url = "user/profile/" + retrievePrefVal("user_id");
            extras.putString("url", url);
            extras.putString("subject_type", "user");
            gotoActivity(PluginProfileActivity.class, false, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            LayoutInflater layoutInflater = (LayoutInflater)
                    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = layoutInflater.inflate(R.layout.action_confirmation_dialog, null);
            builder.setView(dialogView);
            final Dialog dialog = builder.create();
            // A transparent window background lets the dialog layout's own rounded shape show
            // without the default frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
            Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
            TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);

            tvTitle.setText("Leaving " + getString(R.string.app_name));
            tvDescription.setText("Are you sure you want to leave?");
            btnSend.setText("Yes");

            setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
            setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
            setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // HomeScreen.super skips this override's confirmation dialog and runs the
                    // inherited back handling directly.
                    HomeScreen.super.onBackPressed();
                    dialog.cancel();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this screen.
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.d("response id: ", id + " ");
        // The menu item id is used directly as an index into menusData, so ids must run from 0 to
        // size-1 in list order; any other id throws IndexOutOfBoundsException.
        menusModel = menusData.get(id);
        menusModel.toString();
        menuClickProcess(menusModel);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void menuClickProcess(MenusModel menusModel) {
        String name = menusModel.getName();
        String label = menusModel.getLabel();
        // Switching on a String throws NullPointerException when name is null.
        switch (name) {
            case "home":
                drawer.closeDrawer(GravityCompat.START);
                break;
            case "signout":
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                LayoutInflater layoutInflater = (LayoutInflater)
                        this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = layoutInflater.inflate(R.layout.action_confirmation_dialog, null);
                builder.setView(dialogView);
                final Dialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
                Button btnSend = (Button) dialogView.findViewById(R.id.btnSend);
                TextView tvCancel = (TextView) dialogView.findViewById(R.id.tvCancel);

                tvTitle.setText("Sign Out");
                tvDescription.setText("Are you sure you want to Sign Out?");
                btnSend.setText("Yes");

                setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"));
                setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), retrievePrefVal("app_header_bg"), 10);
                setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), retrievePrefVal("app_light_bg"));
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        dialog.cancel();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
            case "user_settings":
                gotoActivity(SettingsActivity.class, false, extras);
                break;
            case "core_main_user":
                // The title stays in the shared extras, so a later navigation that does not set
                // "title" will carry "Members".
                extras.putString("title", "Members");
                gotoActivity(MembersActivity.class, false, extras);
                break;
            case "core_main_forum":
                gotoActivity(ForumsActivity.class, false, extras);
                break;
            case "core_main_chat":
                extras.putString("url", "chat");
                gotoActivity(ChatUsersListingActivity.class, false, extras);
                break;
            case "core_main_global_search":
                gotoActivity(SearchActivity.class, false, extras);
                break;
            case "privacy_policy":
                goToBrowserIntent("help/privacy", label);
                break;
            case "terms_of_service":
                goToBrowserIntent("help/terms", label);
                break;
            case "core_main_invite":
                reqInvite();
                break;
            case "contact_us":
                gotoActivity(ContactUs.class, false, extras);
                break;
            default:
                // Any unlisted entry opens a generic listing, using the lower-cased label as its
                // url. For example, "Blogs" gives "blogs". A null label throws here.
                extras.putString("url", label.toLowerCase());
                extras.putString("title", label);
                extras.putString("name", name);
                gotoActivity(ListingActivity.class, false, extras);
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
    }

    private void notificationUpdateRequest() {
        RequestParams params = new RequestParams();
        WebReq.addHeaderLoggedInUser();
        Log.d("response params", params.toString());
        WebReq.get(mContext, "notifications/new-updates", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // mReqFlag is false only while a request is in flight. onFinish restores it after
                // both success and failure.
                mReqFlag = false;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mReqFlag = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ((Activity) mContext).isFinishing();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString() + "  ");
                if (response != null && response.length() != 0) {
                    try {
                        // The outcome is read from the "status_code" field inside the JSON body,
                        // not from the HTTP status.
                        int responseCode = response.getInt("status_code");
                        switch (responseCode) {
                            case 200:
                                try {
                                    JSONObject responseBody = response.getJSONObject("body");
                                    // A missing or non-integer key throws JSONException into the
                                    // outer catch below, and in that case no badge is updated.
                                    int messages = responseBody.getInt("messages");
                                    int friendRequests = responseBody.getInt("friend_requests");
                                    int notifications = responseBody.getInt("notifications");
                                    try {
                                        if (messages > 0) {
                                            tvMessageCount.setVisibility(View.VISIBLE);
                                            // Counts above 99 show the fixed _99 string instead of
                                            // the number. A count of zero or less hides the badge.
                                            if (messages > 99)
                                                tvMessageCount.setText(R.string._99);
                                            else
                                                tvMessageCount.setText(messages + "");
                                        } else
                                            tvMessageCount.setVisibility(View.GONE);

                                        if (friendRequests > 0) {
                                            tvRequestCount.setVisibility(View.VISIBLE);
                                            if (friendRequests > 99)
                                                tvRequestCount.setText(R.string._99);
                                            else
                                                tvRequestCount.setText(friendRequests + "");
                                        } else
                                            tvRequestCount.setVisibility(View.GONE);
                                        if (notifications > 0) {
                                            tvNotificationCount.setVisibility(View.VISIBLE);
                                            if (notifications > 99)
                                                tvNotificationCount.setText(R.string._99);
                                            else
                                                tvNotificationCount.setText(notifications + "");
                                        } else
                                            tvNotificationCount.setVisibility(View.GONE);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // showPopUp runs before showTopNotification is set to
                                        // true, so any call made while the flag is still false
                                        // only updates the stored counts and shows nothing.
                                        showPopUp(friendRequests, notifications, messages);
                                        showTopNotification = true;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 204:
                                showToast("Success", 0);
                                break;
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    showToast("Request is Success But Empty Data", 0);
                }
            }
        });
    }

    @Override
    void showPopUp(int friendRequests, int notifications, int messages) {
        // Only counts that rose are stored, so a drop never lowers the old counts, and after a
        // drop a popup needs the count to pass its earlier peak again.
        if (friendRequests > oldRequestCount || notifications > oldNotificationCount || messages > oldMessagesCount) {
            String requestType = "";
            if (friendRequests > oldRequestCount) {
                oldRequestCount = friendRequests;
                requestType = "requests";
            }
            if (notifications > oldNotificationCount) {
                oldNotificationCount = notifications;
                requestType = "notifications";
            }
            if (messages > oldMessagesCount) {
                oldMessagesCount = messages;
                // Each later check overwrites requestType, so when several counts rise at once
                // messages wins over notifications, which wins over requests. For example,
                // requests going 2 to 3 and messages going 1 to 4 gives "messages", and both
                // stored counts are updated.
                requestType = "messages";
            }
            // The stored counts are updated even while showTopNotification is false, so those
            // rises are absorbed and never shown later.
            if (showTopNotification)
                showReceivedNotification(requestType);
        }
    }
}
