/*
 * Shows the comment thread of one subject or activity item in a bottom-anchored list, loads
 * further pages as the user scrolls up, and posts new comments. Requests go through WebReq, and
 * each response comes back to the inner handler class, which routes it by the request type it
 * copied from REQUEST_TYPE when it was created. When the integrate_mentions preference is "true",
 * startup first fetches suggested friends for @mentions and then the emoticon list before the
 * first comment page, and posted comments carry the picked mentions as composer tags. Paging state
 * (page, limit, loading) lives in fields shared by the scroll listener, the request methods and
 * the handler, so each response or failure decides what the next upward scroll does.
 */
package com.rentalia.socialnet.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.percolate.caffeine.ViewUtils;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.MentionHashtagsEmoji.MentionsLoaderUtils;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.EmojiAdapter;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.RecyclerItemClickListener;
import com.rentalia.socialnet.MentionHashtagsEmoji.adapter.UsersAdapter;
import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.Mentions;
import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.QueryListener;
import com.rentalia.socialnet.MentionHashtagsEmoji.mentions.SuggestionsListener;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.EmojiModel;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.Mention;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.MentionsUser;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.CommentsAdapter;
import com.rentalia.socialnet.model.CommentsModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both mentions listeners: the Mentions helper built in initMentions calls
 * onQueryReceived with the text typed after a mention trigger, and calls displaySuggestions to
 * show or hide the suggestion panel.
 */
public class CommentsFragment extends HomeFragmentsParent implements SuggestionsListener, QueryListener {
    private RecyclerView mRecyclerView;
    Button commentBtn;
    EditText commentTextTV;
    TextView mSmileys;
    /**
     * Picks the parser for the request being sent: "0" is a comment page, "1" is a posted comment, "2"
     * is the friend list for mentions, "3" is the emoticon list. Every request method sets this
     * just before it sends.
     */
    String REQUEST_TYPE = "0"; //1 = Post comment;
    private CommentsAdapter eventsCommentsAdapter;
    /**
     * Scratch model for the comment being built by either parser; each comment gets a fresh
     * instance before it is filled and added, so the list holds no instance twice.
     */
    CommentsModel CommentsModel;
    ArrayList<MenusModel> menusModelArrayList;
    /**
     * url is the endpoint for reading comment pages and urlpostcomment the endpoint for posting.
     * Both start as "comment-create", and either can be replaced by the fragment arguments.
     */
    String url, action_id, urlpostcomment;
    /**
     * Text captured from the input when send is pressed; the input is cleared right after, so
     * uploadComment reads the text from here.
     */
    String replyText;
    String TAG = "response: ";
    private String subject_id;
    Bundle extras;
    /**
     * Total comment count from the last page response; together with page and limit it decides
     * whether more pages exist.
     */
    int getTotalComments;
    /**
     * Filled from the "previousActivity" argument; only the value "Notifications" makes the
     * view-post link visible.
     */
    String previousActivity ="";
    /**
     * Sent unchanged as the viewAllComments parameter of every comment page request.
     */
    String viewAllComments = "1";
    SwipyRefreshLayout swipeRefreshLayout;
    TextView tvScrollHint;
    TextView tvViewPost;
    /**
     * URL handed to whichever activity the view-post link opens.
     */
    String viewPostURL;
    // Mentions
    private MentionsLoaderUtils mentionsLoaderUtils;
    private UsersAdapter usersAdapter;
    private Mentions mentions;
    /**
     * Suggested friends from the last friend response; MentionsLoaderUtils searches this list for
     * each mention query.
     */
    List<MentionsUser> users;
    /**
     * Mention tags collected as suggestions are picked, each in the form user_<id>=<name>. The
     * list exists only when mentions are integrated and is emptied by each post.
     */
    public ArrayList<String> composer_tags;

    // Emoji
    ArrayList<EmojiModel> mEmojiData;
    /**
     * Left null unless mentions are integrated, which is why the send handler checks it before
     * use.
     */
    private RecyclerView mEmojiRecyclerview;
    EmojiModel mEmojiModel;

    /**
     * Both endpoints default to "comment-create"; onCreate replaces them only when the matching
     * argument is present.
     */
    public CommentsFragment() {
        this.url = "comment-create";
        this.urlpostcomment = "comment-create";
    }

