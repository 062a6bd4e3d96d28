/*
 * Shows a profile screen for a subject with a title, counters, owner line, media views and a paged
 * photo grid. onCreate reads the id, title, URL, param key, subject type and action id from the
 * intent extras and chooses the action bar title. getViews binds the views, applies theme colours
 * and the icon font, sets up the photo grid, and requests the first load. A NestedScrollView
 * listener asks for another page when the scroll reaches the bottom and the photo grid is near its
 * last item. Options menu items other than Up are looked up in menusData by item id and passed to
 * menuClickProcess, and the video WebView is paused and resumed together with the activity.
 */
package com.rentalia.socialnet.socialengine;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaedongchicken.ytplayer.YoutubePlayerView;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.PhotosViewerAdapter;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.GridNoOfColumnsUtility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ListingProfileActivity extends MainActivity {

    /**
     * Root layout; the scroll listener inspects its second-to-last child to decide whether paging
     * applies.
     */
    RelativeLayout activityBlogProfile;
    /**
     * Outer scroll container; reaching its bottom is what starts loading the next page.
     */
    NestedScrollView nsvMain;
    /**
     * Grid manager for rvPhotos, whose child, item and first-visible counts drive paging.
     */
    GridLayoutManager photosLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
        // If reading the extras fails, the error is logged and the screen is still inflated and
        // set up.
        try {
            extras = getIntent().getExtras();
            id = extras.getString("id");
            title = extras.getString("title");
            headerTitle = extras.getString("headerTitle");
            url = extras.getString("url");
            paramKey = extras.getString("paramKey");
            try {
                subject_type = extras.getString("subject_type");
                // Capitalises the first letter of the type, so "listing" gives "Listing Profile".
                // A null or empty subject_type throws here, and headerTitle is used as the title
                // instead.
                String capitalizedType = subject_type.substring(0, 1).toUpperCase() + subject_type.substring(1);
                setTitle(capitalizedType + " Profile");
            } catch (Exception e) {
                e.printStackTrace();
                setTitle(headerTitle);
            }
            try {
                action_id = extras.getString("action_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout is inflated and mContext is set only after the extras are read, and getViews
        // depends on both.
        setContentView(R.layout.listing_profile_activity);
        mContext = this;
        getViews();
    }


    private void getViews() {

        showLoadingDialog(mContext);

        blogTitleTv = (TextView) findViewById(R.id.blogTitleTv);

        try {
            // Titles longer than 35 characters are cut to their first 34 plus "...": a
            // 40-character title shows 34 characters and the dots, while one of exactly 35 is
            // shown whole.
            if (title != null && title.length() > 35) {
                blogTitleTv.setText(title.substring(0, 34) + "...");
            } else
                blogTitleTv.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        blogBodyTv = (TextView) findViewById(R.id.bodyTv);
        wvBodyTv = (WebView) findViewById(R.id.wvBodyTv);
        videoWebView = (WebView) findViewById(R.id.videoWebView);
        vvPLayer = (VideoView) findViewById(R.id.vvPLayer);
        llPlayer = (LinearLayout) findViewById(R.id.llPlayer);
        // Returning false lets this WebView load navigated links itself instead of passing them to
        // another app.
        videoWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        videoWebView.getSettings().setJavaScriptEnabled(true);


        votesTv = (TextView) findViewById(R.id.votesTv);
        dummyView = findViewById(R.id.dummyView);
        viewsTv = (TextView) findViewById(R.id.viewsTv);
        totalCommentsTv = (TextView) findViewById(R.id.totalCommentsTv);
        postCommentTv = (TextView) findViewById(R.id.postCommentTv);
        // These TextViews are registered with this activity as their click listener.
        postCommentTv.setOnClickListener(this);
        totalLikesTv = (TextView) findViewById(R.id.totalLikesTv);
        totalLikesTv.setOnClickListener(this);
        likeThisTv = (TextView) findViewById(R.id.likeThisTv);
        ownerTitleTv = (TextView) findViewById(R.id.ownerTitleTv);
        ownerTitleTv.setOnClickListener(this);
        likeThisTv.setOnClickListener(this);
        totalCommentsTv.setOnClickListener(this);
        imageView = (CircleImageView) findViewById(R.id.image);
        ivBannerImage = (ImageView) findViewById(R.id.ivBannerImage);
        listingImagesLayout = (LinearLayout) findViewById(R.id.listingImagesLayout);
        rvPhotos = (RecyclerView) findViewById(R.id.rvPhotos);

        try {
            // If the header colour string cannot be parsed, the error is caught and the border
            // keeps the colour from the layout.
            imageView.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MainActivity) mContext).setTextColor(blogTitleTv, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(votesTv, GlobalClass.getInstance().getApp_drawer_icon(), retrievePrefVal("app_drawer_icon"));
        ((MainActivity) mContext).setTextColor(viewsTv, GlobalClass.getInstance().getApp_drawer_icon(), retrievePrefVal("app_drawer_icon"));
        ((MainActivity) mContext).setTextColor(totalCommentsTv, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(totalLikesTv, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(postCommentTv, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(likeThisTv, GlobalClass.getInstance().getApp_links_color(), retrievePrefVal("app_links_color"));

        // The icon font lets these two TextViews show Font Awesome glyphs.
        votesTv.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        viewsTv.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));

        // GridNoOfColumnsUtility computes the column count from the R.integer.digit135 value.
        gridNoOfColumns = GridNoOfColumnsUtility.calculateNoOfColumns(ListingProfileActivity.this, getResources().getInteger(R.integer.digit135));
        photosLayoutManager = new GridLayoutManager(this, gridNoOfColumns);
        photoViewerModelArrayList = new ArrayList<>();
        photosViewerAdapter = new PhotosViewerAdapter(ListingProfileActivity.this, photoViewerModelArrayList);
        // With nested scrolling off, the grid moves with the NestedScrollView, which is why paging
        // is driven by the outer scroll listener and not by the RecyclerView.
        rvPhotos.setNestedScrollingEnabled(false);
        rvPhotos.setLayoutManager(photosLayoutManager);
        rvPhotos.setAdapter(photosViewerAdapter);

        // The first page is requested before the scroll listener is attached.
        getListingProfileRequest("firstrequest");

        nsvMain = (NestedScrollView) findViewById(R.id.nsvMain);
        activityBlogProfile = (RelativeLayout) findViewById(R.id.activity_blog_profile);
        nsvMain.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (scrollY > oldScrollY) {
                    Log.i(TAG, "Scroll DOWN");
                }
                if (scrollY < oldScrollY) {
                    Log.i(TAG, "Scroll UP");
                }

                if (scrollY == 0) {
                    Log.i(TAG, "TOP SCROLL");
                }

                // The bottom is reached when scrollY equals the content height minus the viewport
                // height; for example, 3000 - 1200 gives 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    Log.i(TAG, "BOTTOM SCROLL");
                    try {
                        // Paging applies only when the second-to-last child of the root is a
                        // LinearLayout whose first child is a RecyclerView. Any other view there
                        // throws, and the catch below swallows the error.
                        LinearLayout linLayout = (LinearLayout) activityBlogProfile.getChildAt(activityBlogProfile.getChildCount() - 2);
                        if (linLayout.getChildAt(0) instanceof RecyclerView) {
                            // Do paging stuff on RecyclerView using visibleItemCount, totalItemCount, pastVisiblesItems

                            visibleItemCount = photosLayoutManager.getChildCount();
                            totalItemCount = photosLayoutManager.getItemCount();
                            pastVisiblesItems = photosLayoutManager.findFirstVisibleItemPosition();

                            if (loading) {
                                // Limit 10, page 3 and 25 total gives 30 >= 25, so no further page
                                // is requested.
                                if (((limit * page) >= totalItemCountPagination))
                                    return;
                                else if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                                    // Cleared so repeated bottom hits send no further "loadmore"
                                    // request while loading stays false.
                                    loading = false;
                                    Log.v("...", "Last Item Wow !");
                                    //Do pagination.. i.e. fetch new data
                                    getListingProfileRequest("loadmore");
                                }
                            }

                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mYoutubePlayerView = (YoutubePlayerView) findViewById(R.id.mYoutubePlayerView);
    }

    /**
     * Creating options menu display
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the inflated menu in listingMenu.
        listingMenu = menu;
        // Get action menu inflater
        MenuInflater inflater = getMenuInflater();
        // Inflate xml menu file
        inflater.inflate(R.menu.listing_profile_menu, menu);
        return true;
    }

    /**
     * Options menu click events
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // This local id is the menu item id, and it hides the activity's id field inside this
        // method.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen.
                this.finish();
                return true;

            default:
                try {
                    // If menusData has no entry for this item, menusModel is null, so toString
                    // throws and the catch skips menuClickProcess.
                    menusModel = menusData.get(id);
                    menusModel.toString();
                    menuClickProcess(menusModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Returns true for every item, including ones with no matching menu data.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView along with the activity stops its extra processing, such as
        // JavaScript and playback, while the screen is hidden.
        videoWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video WebView is resumed together with the activity.
        videoWebView.onResume();
    }
}
