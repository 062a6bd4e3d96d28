/*
 * Shows a paged social activity feed in a RecyclerView, with a post-composer header, trending
 * hashtags, an ad banner and payment result handling. onCreate reads arguments that choose the
 * endpoint, subject and hashtag filter. onViewCreated wires the views and listeners and sends the
 * first request. serverRequest records requestType and sends a GET whose JSON reply
 * MyTextHttpResponseHandler turns into Feed rows appended to feedDataArray, the list handed to
 * FeedsAdapter. Paging depends on the shared loading flag and on maxid from the last reply.
 * refreshFeed and RefreshFeedResponse refetch one action and replace the row at the adapter's
 * clickedPosition.
 */
package com.rentalia.socialnet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.braintreepayments.api.dropin.DropInResult;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nex3z.flowlayout.FlowLayout;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.HomeScreen;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.FeedsAdapter;
import com.rentalia.socialnet.model.Feed;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.MusicAttachment;
import com.rentalia.socialnet.model.Photo_attachment;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.model.UrlParams;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PostSomeThingActivity;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesActivityFeedFragment extends HomeFragmentsParent implements View.OnClickListener {

    private String TAG = "response ";
    private CircleImageView userImageView;
    private ImageView ivThumbsUpDown;
    /**
     * Avatar URL drawn in the header. It comes from the "statusUserImage" argument, and onResume
     * replaces it with the saved "image_profile" preference when a home refresh is pending.
     */
    private String statusUserImage;
    private Feed feedModel;
    private MusicAttachment musicAttachmentModel;
    private Photo_attachment photoAttachmentModel;
    /**
     * Backing rows for the feed. It is handed to every FeedsAdapter built here, and each change is
     * followed by notifyDataSetChanged. Besides parsed entries it can hold marker rows that carry
     * only a view type: 10 after every 15 rows when ads are on, 11 when offline and 12 when a
     * first parse fails.
     */
    private ArrayList<Feed> feedDataArray;
    private ArrayList<Photo_attachment> photo_attachmentArrayList;
    public RecyclerViewHeader header;
    private ProgressBar progressBar;
    /**
     * Only the value "Notifications" is checked. It detaches the header and hides both header
     * sections in onViewCreated.
     */
    public String previousActivity;
    /**
     * Set from the first entry's action_id in replies that arrive while requestType is "refresh".
     */
    private int minid;
    /**
     * Upper paging bound from the last reply's "maxid". It starts at -11, and the scroll listener
     * refuses to load more while it is below 1, so paging stays off until a successful reply
     * supplies a positive value.
     */
    private int maxid = -11;
    /**
     * Endpoint path handed to WebReq.get by both serverRequest and refreshFeed. It defaults to
     * "activity" and is replaced only when the arguments carry a non-null "url".
     */
    String url = "activity";
    /**
     * Sent as the "action_id" request parameter. While it is non-null the scroll listener never
     * loads more. When arguments exist but lack the key, Bundle.getString sets it to null. When
     * there are no arguments at all, it keeps this non-null initial value.
     */
    private String action_id = "";
    /**
     * Controls the post composer row in the header. onCreate overwrites it with Bundle.getBoolean,
     * which yields false for a missing key, so any caller that passes arguments must include
     * canCreatePost=true to keep the composer visible.
     */
    private Boolean canCreatePost = true;

    /**
     * Gutter menu list for the entry being parsed. The response handlers assign a new list before
     * filling it for each entry, so every Feed keeps its own list instead of sharing one that
     * later entries overwrite.
     */
    private ArrayList<GutterFeedMenus> gutterFeedMenuseMData;
    private GutterFeedMenus gutterFeedMenusModel;
    private ShimmerFrameLayout mShimmerViewContainer;

    /**
     * Returns the lowercase hex MD5 of s's bytes in the platform default charset. For each byte,
     * (b & 0xff | 0x100) lands in 0x100..0x1ff, so toHexString always gives three digits and
     * substring(1, 3) keeps the last two with a leading zero. For example, byte 0x0a gives 0x10a,
     * then "10a", then "0a". It returns null when no MD5 provider exists.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                hash.append(Integer.toHexString(digest[i] & 0xff | 0x100).substring(1, 3));
            }
            return hash.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Arguments are read before super.onCreate and before the lists are created.
        // Bundle.getString returns null for absent keys, so paramKey, id, subject_type, title and
        // previousActivity can all end up null and later flow into the request parameters and view
        // setup.
        if (getArguments() != null) {
            if (getArguments().getString("url") != null) {
                this.url = getArguments().getString("url");
            }
            // paramKey and id are inherited fields. serverRequest later adds id under the key
            // named by paramKey and again as "subject_id", and onClick forwards the same pair to
            // the composer.
            this.paramKey = getArguments().getString("paramKey");
            this.id = getArguments().getString("id");
            this.statusUserImage = getArguments().getString("statusUserImage");
            this.subject_type = getArguments().getString("subject_type");
            try {
                this.action_id = getArguments().getString("action_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A non-null hashtag puts the header into trending mode in onViewCreated and is
                // sent, without '#' characters, as the "search" parameter.
                this.title = getArguments().getString("hashtag");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.previousActivity = getArguments().getString("previousActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.canCreatePost = getArguments().getBoolean("canCreatePost");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("response url received", "UpdatesActivityFeedFragment url:" + this.url + " paramKey:" + this.paramKey + " id:" + this.id + " subject_type:" + this.subject_type);
        }
        super.onCreate(savedInstanceState);

        // Fresh lists on each creation. They must exist before onViewCreated builds the adapter
        // over feedDataArray.
        feedDataArray = new ArrayList<>();
        gutterFeedMenuseMData = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.updates_activity_feed,
                container, false);
        // mContext is assigned here rather than in onCreate, so everything that uses it (service
        // start, Picasso, isOnline, toasts) must run in onViewCreated or later.
        mContext = getActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ivThumbsUpDown = (ImageView) view.findViewById(R.id.ivThumbsUpDown);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mShimmerViewContainer = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_view_container);

        // Starts the PayPal service with the shared static config on every view creation. The same
        // config object is later attached to the payment intent in initializePayPalPayment.
        Intent intent = new Intent(mContext, PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        mContext.startService(intent);

        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the fragment itself as a third argument. onActivityResult and
        // refreshFeed later read the adapter's clickedPosition by casting mAdapter to
        // FeedsAdapter.
        mAdapter = new FeedsAdapter(feedDataArray, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        header = (RecyclerViewHeader) view.findViewById(R.id.header);
        // attachTo makes the header scroll with the list. Clicks on it, and on the three composer
        // buttons below, all go to onClick.
        header.attachTo(mRecyclerView);
        header.setOnClickListener(this);
        LinearLayout llHeader = (LinearLayout) view.findViewById(R.id.llHeader);

        LinearLayout nfStatusBtn = (LinearLayout) view.findViewById(R.id.nfStatusBtn);
        nfStatusBtn.setOnClickListener(this);
        LinearLayout headerPhotoBtn = (LinearLayout) view.findViewById(R.id.headerPhotoBtn);
        headerPhotoBtn.setOnClickListener(this);
        LinearLayout headerVideoBtn = (LinearLayout) view.findViewById(R.id.headerVideoBtn);
        headerVideoBtn.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Each themed view gets two color candidates: the in-memory app value from GlobalClass and
        // the saved preference of the same name. The same fallback order is written out inline
        // below for the avatar border and llMain.
        setBackgroundColor(swipeRefreshLayout, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        setBackgroundColor(mRecyclerView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        setBackgroundColor(nfStatusBtn, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        setBackgroundColor(headerPhotoBtn, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        setBackgroundColor(headerVideoBtn, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

        setBackgroundColor(llHeader, GlobalClass.getInstance().getApp_dark_bg(), MainActivity.retrievePrefVal("app_dark_bg"));

        TextView tvIconStatus = (TextView) view.findViewById(R.id.tvIconStatus);
        TextView tvIconPhoto = (TextView) view.findViewById(R.id.tvIconPhoto);
        TextView tvIconVideo = (TextView) view.findViewById(R.id.tvIconVideo);

        // Icon glyphs come from string resources, pass through Html.fromHtml to plain text, and
        // are drawn with the Font Awesome typeface so they render as symbols.
        tvIconStatus.setText(Html.fromHtml(getString(R.string.status_font_awesome)).toString());
        tvIconStatus.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        tvIconPhoto.setText(Html.fromHtml(getString(R.string.photo_font_awesome)).toString());
        tvIconPhoto.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));
        tvIconVideo.setText(Html.fromHtml(getString(R.string.video_font_awesome)).toString());
        tvIconVideo.setTypeface(FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf"));

        // The same fixed hex color is given for both candidates, so these icons keep their colors
        // whatever the app theme holds.
        setTextColor(tvIconStatus, "#277CFC", "#277CFC");
        setTextColor(tvIconPhoto, "#4CAF4F", "#4CAF4F");
        setTextColor(tvIconVideo, "#FF5723", "#FF5723");


        userImageView = (CircleImageView) header.findViewById(R.id.userProfileImageStatus);

        // Color.parseColor throws on a value it can't parse, so the saved preference is tried
        // next. If both fail, the border color is left unchanged and both exceptions are only
        // printed.
        try {
            userImageView.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            try {
                userImageView.setBorderColor(Color.parseColor(MainActivity.retrievePrefVal("app_header_bg")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        Picasso.with(mContext).load(statusUserImage)
                .placeholder(R.drawable.profile).into(userImageView);

        LinearLayout llMain = (LinearLayout) header.findViewById(R.id.llMain);
        // Same two-step color fallback as the avatar border, here for the composer block's
        // background.
        try {
            llMain.setBackgroundColor(Color.parseColor(GlobalClass.getInstance().getApp_light_bg()));
        } catch (Exception e) {
            try {
                llMain.setBackgroundColor(Color.parseColor(MainActivity.retrievePrefVal("app_light_bg")));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        LinearLayout llTrending = (LinearLayout) header.findViewById(R.id.llTrending);
        TextView trendingTitle = (TextView) header.findViewById(R.id.trendingTitle);
        setBackgroundColor(trendingTitle, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        setTextColor(trendingTitle, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        mTrendingHastagsRl = (RelativeLayout) header.findViewById(R.id.trendingHastags);
        trendingFlowLayout = (FlowLayout) header.findViewById(R.id.trendingHastagsFlow);

        // Hashtag mode: the composer block is hidden, the trending block is shown, header clicks
        // are turned off, and trending hashtags are requested with this fragment passed along.
        if (title != null) {
            llMain.setVisibility(View.GONE);
            llTrending.setVisibility(View.VISIBLE);
            header.setClickable(false);
            getTrendingRequest("firstrequest", this);
        }

        try {
            if (!canCreatePost) {
                llMain.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // previousActivity is often null. The NullPointerException from equals is caught, so a
            // missing value simply leaves the header as configured above.
            if (this.previousActivity.equals("Notifications")) {
                header.detach();
                llMain.setVisibility(View.GONE);
                llTrending.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Inside the hashtag search screen with no hashtag set, the composer is hidden and the
        // list is pushed down by 56dp.
        if (mContext instanceof HastagSearchActivity && title == null) {
            llMain.setVisibility(View.GONE);
            swipeRefreshLayout.setPadding(0, MainActivity.convertDpToPixel(56, mContext), 0, 0);
        }

        // On the home screen the composer block gets the same 56dp top padding, while the list
        // itself stays unpadded.
        if (mContext instanceof HomeScreen) {
            llMain.setPadding(0, MainActivity.convertDpToPixel(56, mContext), 0, 0);
        }

        // "firstrequest" matches neither special case in serverRequest, so no maxid is sent and
        // existing rows are not cleared.
        serverRequest("firstrequest");

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) //check for scroll down
                {

                    // These counters are inherited fields, written on each downward scroll and
                    // read only inside this listener.
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // Fires within five rows of the end. For example, with 20 rows, the first
                        // visible at index 12 and 4 on screen, 4 + 12 + 5 = 21 >= 20, so a load is
                        // attempted.
                        if (visibleItemCount + pastVisiblesItems + 5 >= totalItemCount) {
                            // Cleared before the early returns below, so a blocked load and an
                            // issued load both leave scrolling inert until a finished response
                            // sets loading back to true.
                            loading = false;
                            Log.v("refresh...", "Last Item Wow !");
                            try {
                                // A non-null action_id marks a single-action view, and such views
                                // never page.
                                if (action_id != null) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Blocks paging until a reply has set maxid to at least 1. This
                                // also covers the initial -11 before any reply.
                                if (maxid < 1) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            serverRequest("loadmore");
                        }
                    }
                }
            }
        });

        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is dismissed at once. The shimmer placeholder shown by the
                // handler's onStart covers the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                serverRequest("refresh");
            }

        });

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        // The device's ANDROID_ID is hashed with md5 and upper-cased, then registered as a test
        // device on the ad request for this banner.
        String android_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = md5(android_id).toUpperCase();

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(deviceId)
                .build();

        mAdView.loadAd(adRequest);

        // Every ad callback clears the pull-to-refresh spinner, so an ad event ends any refresh
        // animation still showing.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAdOpened() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAdLeftApplication() {
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAdClosed() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * Loads a thumbs-up or thumbs-down drawable into the overlay, then starts the zoom_out
     * animation with fill-after. The view is set invisible right after the start, and the listener
     * clears the animation when it ends.
     */
    public void setLikeUnLikeAnimation(boolean like) {
        if (like) {
            Picasso.with(mContext).load(R.drawable.ic_thumbs_up).into(ivThumbsUpDown);
        } else {
            Picasso.with(mContext).load(R.drawable.ic_thumbs_down).into(ivThumbsUpDown);
        }

        Animation zoom_out = AnimationUtils.loadAnimation(mContext, R.anim.zoom_out);
        zoom_out.setFillAfter(true);
        zoom_out.setRepeatMode(Animation.REVERSE);
        zoom_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivThumbsUpDown.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivThumbsUpDown.startAnimation(zoom_out);
        ivThumbsUpDown.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmerAnimation();
        // shouldHomeRefresh is a static flag read only on the home screen. It is reset after one
        // refresh so later resumes don't refetch again.
        if (MainActivity.shouldHomeRefresh && mContext instanceof HomeScreen) {
            serverRequest("refresh");
            statusUserImage = MainActivity.retrievePrefVal("image_profile");
            MainActivity.shouldHomeRefresh = false;
        }
        // The avatar is reloaded from the saved profile image on every resume, so a changed
        // picture shows without a full refresh.
        Picasso.with(mContext).load(MainActivity.retrievePrefVal("image_profile"))
                .placeholder(R.drawable.profile).into(userImageView);
    }

    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmerAnimation();
        super.onPause();
    }

    /**
     * Entry point for every feed load. "refresh" clears the rows, "loadmore" adds maxid, and any
     * other value only sends the base parameters. Offline, it shows a no-network row and returns
     * without sending anything.
     */
    public void serverRequest(String requestType) {

        if (!isOnline(getContext())) {
            try {
                if (requestType.equals("refresh")) {
                    feedDataArray.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // 11 is the "no network" row
                if (feedDataArray.get(feedDataArray.size() - 1).getFeedAdapterViewType() != 11) {
                    feedModel = new Feed();
                    feedModel.setFeedAdapterViewType(11);
                    feedDataArray.add(feedModel);
                    // Setting the adapter again makes the RecyclerView rebind all rows, which
                    // shows the appended marker row.
                    mRecyclerView.setAdapter(mAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                feedModel = new Feed();
                feedModel.setFeedAdapterViewType(11);
                feedDataArray.add(feedModel);
                mRecyclerView.setAdapter(mAdapter);
            }
            // The offline path returns before requestType is updated, so the field keeps the
            // previous request's value.
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The response handler reads this shared field, not a copy. If a second request starts
        // before the first finishes, the earlier reply is handled with the newer type.
        this.requestType = requestType;
        RequestParams params = new RequestParams();

        if (requestType.equals("loadmore")) {
            // maxid is sent only for load-more and only when positive. A first request or a
            // refresh asks without an upper bound.
            if (maxid > 0) {
                params.add("maxid", maxid + "");
            }
        }
        // Refresh empties the list and binds a new adapter over it before the request goes out, so
        // the reply's rows are appended to an empty list.
        if (requestType.equals("refresh")) {
            feedDataArray.clear();
            mAdapter.notifyDataSetChanged();
            mAdapter = new FeedsAdapter(feedDataArray, getActivity(), this);
            mRecyclerView.setAdapter(mAdapter);
        }
        // limit and page are inherited and not changed in this class. Each request sends the same
        // values, and successive pages differ only through maxid.
        params.add("limit", limit + "");
        params.add("page", page + "");
        params.add("emoicons", "0");
        params.add(paramKey, id);
        params.add("subject_type", subject_type);
        try {
            params.add("action_id", action_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // id goes out twice: under paramKey above and as "subject_id" here.
            if (id != null) {
                params.add("subject_id", id);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (title != null) {
                // Every '#' is removed and the result is written back into title. For example,
                // "#travel" becomes "travel", and later requests reuse the stripped text.
                title = title.replaceAll("[#]", "");
                params.add("search", title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("response ", "UpdatesActivityFeedFragment url called: " + url + " params " + params.toString());
        // The logged-in header and retry rule are applied to WebReq right before each GET. The
        // reply goes to a new MyTextHttpResponseHandler.
        WebReq.addHeaderLoggedInUser();
        WebReq.setRetryRule();
        WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());

    }

    @Override
    public void onClick(View v) {
        // One intent serves all four clickable views. It always opens the composer with request
        // code 10001, whose OK result triggers a full refresh in onActivityResult.
        intent = new Intent(getActivity(), PostSomeThingActivity.class);
        try {
            // On a subject's feed the composer receives the id under paramKey and mSwitch set to
            // the subject type. On a general feed, mSwitch is "post".
            if (id != null) {
                intent.putExtra(paramKey, id);
                intent.putExtra("mSwitch", subject_type);
            } else {
                intent.putExtra("mSwitch", "post");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (v.getId()) {
            case R.id.header:
                Log.d(TAG, "Header Clicked");
                startActivityForResult(intent, 10001);
                break;
            case R.id.nfStatusBtn:
                Log.d(TAG, "Header Clicked");
                startActivityForResult(intent, 10001);
                break;
            case R.id.headerPhotoBtn:
                Log.d(TAG, "Header Clicked");
                // The photo and video buttons add a boolean extra to the otherwise identical
                // intent.
                intent.putExtra("post_photo", true);
                startActivityForResult(intent, 10001);
                break;
            case R.id.headerVideoBtn:
                Log.d(TAG, "Header Clicked");
                intent.putExtra("post_video", true);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    /**
     * Static configuration shared by the service start in onViewCreated and the payment intent
     * below.
     */
    private static PayPalConfiguration config = new PayPalConfiguration()
            .environment("mock")
            .clientId("YOUR_PAYPAL_CLIENT_ID");
    private String amount;

    /**
     * Builds a fixed sale payment of 200 USD and opens the PayPal payment screen with request code
     * 4321. Its confirmation is handled in onActivityResult.
     */
    private void initializePayPalPayment() {
        PayPalPayment payment = new PayPalPayment(new BigDecimal("200"), "USD",
                "Female Cloths", PayPalPayment.PAYMENT_INTENT_SALE);


        Intent intent = new Intent(mContext, PaymentActivity.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        startActivityForResult(intent, 4321);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code. A composer result (10001) with RESULT_OK reloads the
        // whole feed. 10001 with any other result falls through the else branch and matches
        // nothing.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            serverRequest("refresh");
            Log.d(TAG, "service called on activity result");
        } else {
            // Request 101 acts on the row at the adapter's clickedPosition. If data is null,
            // getBooleanExtra throws and the catch leaves postDeleted false. The row is then
            // refetched instead of removed.
            if (requestCode == 101) {
                boolean postDeleted = false;
                try {
                    postDeleted = data.getBooleanExtra("postDeleted", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (postDeleted) {
                    // Removes only the list entry at clickedPosition, then redraws everything. Any
                    // ad or marker rows after it shift up by one.
                    feedDataArray.remove(((FeedsAdapter) mAdapter).clickedPosition);
                    mAdapter.notifyDataSetChanged();
                } else {
                    refreshFeed();
                }
            } else if (requestCode == 1234) {
                // Drop-in result: the payment method nonce is read from the returned DropInResult
                // and put into a map together with amount, then a success toast is shown.
                if (resultCode == Activity.RESULT_OK) {
                    DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                    String paymentMethodNonce = result.getPaymentMethodNonce().getNonce();
                    Log.d("mylog", "Result: " + paymentMethodNonce);

                    HashMap<String, String> paramsHash = new HashMap<>();
                    paramsHash.put("amount", amount);
                    paramsHash.put("nonce", paymentMethodNonce);
                    Toast.makeText(mContext, "Payment made!", Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // the user canceled
                    Log.d("mylog", "user canceled");
                } else {
                    // an exception may be available in the result extras
                    Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                    Log.d("mylog", "Error : " + error.toString());
                }
            } else if (requestCode == 4321) {
                // PayPal result: on success the confirmation is turned into JSON, pretty-printed
                // with an indent of 4, logged, and followed by a success toast.
                if (resultCode == Activity.RESULT_OK) {
                    PaymentConfirmation confirm =
                            data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                    confirm.getPayment();
                    confirm.getEnvironment();
                    confirm.getProofOfPayment();
                    if (confirm != null) {
                        try {
                            Log.i("paymentExample", confirm.toJSONObject().toString(4));

                            String jsonStr = confirm.toJSONObject().toString(4);

                            new GsonBuilder().create();
                            Toast.makeText(mContext, "Payment made!", Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                        }
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.i("paymentExample", "The user canceled.");
                } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                    Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
                }
            }
        }
    }

    /**
     * Refetches a single action: the one at the adapter's clickedPosition. Offline, it only shows
     * a toast and returns.
     */
    private void refreshFeed() {
        if (!isOnline(getContext())) {
            Toast.makeText(getContext(), "Network problem !", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        RequestParams params = new RequestParams();
        try {
            // If the row lookup fails, the exception is printed, params stay empty, and the
            // request still goes to the same url.
            params.add("action_id", String.valueOf(feedDataArray.get(((FeedsAdapter) mAdapter).clickedPosition).getAction_id()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("response ", "UpdatesActivityFeedFragment url called: " + url + " params " + params.toString());

        WebReq.addHeaderLoggedInUser();
        WebReq.setRetryRule();
        // The reply goes to RefreshFeedResponse, which replaces the row in place instead of
        // appending.
        WebReq.get(mContext, url, params, new RefreshFeedResponse());
    }

    /**
     * Handles replies to serverRequest. It reads and writes the enclosing fragment's fields
     * (requestType, maxid, loading, feedDataArray), so it only works while the fragment's views
     * exist.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {

        /**
         * The progress bar is always hidden. The shimmer placeholder is shown only when the whole
         * list is being loaded, so an appended page doesn't cover rows already on screen.
         */
        @Override
        public void onStart() {
            Log.d("response ", "UpdatesActivityFeedFragment activity feed request started");
            progressBar.setVisibility(View.GONE);
            if (!requestType.equals("loadmore")) {
                mShimmerViewContainer.setVisibility(View.VISIBLE);
                mShimmerViewContainer.startShimmerAnimation();
            }
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after every outcome, so paging is re-armed and the placeholder hidden even
            // when the request failed.
            loading = true;
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }

        /**
         * Parsing cursors reused for each entry in the loop.
         */
        JSONArray feedarray;
        JSONObject feed, subject, update;

        /**
         * Success is decided by the "status_code" string in the JSON body, not the HTTP status.
         * Only "200" is parsed. Other codes show the server message, and "406" can also log the
         * user out.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.optString("status_code").equals("200")) {
                    JSONObject jsonobject = response.getJSONObject("body");
                    try {
                        // When "maxid" is missing, the previous value stays, and the scroll
                        // listener's paging check uses it unchanged.
                        maxid = jsonobject.getInt("maxid");
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                    }

                    loading = true;
                    feedarray = jsonobject.getJSONArray("data");
                    // Each entry must carry feed.action_id, type, subject_type, subject_id and
                    // object_type. A missing one throws JSONException to the outer catch, which
                    // stops the loop. Entries already appended stay in the list.
                    for (int i = 0; i < feedarray.length(); i++) {
                        update = feedarray.getJSONObject(i);
                        feed = update.getJSONObject("feed");
                        Log.d("response: feed: ", "activity response" + feed);
                        feedModel = new Feed();
                        feedModel.setAction_id(feed.getInt("action_id"));
                        feedModel.setType(feed.getString("type"));
                        feedModel.setSubject_type(feed.getString("subject_type"));
                        feedModel.setSubject_id(feed.getInt("subject_id"));
                        feedModel.setObject_type(feed.getString("object_type"));

                        // For self-posted links, the body is the first attachment's title, and the
                        // link is its uri.
                        if (feedModel.getType().equalsIgnoreCase("post_self_link")) {
                            try {
                                feedModel.setBody(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("title"));
                                feedModel.setPostSelfLink(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("uri"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Every other type requires "body". Without it the parse of this
                            // response stops here.
                            feedModel.setBody(feed.getString("body"));
                        }


                        try {
                            // A core_link attachment overrides the body and link the same way. A
                            // missing "attachment_content_type" key throws, and the catch leaves
                            // the body as set above.
                            if (feed.getString("attachment_content_type").equalsIgnoreCase("core_link")) {
                                try {
                                    feedModel.setBody(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("title"));
                                    feedModel.setPostSelfLink(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("uri"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With mentions enabled and a non-empty body, translateBody receives the
                        // raw feed JSON, the loop index and this fragment. Its result is stored as
                        // the entry's mentions body.
                        if (MainActivity.retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
                            if (feedModel.getBody().length() > 0) {
                                String likeText = feedModel.getBody();
                                if (likeText != null) {
                                    try {
                                        feedModel.setMentions_body(translateBody(feed, i, UpdatesActivityFeedFragment.this));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // date, comment_count and like_count are required. Their getters throw
                        // outside any inner try, which ends the parse.
                        feedModel.setDate(feed.getString("date"));
                        feedModel.setComment_count(feed.getInt("comment_count"));
                        feedModel.setLike_count(feed.getInt("like_count"));
                        try {
                            // Both values share one try, so a missing "anonymous" also skips
                            // is_admin.
                            feedModel.setAnonymous(feed.getInt("anonymous"));
                            feedModel.setIs_admin(feed.getBoolean("is_admin"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setShare_params_type(feed.getString("share_params_type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setDisplayname(feed.getJSONObject("subject").getString("displayname"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setAction_type_body(translateFeedTitle(feed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The like state is read from the entry wrapper, not from "feed", and
                            // it defaults to "0" when absent.
                            feedModel.setIs_like(feedarray.getJSONObject(i).getString("is_like") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            feedModel.setIs_like("0");
                        }
                        try {
                            feedModel.setCan_delete(feedarray.getJSONObject(i).getString("can_delete") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setCan_comment(feedarray.getJSONObject(i).getString("can_comment") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The share id and type are set only when the whole path
                        // feed_footer_menus.share.urlParams exists. The type switch below treats a
                        // null share type as its own case.
                        try {
                            feedModel.setCan_share(feedarray.getJSONObject(i).getString("can_share") + "");
                            JSONObject shareObj = feedarray.getJSONObject(i).getJSONObject("feed_footer_menus").getJSONObject("share");
                            feedModel.setShare_id(shareObj.getJSONObject("urlParams").getString("id"));
                            feedModel.setShare_type(shareObj.getJSONObject("urlParams").getString("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On a refresh, the first entry's action_id becomes minid and the pull
                        // spinner stops as soon as rows begin arriving.
                        if (i == 0) {
                            if (requestType.equals("refresh")) {
                                minid = feed.getInt("action_id");
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        try {
                            // A new Subject is built for every entry. If "subject" or "user_id" is
                            // missing, the partly filled object is still attached below.
                            subjectModel = new Subject();
                            subject = feed.getJSONObject("subject");
                            subjectModel.setDisplayname(subject.getString("displayname"));
                            try {
                                subjectModel.setImage_profile(subject.getString("image_profile"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            subjectModel.setUser_id(subject.getString("user_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setObject(feedObjectProfile(feed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Only "delete_feed" and "report_feed" menu items are kept. For
                            // example, menus [edit, delete_feed, report_feed] give two items. The
                            // delete item takes its id from urlParams.action_id, and the report
                            // item from urlParams.id.
                            if (feedarray.getJSONObject(i).has("feed_menus")) {
                                JSONArray feedmenuArr = feedarray.getJSONObject(i).getJSONArray("feed_menus");
                                Log.d("response feed_menus", feedmenuArr + " ");
                                if (feedmenuArr.length() > 0) {
                                    JSONObject feedMenuItem;
                                    gutterFeedMenuseMData = new ArrayList<>();
                                    for (int j = 0; j < feedmenuArr.length(); j++) {
                                        feedMenuItem = feedmenuArr.getJSONObject(j);
                                        gutterFeedMenusModel = new GutterFeedMenus();
                                        if (feedMenuItem.getString("name").equals("delete_feed")) {

                                            gutterFeedMenusModel.setLabel(feedMenuItem.getString("label"));
                                            gutterFeedMenusModel.setName(feedMenuItem.getString("name"));
                                            gutterFeedMenusModel.setUrl(feedMenuItem.getString("url"));
                                            gutterFeedMenusModel.setAction_id(feedMenuItem.getJSONObject("urlParams").getString("action_id"));
                                            gutterFeedMenuseMData.add(gutterFeedMenusModel);
                                        }
                                        if (feedMenuItem.getString("name").equals("report_feed")) {

                                            gutterFeedMenusModel.setLabel(feedMenuItem.getString("label"));
                                            gutterFeedMenusModel.setName(feedMenuItem.getString("name"));
                                            gutterFeedMenusModel.setUrl(feedMenuItem.getString("url"));
                                            gutterFeedMenusModel.setAction_id(feedMenuItem.getJSONObject("urlParams").getString("id"));

                                            // The report item also copies every urlParams key and
                                            // value into a UrlParams list.
                                            try {
                                                JSONObject urlParamsObj = feedMenuItem.getJSONObject("urlParams");
                                                Iterator<String> iter = urlParamsObj.keys();
                                                ArrayList<UrlParams> urlParamse = new ArrayList<>();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    UrlParams urlParam = new UrlParams();
                                                    urlParam.setUrlParamKey(key);
                                                    urlParam.setUrlParamValue(urlParamsObj.getString(key));
                                                    urlParamse.add(urlParam);
                                                }
                                                gutterFeedMenusModel.setUrlParams(urlParamse);
                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                            gutterFeedMenuseMData.add(gutterFeedMenusModel);
                                        }
                                    }
                                    feedModel.setGutterFeedMenuses(gutterFeedMenuseMData);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reset so a photo model from the previous entry is never reused.
                        photoAttachmentModel = new Photo_attachment();
                        JSONArray attachmentArray = new JSONArray();
                        JSONObject item;
                        // attachment_count is read outside any inner try, so a missing count ends
                        // the parse. The music branch applies only when there is exactly one
                        // attachment.
                        if (feed.getInt("attachment_count") > 0) {
                            try {
                                attachmentArray = feed.getJSONArray("attachment");
                                if (attachmentArray.length() == 1) {
                                    item = attachmentArray.getJSONObject(0);
                                    switch (item.getString("attachment_type")) {
                                        // Song and self-music attachments point at their own
                                        // playlist_id. A playlist attachment uses its
                                        // attachment_id for both ids. Each stores an intent to
                                        // open the playlist screen with id, title and subject_type
                                        // extras.
                                        case "music_playlist_song":
                                        case "post_self_music":
                                            musicAttachmentModel = new MusicAttachment();
                                            feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                            musicAttachmentModel.setTitle(item.getString("title"));
                                            musicAttachmentModel.setPlaylist_id(item.getString("playlist_id"));
                                            musicAttachmentModel.setAttachment_id(item.getString("attachment_id"));
                                            intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                                            intent.putExtra("id", item.getString("playlist_id"));
                                            intent.putExtra("title", item.getString("title"));
                                            intent.putExtra("subject_type", item.getString("attachment_type"));
                                            musicAttachmentModel.setIntent(intent);
                                            feedModel.setMusicAttachment(musicAttachmentModel);
                                            break;
                                        case "music_playlist":
                                            musicAttachmentModel = new MusicAttachment();
                                            feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                            musicAttachmentModel.setTitle(item.getString("title"));
                                            musicAttachmentModel.setPlaylist_id(item.getString("attachment_id"));
                                            musicAttachmentModel.setAttachment_id(item.getString("attachment_id"));
                                            intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                                            intent.putExtra("id", item.getString("attachment_id"));
                                            intent.putExtra("title", item.getString("title"));
                                            intent.putExtra("subject_type", item.getString("attachment_type"));
                                            musicAttachmentModel.setIntent(intent);
                                            feedModel.setMusicAttachment(musicAttachmentModel);
                                            break;
                                    }
                                    Log.d(TAG, feedModel.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Comments on playlists take the playlist from feed.object instead of
                            // the attachments and force the attachment count to 1.
                            if (feed.getString("type").equals("comment_music_playlist")) {
                                musicAttachmentModel = new MusicAttachment();
                                feedModel.setAttachment_count(1);
                                musicAttachmentModel.setTitle(feed.getJSONObject("object").getString("title"));
                                musicAttachmentModel.setPlaylist_id(feed.getJSONObject("object").getString("playlist_id"));
                                intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                                intent.putExtra("id", feed.getJSONObject("object").getString("playlist_id"));
                                intent.putExtra("title", feed.getJSONObject("object").getString("title"));
                                intent.putExtra("subject_type", feed.getString("object_type"));
                                musicAttachmentModel.setIntent(intent);
                                feedModel.setMusicAttachment(musicAttachmentModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Second pass over the same attachments. It builds one Photo_attachment
                        // per item, music items included, through the default branch.
                        if (feed.getInt("attachment_count") > 0) {
                            try {
                                attachmentArray = feed.getJSONArray("attachment");
                                if (attachmentArray.length() > 0) {
                                    photo_attachmentArrayList = new ArrayList<>();
                                    JSONObject photo_attachmentObj;
                                    for (int j = 0; j < attachmentArray.length(); j++) {
                                        photoAttachmentModel = new Photo_attachment();
                                        photo_attachmentObj = attachmentArray.getJSONObject(j);
                                        switch (photo_attachmentObj.getString("attachment_type")) {
                                            // Photo-like items require image_main.src and
                                            // photo_id. If either is missing, the throw leaves
                                            // this attachment loop, and this entry gets no photo
                                            // list.
                                            case "album_photo":
                                            case "activity_action":
                                                feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                                photoAttachmentModel.setImage_main(photo_attachmentObj.getJSONObject("image_main").getString("src"));
                                                photoAttachmentModel.setPhoto_id(photo_attachmentObj.getString("photo_id"));
                                                try {
                                                    photoAttachmentModel.setObject_id(photo_attachmentObj.getString("album_id"));
                                                    photoAttachmentModel.setObject_type("album");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // The three counters share one try, so a missing
                                                    // likes_count also skips comment_count and is_like.
                                                    photoAttachmentModel.setmLikeCount(photo_attachmentObj.getInt("likes_count"));
                                                    photoAttachmentModel.setmCommentCount(photo_attachmentObj.getInt("comment_count"));
                                                    photoAttachmentModel.setIsLike(photo_attachmentObj.getInt("is_like"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setAttachment_type(photo_attachmentObj.getString("attachment_type"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // Builds this photo's own menu list. Each item needs
                                                    // name, label and url, and urlParams fields are
                                                    // optional and taken in groups.
                                                    ArrayList<MenusModel> menusList = new ArrayList<>();
                                                    JSONArray menuArray = photo_attachmentObj.getJSONArray("menu");
                                                    gutterFeedMenuseMData = new ArrayList<>();
                                                    for (int k = 0; k < menuArray.length(); k++) {
                                                        JSONObject menuObj = menuArray.getJSONObject(k);
                                                        menusModel = new MenusModel();
                                                        menusModel.setName(menuObj.getString("name"));
                                                        menusModel.setLabel(menuObj.getString("label"));
                                                        menusModel.setUrl(menuObj.getString("url"));
                                                        try {
                                                            menusModel.setType(menuObj.getJSONObject("urlParams").getString("type"));
                                                            menusModel.setId(menuObj.getJSONObject("urlParams").getString("id"));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            menusModel.setPhoto(menuObj.getJSONObject("urlParams").getString("photo"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // When both exist, photo_id replaces the id set from
                                                            // urlParams.id. For example, urlParams {id:"5",
                                                            // album_id:"2", photo_id:"9"} gives id "9". Without
                                                            // album_id, photo_id isn't read, and id stays "5".
                                                            menusModel.setAlbum_id(menuObj.getJSONObject("urlParams").getString("album_id"));
                                                            menusModel.setId(menuObj.getJSONObject("urlParams").getString("photo_id"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        menusList.add(menusModel);
                                                    }
                                                    photoAttachmentModel.setGutterFeedMenus(menusList);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            // Other attachment types: image_main is optional.
                                            // Without album_id the object falls back to
                                            // attachment_id and attachment_type. Those two
                                            // fallback reads are unguarded and end the attachment
                                            // loop if missing.
                                            default:
                                                feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                                try {
                                                    photoAttachmentModel.setImage_main(photo_attachmentObj.getJSONObject("image_main").getString("src"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    // photo_id is stored before album_id is read, so it
                                                    // survives the fallback. For example, {photo_id:"7",
                                                    // attachment_id:"30", attachment_type:"video"} gives
                                                    // photo_id "7", object_id "30" and object_type
                                                    // "video".
                                                    photoAttachmentModel.setPhoto_id(photo_attachmentObj.getString("photo_id"));
                                                    photoAttachmentModel.setObject_id(photo_attachmentObj.getString("album_id"));
                                                    photoAttachmentModel.setObject_type("album");
                                                } catch (Exception e) {
                                                    photoAttachmentModel.setObject_id(photo_attachmentObj.getString("attachment_id"));
                                                    photoAttachmentModel.setObject_type(photo_attachmentObj.getString("attachment_type"));
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setAttachment_type(photo_attachmentObj.getString("attachment_type"));

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setmAttachmentDesc(photo_attachmentObj.getString("body"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                        photo_attachmentArrayList.add(photoAttachmentModel);
                                        Log.d(TAG, feedModel.toString());
                                        // view type follows the attachment: 3 video, 6 link, 2 photo
                                        if (photo_attachmentObj.getString("attachment_type").equalsIgnoreCase("video")) {
                                            feedModel.setFeedAdapterViewType(3);
                                        } else if (photo_attachmentObj.getString("attachment_type").equalsIgnoreCase("core_link")) {
                                            feedModel.setFeedAdapterViewType(6);
                                        } else {
                                            feedModel.setFeedAdapterViewType(2);
                                        }
                                    }
                                    feedModel.setPhoto_attachmentArrayList(photo_attachmentArrayList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        feedModel.setSubject(subjectModel);
                        Log.d(TAG, feedModel.toString());
                        // Runs after the attachment loop, so listed feed types override its
                        // choice. Every fallback sets 4 only when the view type still reads -1, so
                        // a type chosen by the attachments survives. For example, a "post" with no
                        // share menu and one album photo stays 2.
                        switch (feedModel.getType()) {
                            case "post_self_music":
                            case "music_playlist_new":
                            case "music_playlist":
                            case "comment_music_playlist":
                                feedModel.setFeedAdapterViewType(0);
                                break;
                            case "blog_new":
                            case "event_join":
                            case "event_create":
                            case "group_create":
                            case "document_new":
                            case "classified_new":
                            case "lostfound_new":
                            case "comment_blog":
                            case "comment_classified":
                                feedModel.setFeedAdapterViewType(1);
                                break;
                            case "post":
                            case "post_group":
                                // Posts are split by share_type. For example, share_type "poll"
                                // gives 5, "video" gives 3, and an unlisted value keeps an
                                // attachment's type or falls back to 4.
                                if (feedModel.getShare_type() == null) {
                                    if (feedModel.getFeedAdapterViewType() == -1) {
                                        feedModel.setFeedAdapterViewType(4);
                                    }
                                } else {
                                    switch (feedModel.getShare_type()) {
                                        case "music_playlist":
                                        case "post":
                                        case "music":
                                            feedModel.setFeedAdapterViewType(0);
                                            break;
                                        case "poll":
                                            feedModel.setFeedAdapterViewType(5);
                                            break;
                                        case "event_join":
                                        case "event":
                                        case "group":
                                        case "blog":
                                        case "document":
                                        case "classified":
                                        case "lostfound":
                                            feedModel.setFeedAdapterViewType(1);
                                            break;

                                        case "share":
                                            feedModel.setFeedAdapterViewType(5);
                                            break;
                                        case "video":
                                        case "post_self_video":
                                            feedModel.setFeedAdapterViewType(3);
                                            break;
                                        default:
                                            if (feedModel.getFeedAdapterViewType() == -1) {
                                                feedModel.setFeedAdapterViewType(4);
                                            }
                                    }
                                }

                                break;
                            case "poll_new":
                            case "comment_poll":
                                feedModel.setFeedAdapterViewType(5);
                                break;

                            case "video_new":
                            case "post_self_video":
                            case "comment_video":
                                feedModel.setFeedAdapterViewType(3);
                                break;
                            case "share":
                                // Switching on a null share_params_type throws
                                // NullPointerException. The outer catch then ends the parse, and
                                // later entries of this reply are not added.
                                switch (feedModel.getShare_params_type()) {
                                    case "music":
                                    case "music_playlist":
                                    case "post":
                                        feedModel.setFeedAdapterViewType(0);
                                        break;
                                    case "poll":
                                        feedModel.setFeedAdapterViewType(5);
                                        break;
                                    case "group":
                                    case "event":
                                    case "blog":
                                    case "event_join":
                                    case "document":
                                    case "classified":
                                    case "lostfound":
                                        feedModel.setFeedAdapterViewType(1);
                                        break;

                                    case "share":
                                        feedModel.setFeedAdapterViewType(5);
                                        break;
                                    case "video":
                                    case "post_self_video":
                                        feedModel.setFeedAdapterViewType(3);
                                        break;
                                    default:
                                        if (feedModel.getFeedAdapterViewType() == -1) {
                                            feedModel.setFeedAdapterViewType(4);
                                        }
                                }
                                break;

                            default:
                                if (feedModel.getFeedAdapterViewType() == -1) {
                                    feedModel.setFeedAdapterViewType(4);
                                }
                        }

                        feedDataArray.add(feedModel);


                        // insert an ad row after every 15 feed rows
                        if (MainActivity.retrievePrefVal("android_show_ads").equalsIgnoreCase("1")) {
                            // The size includes earlier ad rows and carries across pages. With ads
                            // on, the 15th feed row brings the size to 15 and an ad takes index
                            // 15. The next ad goes at 31, then 47.
                            if (feedDataArray.size() % 16 == 15) {
                                feedModel = new Feed();
                                feedModel.setFeedAdapterViewType(10);
                                feedDataArray.add(feedModel);
                            }

                        }


                    }
                } else {
                    // A 406 whose error_code contains "oauth_invalid_token" casts mContext to
                    // MainActivity and logs out. A missing error_code throws JSONException into
                    // the catch below.
                    if (response.optString("status_code").equals("406")) {
                        Toast.makeText(getContext(), "" + response.optString("message"), Toast.LENGTH_SHORT).show();
                        if (response.getString("error_code").contains("oauth_invalid_token")) {
                            MainActivity obj = (MainActivity) mContext;
                            obj.logout();
                        }
                    } else {
                        Toast.makeText(getContext(), "" + response.optString("message"), Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error with no rows yet leaves a single type-12 row. With rows already
                // present, nothing is added, and earlier pages stay on screen.
                if (feedDataArray.size() == 0) {
                    feedModel = new Feed();
                    feedModel.setFeedAdapterViewType(12);
                    feedDataArray.add(feedModel);
                }
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
                e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // One notify after the whole loop redraws every row appended by this reply. The
            // shimmer is also hidden in onFinish.
            mAdapter.notifyDataSetChanged();
            Picasso.with(mContext).load(MainActivity.retrievePrefVal("image_profile"))
                    .placeholder(R.drawable.profile).into(userImageView);
            mShimmerViewContainer.stopShimmerAnimation();
            mShimmerViewContainer.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("Failed: ", "" + statusCode);
            Log.d("Error : ", "" + throwable);
            if (getContext() != null)
                Toast.makeText(getContext(), "Action Failed ..!!!", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Passes a null string so the JSON-error variant shares the same handling.
            onFailure(statusCode, headers, (String) null, throwable);
        }
    }

    /**
     * Parses a single-action reply with the same rules as MyTextHttpResponseHandler, but trimmed.
     * It sets no maxid, paging flag or ad rows, reads no photo counters or menus, and skips report
     * urlParams. Each entry replaces the clicked row instead of being appended.
     */
    class RefreshFeedResponse extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            Log.d("response ", "UpdatesActivityFeedFragment activity feed request started");

            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        JSONArray feedarray;
        JSONObject feed, subject, update;

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                if (response.optString("status_code").equals("200")) {
                    JSONObject jsonobject = response.getJSONObject("body");
                    feedarray = jsonobject.getJSONArray("data");
                    for (int i = 0; i < feedarray.length(); i++) {
                        update = feedarray.getJSONObject(i);
                        feed = update.getJSONObject("feed");
                        Log.d("response: feed: ", "activity response" + feed);
                        feedModel = new Feed();
                        feedModel.setAction_id(feed.getInt("action_id"));
                        feedModel.setType(feed.getString("type"));
                        feedModel.setSubject_type(feed.getString("subject_type"));
                        feedModel.setSubject_id(feed.getInt("subject_id"));
                        feedModel.setObject_type(feed.getString("object_type"));

                        if (feedModel.getType().equalsIgnoreCase("post_self_link")) {
                            try {
                                feedModel.setBody(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("title"));
                                feedModel.setPostSelfLink(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("uri"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            feedModel.setBody(feed.getString("body"));
                        }


                        try {
                            if (feed.getString("attachment_content_type").equalsIgnoreCase("core_link")) {
                                try {
                                    feedModel.setBody(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("title"));
                                    feedModel.setPostSelfLink(((JSONObject) feed.getJSONArray("attachment").get(0)).getString("uri"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (MainActivity.retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
                            if (feedModel.getBody().length() > 0) {
                                String likeText = feedModel.getBody();
                                if (likeText != null) {
                                    try {
                                        feedModel.setMentions_body(translateBody(feed, i, UpdatesActivityFeedFragment.this));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        feedModel.setDate(feed.getString("date"));
                        feedModel.setComment_count(feed.getInt("comment_count"));
                        feedModel.setLike_count(feed.getInt("like_count"));
                        try {
                            feedModel.setAnonymous(feed.getInt("anonymous"));
                            feedModel.setIs_admin(feed.getBoolean("is_admin"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setShare_params_type(feed.getString("share_params_type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setDisplayname(feed.getJSONObject("subject").getString("displayname"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setAction_type_body(translateFeedTitle(feed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setIs_like(feedarray.getJSONObject(i).getString("is_like") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                            feedModel.setIs_like("0");
                        }
                        try {
                            feedModel.setCan_delete(feedarray.getJSONObject(i).getString("can_delete") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setCan_comment(feedarray.getJSONObject(i).getString("can_comment") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setCan_share(feedarray.getJSONObject(i).getString("can_share") + "");
                            JSONObject shareObj = feedarray.getJSONObject(i).getJSONObject("feed_footer_menus").getJSONObject("share");
                            feedModel.setShare_id(shareObj.getJSONObject("urlParams").getString("id"));
                            feedModel.setShare_type(shareObj.getJSONObject("urlParams").getString("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (i == 0) {
                            // requestType is still whatever the last serverRequest set, so minid
                            // and the spinner are touched only when that request was a refresh.
                            if (requestType.equals("refresh")) {
                                minid = feed.getInt("action_id");
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                        try {
                            subjectModel = new Subject();
                            subject = feed.getJSONObject("subject");
                            subjectModel.setDisplayname(subject.getString("displayname"));
                            try {
                                subjectModel.setImage_profile(subject.getString("image_profile"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            subjectModel.setUser_id(subject.getString("user_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            feedModel.setObject(feedObjectProfile(feed));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (feedarray.getJSONObject(i).has("feed_menus")) {
                                JSONArray feedmenuArr = feedarray.getJSONObject(i).getJSONArray("feed_menus");
                                Log.d("response feed_menus", feedmenuArr + " ");
                                if (feedmenuArr.length() > 0) {
                                    JSONObject feedMenuItem;
                                    gutterFeedMenuseMData = new ArrayList<>();
                                    for (int j = 0; j < feedmenuArr.length(); j++) {
                                        feedMenuItem = feedmenuArr.getJSONObject(j);
                                        gutterFeedMenusModel = new GutterFeedMenus();
                                        if (feedMenuItem.getString("name").equals("delete_feed")) {

                                            gutterFeedMenusModel.setLabel(feedMenuItem.getString("label"));
                                            gutterFeedMenusModel.setName(feedMenuItem.getString("name"));
                                            gutterFeedMenusModel.setUrl(feedMenuItem.getString("url"));
                                            gutterFeedMenusModel.setAction_id(feedMenuItem.getJSONObject("urlParams").getString("action_id"));
                                            gutterFeedMenuseMData.add(gutterFeedMenusModel);
                                        }
                                        if (feedMenuItem.getString("name").equals("report_feed")) {

                                            gutterFeedMenusModel.setLabel(feedMenuItem.getString("label"));
                                            gutterFeedMenusModel.setName(feedMenuItem.getString("name"));
                                            gutterFeedMenusModel.setUrl(feedMenuItem.getString("url"));
                                            gutterFeedMenusModel.setAction_id(feedMenuItem.getJSONObject("urlParams").getString("id"));
                                            gutterFeedMenuseMData.add(gutterFeedMenusModel);
                                        }
                                    }
                                    feedModel.setGutterFeedMenuses(gutterFeedMenuseMData);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        photoAttachmentModel = new Photo_attachment();
                        JSONArray attachmentArray = new JSONArray();
                        JSONObject item;
                        if (feed.getInt("attachment_count") > 0) {
                            try {
                                attachmentArray = feed.getJSONArray("attachment");
                                if (attachmentArray.length() == 1) {
                                    item = attachmentArray.getJSONObject(0);
                                    switch (item.getString("attachment_type")) {
                                        case "music_playlist_song":
                                        case "post_self_music":
                                            musicAttachmentModel = new MusicAttachment();
                                            feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                            musicAttachmentModel.setTitle(item.getString("title"));
                                            musicAttachmentModel.setPlaylist_id(item.getString("playlist_id"));
                                            musicAttachmentModel.setAttachment_id(item.getString("attachment_id"));
                                            intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                                            intent.putExtra("id", item.getString("playlist_id"));
                                            intent.putExtra("title", item.getString("title"));
                                            intent.putExtra("subject_type", item.getString("attachment_type"));
                                            musicAttachmentModel.setIntent(intent);
                                            feedModel.setMusicAttachment(musicAttachmentModel);
                                            break;
                                        case "music_playlist":
                                            musicAttachmentModel = new MusicAttachment();
                                            feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                            musicAttachmentModel.setTitle(item.getString("title"));
                                            musicAttachmentModel.setPlaylist_id(item.getString("attachment_id"));
                                            musicAttachmentModel.setAttachment_id(item.getString("attachment_id"));
                                            intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                                            intent.putExtra("id", item.getString("attachment_id"));
                                            intent.putExtra("title", item.getString("title"));
                                            intent.putExtra("subject_type", item.getString("attachment_type"));
                                            musicAttachmentModel.setIntent(intent);
                                            feedModel.setMusicAttachment(musicAttachmentModel);
                                            break;

                                    }
                                    Log.d(TAG, feedModel.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            if (feed.getString("type").equals("comment_music_playlist")) {
                                musicAttachmentModel = new MusicAttachment();
                                feedModel.setAttachment_count(1);
                                musicAttachmentModel.setTitle(feed.getJSONObject("object").getString("title"));
                                musicAttachmentModel.setPlaylist_id(feed.getJSONObject("object").getString("playlist_id"));
                                intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                                intent.putExtra("id", feed.getJSONObject("object").getString("playlist_id"));
                                intent.putExtra("title", feed.getJSONObject("object").getString("title"));
                                intent.putExtra("subject_type", feed.getString("object_type"));
                                musicAttachmentModel.setIntent(intent);
                                feedModel.setMusicAttachment(musicAttachmentModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (feed.getInt("attachment_count") > 0) {
                            try {
                                attachmentArray = feed.getJSONArray("attachment");
                                if (attachmentArray.length() > 0) {
                                    photo_attachmentArrayList = new ArrayList<>();
                                    JSONObject photo_attachmentObj;
                                    for (int j = 0; j < attachmentArray.length(); j++) {
                                        photoAttachmentModel = new Photo_attachment();
                                        photo_attachmentObj = attachmentArray.getJSONObject(j);
                                        switch (photo_attachmentObj.getString("attachment_type")) {
                                            case "album_photo":
                                            case "activity_action":

                                                feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                                photoAttachmentModel.setImage_main(photo_attachmentObj.getJSONObject("image_main").getString("src"));
                                                photoAttachmentModel.setPhoto_id(photo_attachmentObj.getString("photo_id"));
                                                try {
                                                    photoAttachmentModel.setObject_id(photo_attachmentObj.getString("album_id"));
                                                    photoAttachmentModel.setObject_type("album");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setAttachment_type(photo_attachmentObj.getString("attachment_type"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            default:
                                                feedModel.setAttachment_count(feed.getInt("attachment_count"));
                                                try {
                                                    photoAttachmentModel.setImage_main(photo_attachmentObj.getJSONObject("image_main").getString("src"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setPhoto_id(photo_attachmentObj.getString("photo_id"));
                                                    photoAttachmentModel.setObject_id(photo_attachmentObj.getString("album_id"));
                                                    photoAttachmentModel.setObject_type("album");
                                                } catch (Exception e) {
                                                    photoAttachmentModel.setObject_id(photo_attachmentObj.getString("attachment_id"));
                                                    photoAttachmentModel.setObject_type(photo_attachmentObj.getString("attachment_type"));
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setmAttachmentDesc(photo_attachmentObj.getString("body"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    photoAttachmentModel.setAttachment_type(photo_attachmentObj.getString("attachment_type"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                        }
                                        photo_attachmentArrayList.add(photoAttachmentModel);
                                        Log.d(TAG, feedModel.toString());
                                        // view type follows the attachment: 3 video, 6 link, 2 photo
                                        if (photo_attachmentObj.getString("attachment_type").equalsIgnoreCase("video")) {
                                            feedModel.setFeedAdapterViewType(3);
                                        } else if (photo_attachmentObj.getString("attachment_type").equalsIgnoreCase("core_link")) {
                                            feedModel.setFeedAdapterViewType(6);
                                        } else {
                                            feedModel.setFeedAdapterViewType(2);
                                        }
                                    }
                                    feedModel.setPhoto_attachmentArrayList(photo_attachmentArrayList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        feedModel.setSubject(subjectModel);

                        switch (feedModel.getType()) {
                            case "post_self_music":
                            case "music_playlist_new":
                            case "music_playlist":
                            case "comment_music_playlist":
                                feedModel.setFeedAdapterViewType(0);
                                break;
                            case "blog_new":
                            case "event_join":
                            case "event_create":
                            case "group_create":
                            case "document_new":
                            case "classified_new":
                            case "lostfound_new":
                            case "comment_blog":
                            case "comment_classified":
                                feedModel.setFeedAdapterViewType(1);
                                break;
                            case "post":
                            case "post_group":
                                if (feedModel.getShare_type() == null) {
                                    if (feedModel.getFeedAdapterViewType() == -1) {
                                        feedModel.setFeedAdapterViewType(4);
                                    }
                                } else {
                                    switch (feedModel.getShare_type()) {
                                        case "music_playlist":
                                        case "post":
                                        case "music":
                                            feedModel.setFeedAdapterViewType(0);
                                            break;
                                        case "poll":
                                            feedModel.setFeedAdapterViewType(5);
                                            break;
                                        case "event_join":
                                        case "event":
                                        case "group":
                                        case "blog":
                                        case "document":
                                        case "classified":
                                        case "lostfound":
                                            feedModel.setFeedAdapterViewType(1);
                                            break;

                                        case "share":
                                            feedModel.setFeedAdapterViewType(5);
                                            break;
                                        case "video":
                                        case "post_self_video":
                                            feedModel.setFeedAdapterViewType(3);
                                            break;
                                        default:
                                            if (feedModel.getFeedAdapterViewType() == -1) {
                                                feedModel.setFeedAdapterViewType(4);
                                            }
                                    }
                                }

                                break;
                            case "poll_new":
                            case "comment_poll":
                                feedModel.setFeedAdapterViewType(5);
                                break;

                            case "video_new":
                            case "post_self_video":
                            case "comment_video":
                                feedModel.setFeedAdapterViewType(3);
                                break;
                            case "share":
                                switch (feedModel.getShare_params_type()) {
                                    case "music":
                                    case "post":
                                    case "music_playlist":
                                        feedModel.setFeedAdapterViewType(0);
                                        break;
                                    case "poll":
                                        feedModel.setFeedAdapterViewType(5);
                                        break;
                                    case "group":
                                    case "event":
                                    case "blog":
                                    case "event_join":
                                    case "document":
                                    case "classified":
                                    case "lostfound":
                                        feedModel.setFeedAdapterViewType(1);
                                        break;

                                    case "share":
                                        feedModel.setFeedAdapterViewType(5);
                                        break;
                                    case "video":
                                    case "post_self_video":
                                        feedModel.setFeedAdapterViewType(3);
                                        break;
                                    default:
                                        if (feedModel.getFeedAdapterViewType() == -1) {
                                            feedModel.setFeedAdapterViewType(4);
                                        }
                                }
                                break;

                            default:
                                if (feedModel.getFeedAdapterViewType() == -1) {
                                    feedModel.setFeedAdapterViewType(4);
                                }
                        }
                        Log.d(TAG, feedModel.toString());
                        // Removing and reinserting at the same index keeps the list size and every
                        // other row's position. If clickedPosition is out of range, remove throws
                        // first and the list is left as it was. When a reply holds several
                        // entries, each replaces the same row in turn, so the last one stays.
                        feedDataArray.remove(((FeedsAdapter) mAdapter).clickedPosition);
                        feedDataArray.add(((FeedsAdapter) mAdapter).clickedPosition, feedModel);
                    }
                } else {
                    // Any non-200 status here only shows the server message. There is no 406
                    // logout or error row.
                    Toast.makeText(getContext(), "" + response.optString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d("Failed: ", "" + statusCode);
            Log.d("Error : ", "" + throwable);
            if (getContext() != null)
                Toast.makeText(getContext(), "Action Failed ..!!!", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            onFailure(statusCode, headers, (String) null, throwable);
        }
    }

    /**
     * Reassigns the current text of the view stored as row i's mentions body, which makes that
     * TextView lay out and redraw. A bad index or a value that isn't a TextView is caught and only
     * printed.
     */
    void updateBody(int i) {
        try {
            TextView mentions_body = (TextView) feedDataArray.get(i).getMentions_body();
            CharSequence oldText = mentions_body.getText();
            mentions_body.setText(oldText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one clickable label for each entry in mHashtagsArray. Existing children are not
     * removed, so each call adds to what is already shown.
     */
    void fillAutoSpacingLayout() {
        for (String hashtag : mHashtagsArray) {
            TextView actionView = buildLabel(hashtag);
            trendingFlowLayout.addView(actionView);
        }
    }

    /**
     * Labels use 16sp text, 20px horizontal padding and 8dp vertical padding, with the header
     * theme colors.
     */
    private TextView buildLabel(String text) {
        final TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(20, (int) dpToPx(8), 20, (int) dpToPx(8));
        setBackgroundColor(textView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        setTextColor(textView, GlobalClass.getInstance().getApp_header_color(), MainActivity.retrievePrefVal("app_header_color"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap makes the label text the active hashtag and reloads the feed. For example,
                // "#food" is sent as search "food", because serverRequest strips the '#'.
                title = textView.getText().toString();
                serverRequest("refresh");
            }
        });
        return textView;
    }

    /**
     * Converts density-independent pixels to pixels for the current display. For example, 8dp at
     * density 2.0 gives 16px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