    /**
     * Reads the fragment arguments once, before the view exists, so onCreateView and the request
     * methods can rely on these fields.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mContext = getActivity();
        if (getArguments() != null) {
            if (getArguments().getString("url") != null) {
                this.url = getArguments().getString("url");
            }
            // subject_id and id are only assigned when subject_type is present; otherwise both
            // stay as they were and the requests send them unset.
            this.subject_type = getArguments().getString("subject_type");
            if (this.subject_type != null) {
                // The id argument is read as a plain Object and turned to text, so a numeric 42
                // becomes "42" and a missing id becomes the text "null".
                String string = String.valueOf(getArguments().get("id"));
                this.subject_id = string;
                this.id = string;
            }
            this.action_id = getArguments().getString("action_id");
            if (getArguments().getString("urlpostcomment") != null) {
                this.urlpostcomment = getArguments().getString("urlpostcomment");
            }
            try {
                this.previousActivity = getArguments().getString("previousActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.viewPostURL = getArguments().getString("viewPostURL");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // extras is the arguments bundle itself, not a copy, so what the view-post link puts
            // into it stays in the fragment's arguments.
            this.extras = getArguments();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View inflate = layoutInflater.inflate(R.layout.comments, null);
        this.tvScrollHint = (TextView) inflate.findViewById(R.id.tvScrollHint);
        setTextColor(this.tvScrollHint, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        // The hint is the localized text, a space, and the HTML-decoded icon string; the Font
        // Awesome typeface set next makes that last character draw as an arrow icon.
        this.tvScrollHint.setText(getString(R.string.scroll_upward_for_more_posts).concat(" ").concat(Html.fromHtml(getString(R.string.arrow_up_font_awesome)).toString()));
        this.tvScrollHint.setTypeface(FontManager.getTypeface(this.mContext, "fonts/fontawesome-webfont.ttf"));
        this.mRecyclerView = (RecyclerView) inflate.findViewById(R.id.listview);
        this.eventCommentsArray = new ArrayList();
        this.commentTextTV = (EditText) inflate.findViewById(R.id.commentText);
        this.commentBtn = (Button) inflate.findViewById(R.id.commentBtn);
        setBackgroundColor(this.commentBtn, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        setGradientDrawableBorderColor(inflate.findViewById(R.id.llNewComment), GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 5);
        this.mSmileys = (TextView) inflate.findViewById(R.id.post_smileys);
        this.mSmileys.setText(Html.fromHtml(getString(R.string.status_smiley)).toString());
        this.mSmileys.setTypeface(FontManager.getTypeface(this.mContext, "fonts/fontawesome-webfont.ttf"));
        setTextColor(this.mSmileys, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        // The smiley icon toggles the emoji grid between shown and gone.
        this.mSmileys.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (CommentsFragment.this.mEmojiRecyclerview.getVisibility() == View.VISIBLE) {
                    CommentsFragment.this.mEmojiRecyclerview.setVisibility(View.GONE);
                } else {
                    CommentsFragment.this.mEmojiRecyclerview.setVisibility(View.VISIBLE);
                }
            }
        });
        // Uses reflection to point the input's cursor drawable at edittext_border. If the field
        // cannot be found or set on the running platform, the exception is ignored and the default
        // cursor stays.
        try {
            Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
            declaredField.set(this.commentTextTV, R.drawable.edittext_border);
        } catch (Exception e) {
        }
        this.commentBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommentsFragment.this.replyText = CommentsFragment.this.commentTextTV.getText().toString();
                if (CommentsFragment.this.replyText.length() == 0) {
                    Toast.makeText(CommentsFragment.this.mContext, "Comment can't be empty", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((InputMethodManager) CommentsFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // Cleared before sending; replyText already holds the text, so uploadComment still
                // has it, but a failed post does not bring the text back.
                CommentsFragment.this.commentTextTV.setText("");
                // The emoji list only exists when mentions are integrated
                if (CommentsFragment.this.mEmojiRecyclerview != null && CommentsFragment.this.mEmojiRecyclerview.getVisibility() == View.VISIBLE) {
                    CommentsFragment.this.mEmojiRecyclerview.setVisibility(View.GONE);
                }
                CommentsFragment.this.uploadComment();
            }
        });
        this.eventsCommentsAdapter = new CommentsAdapter(this.eventCommentsArray, this.mContext, this);
        // The reversed layout puts adapter position 0 at the bottom beside the input. A posted
        // comment is inserted at index 0 so it shows by the input, while later pages are appended
        // at the end, which sits at the top; that is why an upward scroll triggers paging.
        this.mLayoutManager = new LinearLayoutManager(this.mContext, LinearLayoutManager.VERTICAL, true);
        this.mRecyclerView.setLayoutManager(this.mLayoutManager);
        this.mRecyclerView.setAdapter(this.eventsCommentsAdapter);
        // Fires on each layout until the list first has more content than fits, then shows and
        // pulses the scroll hint and removes itself, so the hint runs once per view.
        this.layoutChangeListener = new View.OnLayoutChangeListener() {
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (CommentsFragment.this.isRecyclerScrollable()) {
                    CommentsFragment.this.tvScrollHint.setVisibility(View.VISIBLE);
                    CommentsFragment.this.animateScrollHint(0.3f);
                    CommentsFragment.this.mRecyclerView.removeOnLayoutChangeListener(CommentsFragment.this.layoutChangeListener);
                }
            }
        };
        this.mRecyclerView.addOnLayoutChangeListener(this.layoutChangeListener);
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only upward scrolling (negative dy) can request a page.
                if (dy < 0) {
                    // Worked example: 10 children on screen, first visible at position 40, 50
                    // items in total gives 10 + 40 >= 50, so the next page is requested if loading
                    // is set.
                    CommentsFragment.this.visibleItemCount = CommentsFragment.this.mLayoutManager.getChildCount();
                    CommentsFragment.this.totalItemCount = CommentsFragment.this.mLayoutManager.getItemCount();
                    CommentsFragment.this.pastVisiblesItems = CommentsFragment.this.mLayoutManager.findFirstVisibleItemPosition();
                    // This is true once the last adapter position is on screen. Clearing loading
                    // before the request keeps further scroll events from sending duplicate page
                    // requests. Only the next response, or a failed attempt, sets it again.
                    if (CommentsFragment.this.loading && CommentsFragment.this.visibleItemCount + CommentsFragment.this.pastVisiblesItems >= CommentsFragment.this.totalItemCount) {
                        CommentsFragment.this.loading = false;
                        Log.v("...", "Last Item Wow !");
                        CommentsFragment.this.fetchCommentsServerRequest("loadmore");
                    }
                }
            }
        });
        this.swipeRefreshLayout = (SwipyRefreshLayout) inflate.findViewById(R.id.swipeRefreshLayout);
        // The indicator is turned off at once after sending; the handler also turns it off again
        // when a response arrives.
        this.swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                CommentsFragment.this.fetchCommentsServerRequest("refresh");
                CommentsFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Adds underscore to the characters a hashtag may contain and colors hashtags in the input
        // with feed_link_color; the null listener means tapping them does nothing.
        if (MainActivity.retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
            this.composer_tags = new ArrayList<>();
            char[] cArr = {'_'};
            HashTagHelper.Creator.create(getResources().getColor(R.color.feed_link_color), (HashTagHelper.OnHashTagClickListener) null, cArr).handle(this.commentTextTV);
            this.mSmileys.setVisibility(View.VISIBLE);
            this.mEmojiData = new ArrayList<>();
            this.mEmojiRecyclerview = (RecyclerView) inflate.findViewById(R.id.list);
            this.mEmojiRecyclerview.setHasFixedSize(true);
            // The emoji adapter gets the comment input so a chosen emoji can be put into it.
            this.mAdapter = new EmojiAdapter(this.mEmojiData, this.mContext, this.commentTextTV);
            this.mEmojiRecyclerview.setAdapter(this.mAdapter);
            // Three rows that scroll sideways.
            this.mEmojiRecyclerview.setLayoutManager(new GridLayoutManager(this.mContext, 3, GridLayoutManager.HORIZONTAL, false));
        }
        if (MainActivity.retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
            // With mentions on, the comments are not requested here. The chain is friends (2),
            // then emoticons (3), then the first comment page (0), each started from the previous
            // success. If a step fails, or answers with a status other than 200, the first
            // comment page is requested at once.
            gettingFriends();
        } else {
            fetchCommentsServerRequest("firstrequest");
        }
        this.tvViewPost = (TextView) inflate.findViewById(R.id.tvViewPost);
        setTextColor(this.tvViewPost, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        // Opens the subject the comment belongs to; the target activity is chosen from
        // subject_type, and a missing subject_type sends the user to the hashtag search screen
        // with the content ids.
        this.tvViewPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // This is the arguments bundle, so the keys written below are added to the
                // fragment's own arguments.
                Bundle bundle = CommentsFragment.this.extras;
                if (CommentsFragment.this.subject_type != null) {
                    if (CommentsFragment.this.subject_type.equalsIgnoreCase("music_playlist")) {
                        CommentsFragment.this.intent = new Intent(CommentsFragment.this.mContext, PlaylistSongsActivity.class);
                    } else if (CommentsFragment.this.subject_type.equalsIgnoreCase("poll")) {
                        CommentsFragment.this.intent = new Intent(CommentsFragment.this.mContext, PollProfile.class);
                    } else if (CommentsFragment.this.subject_type.equalsIgnoreCase("album_photo") || CommentsFragment.this.subject_type.equalsIgnoreCase("group_photo")) {
                        CommentsFragment.this.intent = new Intent(CommentsFragment.this.mContext, AlbumPhotosActivity.class);
                    } else if (CommentsFragment.this.subject_type.equalsIgnoreCase("job")) {
                        CommentsFragment.this.intent = new Intent(CommentsFragment.this.mContext, PluginProfileActivity.class);
                    } else {
                        CommentsFragment.this.intent = new Intent(CommentsFragment.this.mContext, ListingProfileActivity.class);
                    }
                    bundle.putString("url", CommentsFragment.this.viewPostURL);
                    // For example, a subject_type of "poll" gives a paramKey of "poll_id".
                    bundle.putString("paramKey", CommentsFragment.this.subject_type + "_id");
                } else {
                    CommentsFragment.this.intent = new Intent(CommentsFragment.this.mContext, HastagSearchActivity.class);
                    bundle.putString("action_id", CommentsFragment.this.getArguments().getString("action_id"));
                    bundle.putString("id", CommentsFragment.this.getArguments().getString("contentId"));
                    bundle.putString("subject_type", CommentsFragment.this.getArguments().getString("contentType"));
                    bundle.putString("url", CommentsFragment.this.viewPostURL);
                }
                CommentsFragment.this.intent.putExtras(bundle);
                CommentsFragment.this.startActivity(CommentsFragment.this.intent);
            }
        });
        // A missing previousActivity argument leaves the field null; the resulting
        // NullPointerException is caught and the link keeps the visibility from the layout.
        try {
            if (this.previousActivity.equals("Notifications")) {
                this.tvViewPost.setVisibility(View.VISIBLE);
            } else {
                this.tvViewPost.setVisibility(View.GONE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        ((MainActivity) this.mContext).showLoadingDialog(this.mContext);
        return inflate;
    }

    /**
     * Cancels the pending requests started with this context; the false argument lets requests
     * already running complete.
     */
    public void onPause() {
        WebReq.client.cancelRequests(this.mContext, false);
        super.onPause();
    }

    /**
     * Counts completed fades of the scroll hint; the hint is hidden once this reaches 7.
     */
    int animateCount = 0;

    /**
     * Each call fades the hint to the given alpha over 2000 ms. On each end the count rises, and
     * below 7 the hint snaps back to full opacity and fades again, so seven fades take about 14
     * seconds before the hint is hidden.
     */
    public void animateScrollHint(float alpha) {
        this.tvScrollHint.animate().alpha(alpha).setDuration(2000).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                CommentsFragment.this.animateCount++;
                if (CommentsFragment.this.animateCount < 7) {
                    CommentsFragment.this.tvScrollHint.setAlpha(1.0f);
                    CommentsFragment.this.animateScrollHint(0.3f);
                    return;
                }
                CommentsFragment.this.tvScrollHint.setVisibility(View.GONE);
            }
        });
    }

    /**
     * requestType is "firstrequest", "loadmore" or "refresh". Only "loadmore" advances the page
     * and only "refresh" resets the list; "firstrequest" sends whatever page is current.
     */
    public void fetchCommentsServerRequest(String requestType) {
        if (!isOnline(this.mContext)) {
            Toast.makeText(this.mContext, "Network Problem!", Toast.LENGTH_SHORT).show();
            // The scroll listener cleared loading before calling, so it is set again here; page
            // has not been advanced yet, so the next upward scroll retries the same page.
            if (requestType.equals("loadmore")) {
                this.loading = true;
            }
            return;
        }
        if (requestType.equals("loadmore")) {
            // Advanced before sending; if the request fails, requestFailed moves it back.
            page++;
            Log.d(this.TAG, "page: " + page);
        }
        // Refresh restarts from page 1, empties the shared list and puts a new adapter over it on
        // the same RecyclerView.
        if (requestType.equals("refresh")) {
            page = 1;
            this.eventCommentsArray.clear();
            this.eventsCommentsAdapter.notifyDataSetChanged();
            this.eventsCommentsAdapter = new CommentsAdapter(this.eventCommentsArray, this.mContext, this);
            this.mRecyclerView.setAdapter(this.eventsCommentsAdapter);
        }
        this.params = new RequestParams();
        this.params.add("subject_type", this.subject_type);
        this.params.add("subject_id", this.subject_id);
        this.params.add("page", "" + page);
        this.params.add("limit", "" + this.limit);
        this.params.add("action_id", this.action_id);
        this.params.add("viewAllComments", this.viewAllComments);
        // Must be set before the handler is constructed below, because the handler copies it when
        // it is created.
        this.REQUEST_TYPE = "0";
        WebReq.addHeaderLoggedInUser();
        WebReq.get(this.mContext, this.url, this.params, new MyTextHttpResponseHandler());
    }

    /**
     * Posts replyText to urlpostcomment. When offline it returns without sending, and since the
     * input was already cleared the typed text is not restored.
     */
    private void uploadComment() {
        if (!isOnline(this.mContext)) {
            Toast.makeText(this.mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("subject_id", this.subject_id);
        requestParams.put("action_id", this.action_id);
        requestParams.put("subject_type", this.subject_type);
        requestParams.put("body", this.replyText);
        if (MainActivity.retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
            try {
                // The tags are joined with "&", so picks user_5 and user_9 give
                // "user_5=<name>&user_9=<name>" as composer[tag].
                requestParams.put("composer[tag]", TextUtils.join("&", this.composer_tags));
                // Emptied as soon as they are in the request, before any response, so each post
                // only sends the mentions picked since the previous post.
                this.composer_tags.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.REQUEST_TYPE = "1";
        WebReq.addHeaderLoggedInUser();
        WebReq.post(this.mContext, this.urlpostcomment, requestParams, new MyTextHttpResponseHandler());
    }

    /**
     * First step of the mentions startup chain; its response lists suggested friends.
     */
    private void gettingFriends() {
        Log.d("response", "Getting Users Suggested Friends");
        RequestParams requestParams = new RequestParams();
        // limit is shared with comment paging, so from here on each comment page request asks for
        // 100 items and the loading test uses 100 per page.
        this.limit = 100;
        requestParams.add("limit", "" + this.limit);
        WebReq.addHeaderLoggedInUser();
        this.REQUEST_TYPE = "2";
        WebReq.get(this.mContext, "user/suggest", requestParams, new MyTextHttpResponseHandler());
    }

    /**
     * Clears the old emoji list first so that a repeat call replaces the emoticons instead of
     * adding them twice.
     */
    private void getEmoicons() {
        this.mEmojiData.clear();
        RequestParams requestParams = new RequestParams();
        requestParams.add("limit", "0");
        requestParams.add("emoicons", "1");
        WebReq.addHeaderLoggedInUser();
        this.REQUEST_TYPE = "3";
        WebReq.get(this.mContext, "activity", requestParams, new MyTextHttpResponseHandler());
    }

    /**
     * Builds MentionsUser entries from body.response, taking id, label and image_profile from each
     * item, then sets up the mention helper and its list.
     */
    private void loadUsers(JSONObject response) {
        this.users = new ArrayList();
        try {
            JSONObject body = response.getJSONObject("body");
            // Overwrites the paging field totalItemCount, which is harmless because the scroll
            // listener reads it fresh from the layout manager before each use.
            this.totalItemCount = body.getInt("totalItemCount");
            JSONArray suggestions = body.getJSONArray("response");
            Log.d("Response", suggestions.toString());
            for (int i = 0; i < suggestions.length(); i++) {
                JSONObject suggestion = suggestions.getJSONObject(i);
                Log.d("responseeach", suggestion.toString());
                MentionsUser mentionsUser = new MentionsUser();
                mentionsUser.setUserId(suggestion.getString("id"));
                mentionsUser.setFirstName(suggestion.getString("label"));
                mentionsUser.setImageUrl(suggestion.getString("image_profile"));
                this.users.add(mentionsUser);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if parsing stopped early, with the users read so far, which may be none.
        initMentions();
        setupMentionsList();
    }

    /**
     * Appends one EmojiModel per entry of body.emoicons, using symbol as the code and icon as the
     * image.
     */
    private void loadEmoicons(JSONObject response) {
        try {
            JSONArray emoticons = response.getJSONObject("body").getJSONArray("emoicons");
            for (int i = 0; i < emoticons.length(); i++) {
                JSONObject emoticon = emoticons.getJSONObject(i);
                this.mEmojiModel = new EmojiModel();
                this.mEmojiModel.setCode(emoticon.getString("symbol"));
                this.mEmojiModel.setImage(emoticon.getString("icon"));
                this.mEmojiData.add(this.mEmojiModel);
            }
            // Notified only after every entry is parsed; if an entry fails, the ones added before
            // it are in the list but the grid is not told here.
            this.mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the mention helper on the comment input with this fragment as both listeners, and the
     * search helper over the users just loaded.
     */
    private void initMentions() {
        this.mentions = new Mentions.Builder(this.mContext, this.commentTextTV).suggestionsListener(this).queryListener(this).build();
        this.mentionsLoaderUtils = new MentionsLoaderUtils(this.mContext, this.users);
    }

    private void setupMentionsList() {
        // Looked up in the activity's layout rather than in this fragment's view.
        RecyclerView recyclerView = (RecyclerView) ViewUtils.findViewById(getActivity(), R.id.mentions_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.usersAdapter = new UsersAdapter(this.mContext);
        recyclerView.setAdapter(this.usersAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.mContext, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                MentionsUser item = (MentionsUser) CommentsFragment.this.usersAdapter.getItem(position);
                if (item != null) {
                    Mention mention = new Mention();
                    mention.setMentionId(item.getUserId());
                    mention.setMentionName(item.getFullName());
                    CommentsFragment.this.mentions.insertMention(mention);
                    // For user 7 the tag is "user_7=" followed by the full name; picking the same
                    // user twice adds two tags.
                    String tag = "user_" + item.getUserId() + "=" + item.getFullName();
                    CommentsFragment.this.composer_tags.add(tag);
                }
            }
        }));
    }

    /**
     * Reports true only when there is an active network and it is connected.
     */
    public boolean isOnline(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Shows or hides the whole suggestion panel.
     */
    public void displaySuggestions(boolean display) {
        if (display) {
            ViewUtils.showView(getActivity(), R.id.mentions_list_layout);
        } else {
            ViewUtils.hideView(getActivity(), R.id.mentions_list_layout);
        }
    }

    /**
     * An empty or null search result keeps the panel open with the empty view; otherwise the
     * adapter is refilled with the matches and the query is passed on to the adapter.
     */
    public void onQueryReceived(String query) {
        List<MentionsUser> searchUsers = this.mentionsLoaderUtils.searchUsers(query);
        if (searchUsers == null || searchUsers.isEmpty()) {
            showMentionsList(false);
            return;
        }
        this.usersAdapter.clear();
        this.usersAdapter.setCurrentQuery(query);
        this.usersAdapter.addAll(searchUsers);
        showMentionsList(true);
    }

    /**
     * Always makes the panel visible; show picks between the list and the empty view.
     */
    private void showMentionsList(boolean show) {
        ViewUtils.showView(getActivity(), R.id.mentions_list_layout);
        if (show) {
            ViewUtils.showView(getActivity(), R.id.mentions_list);
            ViewUtils.hideView(getActivity(), R.id.mentions_empty_view);
            return;
        }
        ViewUtils.hideView(getActivity(), R.id.mentions_list);
        ViewUtils.showView(getActivity(), R.id.mentions_empty_view);
    }

    /**
     * Builds a model for the comment just posted from the response body and puts it in the list;
     * the caller notifies the adapter afterwards.
     */
    private void postCommentResponse(JSONObject response) {
        Log.d(this.TAG + "response: ", response.toString());
        try {
            if (response.getString("status_code").equals("200")) {
                JSONObject comment = response.getJSONObject("body");
                this.CommentsModel = new CommentsModel();
                this.menusModelArrayList = new ArrayList();
                Log.d("each comment", comment.toString());
                // The author is the signed-in user from preferences, since a posted comment is
                // always the user's own.
                this.CommentsModel.setUser_id(MainActivity.retrievePrefVal("user_id"));
                try {
                    this.CommentsModel.setAction_id(comment.getString("action_id"));
                } catch (JSONException e) {
                    this.CommentsModel.setAction_id("");
                    e.printStackTrace();
                }
                this.CommentsModel.setComment_id(comment.getString("comment_id"));
                this.CommentsModel.setComment_body(comment.getString("comment_body"));
                this.CommentsModel.setAuthor_image_normal(comment.getString("author_image_normal"));
                this.CommentsModel.setComment_date(comment.getString("comment_date"));
                this.CommentsModel.setAuthor_title(comment.getString("author_title"));
                // A new comment starts unliked, deletable by its author and with zero likes.
                this.CommentsModel.setIsLike("0");
                this.CommentsModel.setCan_delete("1");
                this.CommentsModel.setLike_count("0");
                // The delete menu is optional; if it is absent or incomplete, the comment is added
                // without a menu.
                try {
                    this.menusModel = new MenusModel();
                    JSONObject deleteMenu = comment.getJSONObject("delete");
                    this.menusModel.setName(deleteMenu.getString("name"));
                    this.menusModel.setLabel(deleteMenu.getString("label"));
                    this.menusModel.setUrl(deleteMenu.getString("url"));
                    this.menusModel.setType(deleteMenu.getJSONObject("urlParams").getString("subject_type"));
                    this.menusModel.setSubjectId(deleteMenu.getJSONObject("urlParams").getString("subject_id"));
                    this.menusModel.setId(deleteMenu.getJSONObject("urlParams").getString("comment_id"));
                    this.menusModelArrayList.add(this.menusModel);
                    this.CommentsModel.setMenusModelArrayList(this.menusModelArrayList);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    this.CommentsModel.setMentions_body(translateBody(comment, i, this));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                try {
                    this.CommentsModel.setComment_timestamp(comment.getString("comment_timestamp"));
                } catch (JSONException e4) {
                    this.CommentsModel.setComment_timestamp("");
                    e4.printStackTrace();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                // When the list was empty before this comment, loading is cleared so scrolling the
                // short list requests no page.
                if (this.eventsCommentsAdapter.getItemCount() == 0) {
                    this.loading = false;
                }
                // Index 0 is drawn at the bottom of the reversed list, next to the input.
                this.eventCommentsArray.add(0, this.CommentsModel);
                Log.d(this.TAG + "new comment", this.CommentsModel.toString());
            }
        } catch (JSONException e6) {
            e6.printStackTrace();
            ((MainActivity) this.mContext).mLoadingDialog.dismiss();
        }
        ((MainActivity) this.mContext).mLoadingDialog.dismiss();
    }

    /**
     * Parses one comment page from body.viewAllComments, appends each comment in server order and
     * records the server's total.
     */
    private void fetchCommentsServerRequestResponse(JSONObject response) {
        try {
            JSONObject body = response.getJSONObject("body");
            JSONArray comments = body.getJSONArray("viewAllComments");
            this.getTotalComments = body.getInt("getTotalComments");
            // Updates the comment count on the host's adapter at the position passed in the
            // arguments; when the host is not a PluginProfileActivity the cast throws, the
            // exception is caught and the update is skipped.
            try {
                ((PluginProfileActivity) this.mContext).adapter.updateTitle(this.extras.getInt("adapterPosition"), this.getTotalComments);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // More pages exist while the total is at least page times limit. With limit 10 and 25
            // comments, page 2 gives 25 >= 20, so loading stays true, and page 3 gives 25 >= 30,
            // so loading stops.
            this.loading = this.getTotalComments >= page * this.limit;
            for (int i = 0; i < comments.length(); i++) {
                this.CommentsModel = new CommentsModel();
                this.menusModelArrayList = new ArrayList();
                JSONObject comment = comments.getJSONObject(i);
                Log.d("each comment", this.TAG + comment.toString());
                // user_id, comment_id, comment_body, author_image_normal, comment_date,
                // author_title and like_count are required; a missing one jumps to the outer
                // catch, ending the loop while keeping comments already added.
                this.CommentsModel.setUser_id(comment.getString("user_id"));
                try {
                    this.CommentsModel.setAction_id(comment.getString("action_id"));
                } catch (JSONException e2) {
                    this.CommentsModel.setAction_id("");
                    e2.printStackTrace();
                }
                this.CommentsModel.setComment_id(comment.getString("comment_id"));
                this.CommentsModel.setComment_body(comment.getString("comment_body"));
                this.CommentsModel.setAuthor_image_normal(comment.getString("author_image_normal"));
                this.CommentsModel.setComment_date(comment.getString("comment_date"));
                this.CommentsModel.setAuthor_title(comment.getString("author_title"));
                try {
                    // Reads like.isLike first and falls back to the boolean is_like, stored as
                    // "true" or "false"; if both are missing, the error reaches the outer catch.
                    this.CommentsModel.setIsLike(comment.getJSONObject("like").getString("isLike"));
                } catch (JSONException e3) {
                    this.CommentsModel.setIsLike(String.valueOf(comment.getBoolean("is_like")));
                    e3.printStackTrace();
                }
                this.CommentsModel.setLike_count(comment.getString("like_count"));
                try {
                    this.CommentsModel.setMentions_body(translateBody(comment, i, this));
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
                try {
                    this.CommentsModel.setComment_timestamp(comment.getString("comment_timestamp"));
                } catch (JSONException e5) {
                    this.CommentsModel.setComment_timestamp("");
                    e5.printStackTrace();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                try {
                    // A delete object whose text form is exactly 4 characters long marks the
                    // comment as not deletable; any other delete object is parsed into a menu
                    // entry, and a missing one is caught below and leaves can_delete unset.
                    if (comment.getJSONObject("delete").toString().length() == 4) {
                        Log.d(this.TAG, "can delete is null");
                        this.CommentsModel.setCan_delete("0");
                    } else {
                        this.CommentsModel.setCan_delete("1");
                        Log.d(this.TAG, " setCan_delete 1");
                        this.menusModel = new MenusModel();
                        try {
                            JSONObject deleteMenu = comment.getJSONObject("delete");
                            this.menusModel.setName(deleteMenu.getString("name"));
                            this.menusModel.setLabel(deleteMenu.getString("label"));
                            this.menusModel.setUrl(deleteMenu.getString("url"));
                            this.menusModel.setType(deleteMenu.getJSONObject("urlParams").getString("subject_type"));
                            this.menusModel.setSubjectId(deleteMenu.getJSONObject("urlParams").getString("subject_id"));
                            this.menusModel.setId(deleteMenu.getJSONObject("urlParams").getString("comment_id"));
                            this.menusModelArrayList.add(this.menusModel);
                            this.CommentsModel.setMenusModelArrayList(this.menusModelArrayList);
                        } catch (Exception e7) {
                            e7.printStackTrace();
                        }
                    }
                } catch (Exception e8) {
                    e8.printStackTrace();
                    Log.d(this.TAG, " setCan_delete exception");
                }
                // Appended at the end, which the reversed layout draws at the top.
                this.eventCommentsArray.add(this.CommentsModel);
            }
        } catch (Exception e9) {
            e9.printStackTrace();
        }
        // Also shows after a parse failure that left the list empty.
        if (this.eventCommentsArray.size() == 0) {
            Toast.makeText(this.mContext, "No Comments found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the stored body view's text to its own value, making that view lay out and draw again;
     * a bad position or a body that is not a TextView is caught and ignored.
     */
    public void updateBody(int position) {
        try {
            TextView textView = (TextView) this.eventCommentsArray.get(position).getMentions_body();
            textView.setText(textView.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every request method creates a new instance, so each request has its own copy of the request
     * type.
     */
    class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        // The request type in force when this handler was created, which is the request it answers.
        final String requestType = CommentsFragment.this.REQUEST_TYPE;

        public MyTextHttpResponseHandler() {
        }

        /**
         * A failed comment page request moves page back by one and sets loading again so the next
         * upward scroll retries it. A failed friend or emoticon request skips the rest of the
         * chain and loads the first comment page; a failed post changes nothing.
         */
        private void requestFailed() {
            if (this.requestType.equals("0")) {
                // Example: a request for page 3 that fails sets page back to 2, and the next
                // load-more advances to 3 again. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                    CommentsFragment.this.loading = true;
                }
            } else if (this.requestType.equals("2") || this.requestType.equals("3")) {
                CommentsFragment.this.fetchCommentsServerRequest("firstrequest");
            }
        }

        /**
         * Shows the activity's loading dialog, if one exists, for each request.
         */
        public void onStart() {
            Log.d(CommentsFragment.this.TAG, "fetchCommentsServerRequest()");
            if (((MainActivity) CommentsFragment.this.mContext).mLoadingDialog != null) {
                ((MainActivity) CommentsFragment.this.mContext).mLoadingDialog.show();
            }
        }

        /**
         * Dismisses the dialog after success or failure alike.
         */
        public void onFinish() {
            super.onFinish();
            if (((MainActivity) CommentsFragment.this.mContext).mLoadingDialog != null) {
                ((MainActivity) CommentsFragment.this.mContext).mLoadingDialog.dismiss();
            }
        }

        /**
         * Parses a 200 response for its request type, otherwise falls back to requestFailed, then
         * refreshes the list and stops the refresh indicator.
         */
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d(CommentsFragment.this.TAG + "res: ", response.toString());
            // Read before parsing so the code below can tell whether the list was empty before
            // this response.
            int itemCount = CommentsFragment.this.eventsCommentsAdapter.getItemCount();
            boolean handled = false;
            try {
                // handled is only set for a 200 status; another status, or a response without
                // status_code, counts as failed.
                if (response.getString("status_code").equals("200")) {
                    handled = true;
                    int c = -1;
                    // Every request shares this one handler class, and the response is routed by
                    // the request type captured when its handler was created, so a response
                    // reaches the right parser even when requests overlap.
                    switch (this.requestType) {
                        case "0":
                            c = 0;
                            break;
                        case "1":
                            c = 1;
                            break;
                        case "2":
                            c = 2;
                            break;
                        case "3":
                            c = 3;
                            break;
                        default:
                            break;
                    }
                    if (c == 0) {
                        CommentsFragment.this.fetchCommentsServerRequestResponse(response);
                    } else if (c == 1) {
                        CommentsFragment.this.postCommentResponse(response);
                    } else if (c == 2) {
                        CommentsFragment.this.loadUsers(response);
                        // Continues the startup chain to the emoticons only while the preference
                        // still enables mentions.
                        if (MainActivity.retrievePrefVal("integrate_mentions").equalsIgnoreCase("true")) {
                            CommentsFragment.this.getEmoicons();
                        }
                    } else if (c == 3) {
                        CommentsFragment.this.loadEmoicons(response);
                        // Last link of the chain: the first comment page is requested only after
                        // the emoticons arrive.
                        CommentsFragment.this.fetchCommentsServerRequest("firstrequest");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!handled) {
                requestFailed();
            }
            // Runs after every response, which is also how a comment inserted by
            // postCommentResponse reaches the screen.
            CommentsFragment.this.eventsCommentsAdapter.notifyDataSetChanged();
            // If the list was empty before this response, it jumps to position 0, the bottom of
            // the reversed list.
            if (itemCount < 1) {
                CommentsFragment.this.mRecyclerView.scrollToPosition(0);
            }
            CommentsFragment.this.swipeRefreshLayout.setRefreshing(false);
        }

        /**
         * Logs, then restores paging or continues the first load. The dialog is still closed by
         * onFinish, and the list keeps its old state.
         */
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.d(CommentsFragment.this.TAG + "Failed: ", "" + statusCode);
            Log.d(CommentsFragment.this.TAG + "Error : ", "" + throwable);
            requestFailed();
        }

        /**
         * Same handling when the failed response body is JSON.
         */
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Log.d(CommentsFragment.this.TAG + "Failed: ", "" + statusCode);
            Log.d(CommentsFragment.this.TAG + "Error : ", "" + throwable);
            requestFailed();
        }
    }
}
