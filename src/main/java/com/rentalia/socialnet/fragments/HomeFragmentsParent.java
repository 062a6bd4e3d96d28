/*
 * A base Fragment that holds shared state and helpers for feed and profile screens. It turns
 * activity-feed JSON into styled TextViews whose mention, hashtag and title spans start profile
 * activities when tapped. It builds an ObjectModel with a ready launch Intent from a feed item,
 * and loads inline HTML images in the background into placeholder drawables. It also sends paged
 * HTTP requests for trending hashtags and a user's forum posts. Every request goes through one
 * handler class, which routes each reply by the REQUEST_TYPE field, so that field must be set
 * before each WebReq.get. The handler casts mContext to MainActivity. Fields such as ss,
 * action_type_body, feedBodytextView, extras, page and mReqFlag are overwritten on every call.
 */
package com.rentalia.socialnet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nex3z.flowlayout.FlowLayout;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MentionHashtagsEmoji.HastagSearchActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.adapters.HomeFragmentsAdapter;
import com.rentalia.socialnet.adapters.UserAllForumPostsAdapter;
import com.rentalia.socialnet.model.CommentsModel;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.ObjectModel;
import com.rentalia.socialnet.model.PollsModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.services.ConnectivityReceiver;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicsActivity;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.socialengine.PollProfile;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.web.WebReq;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are package, protected or public so subclasses can fill them, and several are reused
 * from one call to the next instead of being held per item.
 */
public class HomeFragmentsParent extends Fragment {

    protected String subject_type;
    protected TabLayout tabLayout;
    public String id;
    public String TAG = "response";
    private SpannableString ss;
    private JSONArray action_type_body_params, action_hahtags, action_mentions;
    View.OnLayoutChangeListener layoutChangeListener = null;
    private String action_type_body;
    private TextView feedBodytextView;
    Intent intent;
    ArrayList<CommentsModel> eventCommentsArray;
    ArrayList<ForumModel> mDataForumModels;
    RelativeLayout mTrendingHastagsRl;
    public RequestParams params;
    boolean staticRequest = false;
    protected Context mContext;
    FlowLayout trendingFlowLayout;
    protected ProgressDialog progressDialog;
    public String title;
    public String email;
    public String name;
    protected String username;
    public Subject subjectModel;
    public int pastVisiblesItems, visibleItemCount, totalItemCount;
    public MenusModel menusModel;
    public PollsModel pollsModel;
    public ArrayList<PollsModel> mDataArray;
    public ArrayList<Subject> userDataArray;
    public SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar mPb;
    public boolean loading = true;
    /**
     * Page size sent as "limit" with both the forum-post and trending requests.
     */
    public int limit = 20;
    /**
     * One-based page counter. "loadmore" moves it up by one before a forum-post request, and
     * "refresh" sets it back to 1.
     */
    public int page = 1;
    public LinearLayoutManager mLayoutManager;
    public RecyclerView mRecyclerView;
    public boolean isUserHimSelf = true;
    protected HomeFragmentsAdapter adapter;
    protected ForumModel forumModel;
    protected ViewPager viewPager;
    //Bundle
    public Bundle extras;
    Bundle bundle;
    protected String url;
    /**
     * Last type passed to getTrendingRequest. Only "refresh" changes its behaviour.
     */
    public String requestType = "firstrequest";
    public int totalItemCountPagination = 0;
    ArrayList<String> mHashtagsArray;
    public RecyclerView.Adapter mAdapter;
    protected Uri mUriProfilePic;
    protected int mPicType;
    protected RoundedBitmapDrawable mCircularBitmapDrawable;
    protected TextView blogTitleTv, likeThisTv, totalItemCountTv, showResultsTv, totalCommentsTv, postCommentTv, viewsTv, votesTv, ownerTitleTv;
    protected String plugin;
    protected ImageView imageView;
    protected String body;
    protected CircleImageView mImgDrawerProfile;
    /**
     * Tells the response handler which parser to run: 0 means trending hashtags and 1 means user
     * forum posts. It is read when the reply arrives.
     */
    public int REQUEST_TYPE = 0;
    /**
     * Set false by the handler's onStart and true again by onFinish, so getUserAllForumPosts does
     * nothing while one of its requests is in flight.
     */
    public boolean mReqFlag = true;
    protected ArrayAdapter<String> mDialogAdopter;
    protected String paramKey;
    protected Menu listingMenu;
    LinearLayout linearLayout;
    UserAllForumPostsAdapter userAllForumPostsAdapter;
    protected String headerTitle;
    protected LayoutInflater layoutInflater;
    int i = 0;

    /**
     * Only Toast.LENGTH_SHORT and Toast.LENGTH_LONG show anything. Any other duration value is
     * ignored and no toast appears.
     */
    public void showToast(String msg, int DURATION) {
        if (DURATION == Toast.LENGTH_SHORT)
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        else if (DURATION == Toast.LENGTH_LONG)
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns false when there is no active network at all (getActiveNetworkInfo gives null) as
     * well as when the active network is not connected.
     */
    public boolean isOnline(Context con) {
        ConnectivityManager cm =
                (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Shared by every feedObjectProfile call. Each call builds its own Intent here before
     * returning it inside the model.
     */
    private Intent objectIntent;

    /**
     * Reads a feed item in four passes. First it copies the nested object's fields, then it picks
     * the target activity from object_type, then it fills the bundle. Video posts and shares then
     * override the results. For example, object_type "album" opens AlbumPhotosActivity with id
     * taken from object.album_id. Every pass catches its own errors, so a missing key leaves an
     * incomplete model instead of throwing.
     */
    ObjectModel feedObjectProfile(JSONObject jsonObject) {

        Bundle bundle = new Bundle();
        ObjectModel objectModel = new ObjectModel();
        objectIntent = new Intent(getActivity(), ListingProfileActivity.class);
        try {

            // If object_type or object is missing, control jumps straight to the video and share
            // passes, and the intent stays ListingProfileActivity with an empty bundle.
            String object_type = jsonObject.getString("object_type");
            JSONObject object = jsonObject.getJSONObject("object");
            Log.d(TAG + " object: ", object.toString() + " ");
            // A missing key here stops the remaining setters in this block but not the activity
            // choice below, because this try is nested.
            try {
                if (object_type.equals("document")) {
                    objectModel.setTitle(object.getString("document_title"));
                    objectModel.setDescription(object.getString("document_description"));
                    objectModel.setImage_normal(object.getString("image_normal"));
                } else if (object.getString("name").equals("blog") || object.getString("name").equals("classified") || object.getString("name").equals("lostfound")) {
                    objectModel.setTitle(object.getString("title"));
                    objectModel.setDescription(object.getString("body"));
                    // Uses "image" when present and falls back to "image_normal".
                    try {
                        objectModel.setImage_normal(object.getString("image"));
                    } catch (JSONException e) {
                        objectModel.setImage_normal(object.getString("image_normal"));
                        e.printStackTrace();
                    }
                } else if (object.getString("name").equals("user")) {
                    // user objects carry no title or description to copy
                } else {
                    objectModel.setTitle(object.getString("title"));
                    objectModel.setDescription(object.getString("description"));
                    try {
                        objectModel.setImage_normal(object.getString("image"));
                    } catch (JSONException e) {
                        objectModel.setImage_normal(object.getString("image_profile"));
                        e.printStackTrace();
                    }
                    // group_id and album_id are tried one after the other. When both exist,
                    // album_id wins because it is written last.
                    try {
                        objectModel.setObject_id(object.getString("group_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        objectModel.setObject_id(object.getString("album_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // content_url is stored only if none of the reads above threw first.
                objectModel.setmContentUrl(object.getString("content_url"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Example: object_type "event" with type "post" or "post_group" opens
            // ListingProfileActivity, and any other type opens PluginProfileActivity.
            switch (object_type) {
                case "job":
                case "group":
                case "event":
                    if (jsonObject.getString("type").equals("post_group") || jsonObject.getString("type").equals("post")) {
                        objectIntent = new Intent(getActivity(), ListingProfileActivity.class);
                    } else {
                        objectIntent = new Intent(getActivity(), PluginProfileActivity.class);
                    }
                    break;
                case "album":
                    objectIntent = new Intent(getActivity(), AlbumPhotosActivity.class);
                    break;
                case "poll":
                    objectIntent = new Intent(getActivity(), PollProfile.class);
                    break;
                case "user":
                    // Self photo posts go to the album screen, self video posts to the listing
                    // screen, and other user posts to the plugin profile.
                    if (jsonObject.getString("type").equals("post_self_photo")) {
                        objectIntent = new Intent(getActivity(), AlbumPhotosActivity.class);
                    } else if (jsonObject.getString("type").equals("post_self_video")) {
                        objectIntent = new Intent(getActivity(), ListingProfileActivity.class);
                    } else
                        objectIntent = new Intent(getActivity(), PluginProfileActivity.class);
                    break;
                default:
                    objectIntent = new Intent(getActivity(), ListingProfileActivity.class);
                    break;
            }
            // User objects get no extras here. Documents use document_* keys, and every other type
            // uses title, param_key and profile_url.
            try {
                if (jsonObject.getString("object_type").equals("document")) {
                    bundle.putString("id", object.getString("document_id"));
                    bundle.putString("title", object.getString("document_title"));
                    bundle.putString("headerTitle", object.getString("document_title"));
                    bundle.putString("paramKey", jsonObject.getString("param_key"));
                    bundle.putString("url", jsonObject.getString("profile_url"));
                    bundle.putString("subject_type", jsonObject.getString("object_type"));

                } else if (!jsonObject.getString("object_type").equals("user")) {
                    // Albums take their id from the nested object's album_id. Every other type
                    // uses the item's top-level object_id.
                    if (jsonObject.getString("object_type").equals("album")) {
                        bundle.putString("id", object.getString("album_id"));
                    } else
                        bundle.putString("id", jsonObject.getString("object_id"));
                    bundle.putString("title", object.getString("title"));
                    bundle.putString("headerTitle", object.getString("title"));
                    bundle.putString("paramKey", jsonObject.getString("param_key"));
                    bundle.putString("url", jsonObject.getString("profile_url"));
                    bundle.putString("subject_type", jsonObject.getString("object_type"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For posts whose attachment is a video, the first attachment replaces the title,
        // description, image and all bundle keys, because putString overwrites existing keys. The
        // activity chosen above is kept.
        try {
            if (jsonObject.getString("type").equals("post_self_video") ||
                    jsonObject.getString("type").equals("post") ||
                    jsonObject.getString("type").equals("post_group")) {
                Log.d("response ", "Post Self Video Post");
                if (jsonObject.getString("attachment_content_type").equals("video")) {
                    // Only the first attachment in the array is read.
                    JSONObject object = jsonObject.getJSONArray("attachment").getJSONObject(0);
                    objectModel.setTitle(object.getString("title"));
                    objectModel.setDescription(object.getString("body"));

                    try {

                        objectModel.setImage_normal(object.getJSONObject("image_profile").getString("src"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putString("id", object.getString("attachment_id"));
                    bundle.putString("title", object.getString("title"));
                    bundle.putString("headerTitle", object.getString("title"));
                    bundle.putString("paramKey", "video_id");
                    bundle.putString("url", "videos/view");
                    bundle.putString("subject_type", "video");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shares describe the shared attachment. With attachment_content_type "photo" and
            // attachment_id "7", paramKey becomes "photo_id" and url becomes "photos/view/7".
            if (jsonObject.getString("type").equals("share")) {
                Log.d("response ", "Post Self Video Post");

                try {
                    JSONObject object = jsonObject.getJSONArray("attachment").getJSONObject(0);
                    objectModel.setTitle(object.getString("title"));
                    objectModel.setDescription(object.getString("body"));
                    try {
                        objectModel.setImage_normal(object.getJSONObject("image_profile").getString("src"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bundle.putString("id", object.getString("attachment_id"));
                    bundle.putString("title", object.getString("title"));
                    bundle.putString("headerTitle", object.getString("title"));
                    bundle.putString("paramKey", jsonObject.getString("attachment_content_type") + "_id");
                    bundle.putString("url", jsonObject.getString("attachment_content_type") + "s/view/" + object.getString("attachment_id"));
                    bundle.putString("subject_type", jsonObject.getString("attachment_content_type"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even if the attachment block failed, since that block has its own catch.
                // share_params_type alone decides the activity for shares.
                switch (jsonObject.getString("share_params_type")) {
                    case "job":
                    case "group":
                    case "event":
                        objectIntent = new Intent(getActivity(), PluginProfileActivity.class);
                        break;
                    case "album":
                    case "album_photo":
                        objectIntent = new Intent(getActivity(), AlbumPhotosActivity.class);
                        break;
                    case "poll":
                        objectIntent = new Intent(getActivity(), PollProfile.class);
                        break;
                    default:
                        objectIntent = new Intent(getActivity(), ListingProfileActivity.class);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // objectIntent is a field shared by all calls; each call resets it first and the switches
        // above may replace it before the bundle is attached.
        objectIntent.putExtras(bundle);
        // The caller gets the Intent inside the model and decides when to start it.
        objectModel.setIntent(objectIntent);

        return objectModel;

    }

    /**
     * Parses the colour string and falls back to defaultColor when parsing fails, for example with
     * "abc". If the default also fails, the exception is logged and the view keeps its current
     * background.
     */
    public void setBackgroundColor(View view, String color, String defaultColor) {
        try {
            view.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {

            try {
                view.setBackgroundColor(Color.parseColor(defaultColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Same fallback order as setBackgroundColor, applied to the text colour.
     */
    public void setTextColor(TextView textView, String color, String defaultColor) {
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {

            try {
                textView.setTextColor(Color.parseColor(defaultColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Needs the view's background to be a GradientDrawable. A ClassCastException also reaches the
     * fallback, which fails the same way and only logs.
     */
    public void setGradientDrawableBorderColor(View view, String color, String defaultColor, int borderWidth) {
        try {
            ((GradientDrawable) view.getBackground()).setStroke(borderWidth, Color.parseColor(color));
        } catch (Exception e) {

            try {
                ((GradientDrawable) view.getBackground()).setStroke(borderWidth, Color.parseColor(defaultColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Recolours the fill of a GradientDrawable background, using the same fallback to defaultColor
     * as the other helpers.
     */
    public void setGradientDrawableShapeColor(TextView textView, String color, String defaultColor) {
        try {
            ((GradientDrawable) textView.getBackground()).setColor(Color.parseColor(color));
        } catch (Exception e) {

            try {
                ((GradientDrawable) textView.getBackground()).setColor(Color.parseColor(defaultColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Same as the overload above, with a fixed stroke width of 1 pixel.
     */
    public void setGradientDrawableBorderColor(View view, String color, String defaultColor) {
        try {
            ((GradientDrawable) view.getBackground()).setStroke(1, Color.parseColor(color));
        } catch (Exception e) {

            try {
                ((GradientDrawable) view.getBackground()).setStroke(1, Color.parseColor(defaultColor));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * The first attempt keeps the drawable's current gradient type. Only the fallback forces
     * LINEAR_GRADIENT after applying defaultColor.
     */
    public void setGradientDrawableShapeColor(View view, int[] color, int[] defaultColor) {
        try {
            ((GradientDrawable) view.getBackground()).setColors(color);
        } catch (Exception e) {

            try {
                ((GradientDrawable) view.getBackground()).setColors(defaultColor);
                ((GradientDrawable) view.getBackground()).setGradientType(GradientDrawable.LINEAR_GRADIENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Builds a body TextView from "body", or from "comment_body" on comments. It makes every
     * occurrence of each tag and hashtag label clickable, and cuts the text to 270 characters with
     * a Read More link unless the context is HastagSearchActivity or CommentsActivity. position
     * and adapter are handed to the image task so the right row can be refreshed.
     */
    View translateBody(final JSONObject each, final int position, final Fragment adapter) {
        // Stored in a field, so a finished image task re-sets the text of whichever body view was
        // built most recently.
        feedBodytextView = new TextView(getActivity());

        String feedBody = null;
        try {
            // Missing "tags" or "hashtags" become empty arrays, so the span loops below run zero
            // times.
            action_mentions = each.has("tags") ? each.getJSONArray("tags") : new JSONArray();
            action_hahtags = each.has("hashtags") ? each.getJSONArray("hashtags") : new JSONArray();
            try {
                feedBody = each.getString("body");
            } catch (JSONException e) {
                e.printStackTrace();
                feedBody = each.getString("comment_body");
            }
            try {
                // Plain-text form of the same HTML. Label positions are searched in this string
                // and then applied to ss.
                action_type_body = "" + Html.fromHtml(each.getString("body"));
            } catch (JSONException e) {
                e.printStackTrace();
                action_type_body = "" + Html.fromHtml(each.getString("comment_body"));
            }

            // Each <img> gets a LevelListDrawable showing the smile placeholder at 45x45 on level
            // 0. HttpGetDrawableTask later adds the downloaded bitmap as level 1.
            ss = new SpannableString(Html.fromHtml(feedBody, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String s) {
                    LevelListDrawable d = new LevelListDrawable();
                    Drawable empty = getResources().getDrawable(R.drawable.smile);
                    d.addLevel(0, 0, empty);
                    d.setBounds(0, 0, 45, 45);
                    new HttpGetDrawableTask().execute(s, d, position, adapter);
                    return d;
                }
            }, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every occurrence of each mention label gets a span. Moving startIndex on by one restarts
        // the search just past the current match, so for label "@Ann" in "@Ann and @Ann" the spans
        // cover 0–4 and 9–13.
        for (int i = 0; i < action_mentions.length(); i++) {
            try {
                JSONObject object = action_mentions.getJSONObject(i);
                int startIndex = 0;
                try {
                    // If no body was found, action_type_body is null and indexOf throws. The error
                    // is caught per tag, and that tag gets no span.
                    while ((startIndex = action_type_body.indexOf(object.getString("label"), startIndex)) != -1) {
                        int lastIndex = startIndex + object.getString("label").length();

                        ClickableSpan clickableSpan = getClickableSpan(object, each);
                        Log.d("response: ", " startIndex: " + startIndex + " lastIndex: " + lastIndex);
                        ss.setSpan(clickableSpan, startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        startIndex++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Hashtag labels get the same every-occurrence spanning as mentions.
        for (int i = 0; i < action_hahtags.length(); i++) {
            try {
                JSONObject object = action_hahtags.getJSONObject(i);
                int startIndex = 0;
                try {
                    while ((startIndex = action_type_body.indexOf(object.getString("label"), startIndex)) != -1) {
                        int lastIndex = startIndex + object.getString("label").length();
                        ClickableSpan clickableSpan = getClickableSpan(object, each);
                        Log.d("response: ", " startIndex: " + startIndex + " lastIndex: " + lastIndex);
                        ss.setSpan(clickableSpan, startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        startIndex++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        try {


            //Cut the Sentence if text is longer
            final SpannableStringBuilder sb = new SpannableStringBuilder(
                    new StringBuilder().append("... Read More >>").toString());
            // The length check uses the raw HTML string, but the cut is applied to the rendered
            // ss. If ss is shorter than 270 characters, subSequence throws and the catch below
            // shows the whole text.
            if (feedBody.length() > 270 && !(mContext instanceof HastagSearchActivity) && !(mContext instanceof CommentsActivity)) {
                ss = (SpannableString) ss.subSequence(0, 270);
                // 16 is the length of "... Read More >>", so the whole suffix becomes the link.
                sb.setSpan(getReadMoreClickableSpan(each), 0, 16, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // The suffix is added only when ss is exactly 270 characters long, which also holds
            // for a body that was never cut but happens to be that long.
            if (ss.length() == 270 && !(mContext instanceof HastagSearchActivity) && !(mContext instanceof CommentsActivity)) {

                feedBodytextView.setText(TextUtils.concat(ss, sb));
            } else {
                feedBodytextView.setText(ss);
            }
        } catch (Exception e) {
            // On any failure the full text is shown, with its spans but without the Read More
            // link.
            feedBodytextView.setText(ss);
            e.printStackTrace();
        }


        feedBodytextView.setTextColor(mContext.getResources().getColor(R.color.black));

        feedBodytextView.setPadding(5, 0, 0, 0);
        feedBodytextView.setLineSpacing(0, 1.3f);
        // LinkMovementMethod is what lets ClickableSpans receive taps. A transparent highlight
        // hides the pressed-link colour.
        feedBodytextView.setMovementMethod(LinkMovementMethod.getInstance());
        feedBodytextView.setHighlightColor(Color.TRANSPARENT);
        return feedBodytextView;
    }

    /**
     * Tapping Read More opens HastagSearchActivity for this single action with url "activity". The
     * item's subject_type overwrites the "user" value put just before it.
     */
    private ClickableSpan getReadMoreClickableSpan(final JSONObject each) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {

                try {
                    // Writes the fragment's paramKey and extras fields, not locals, so later
                    // readers see this click's values.
                    paramKey = "user_id";

                    extras = new Bundle();
                    extras.putString("subject_type", "user");
                    extras.putString("action_id", each.getString("action_id"));
                    extras.putString("id", each.getString("subject_id"));
                    extras.putString("subject_type", each.getString("subject_type"));
                    extras.putString("paramKey", paramKey);

                    extras.putString("url", "activity");

                    Log.d("response ", " clicked");

                    final Intent intent = new Intent(getActivity(), HastagSearchActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                try {
                    // Link colour comes from GlobalClass. If that value is missing or unparsable,
                    // the stored "app_links_color" preference is used, and the underline is always
                    // removed.
                    ds.setColor(Color.parseColor(GlobalClass.getInstance().getApp_links_color()));
                } catch (Exception e) {

                    try {
                        ds.setColor(Color.parseColor(MainActivity.retrievePrefVal("app_links_color")));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                ds.setUnderlineText(false); // this remove the underline
            }
        };
    }

    /**
     * Builds the title TextView from feed_title HTML. The template action_type_body has its
     * placeholders replaced by labels one parameter at a time, and the index of each label in the
     * updated template becomes the span range in ss.
     */
    View translateFeedTitle(final JSONObject each) {
        // Starts with an empty array so the loop below still runs safely if the item has no
        // action_type_body_params.
        action_type_body_params = new JSONArray();
        try {

            action_type_body_params = each.getJSONArray("action_type_body_params");
            action_type_body = each.getString("action_type_body");
            String feedTitle = each.getString("feed_title");
            try {
                // When the item has a body, that text and any CR LF pairs are removed from the
                // title.
                if (each.getString("body").length() > 0) {
                    //Check if body there remove it from title
                    feedTitle = feedTitle.replace(each.getString("body"), "");
                    feedTitle = feedTitle.replace("\r\n", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Spanned content = Html.fromHtml(feedTitle);
                ss = new SpannableString(content);
            } catch (Exception e) {
                e.printStackTrace();
                ss = new SpannableString(feedTitle);
            }
        } catch (Exception e) {
            // If any title key is missing, main_content HTML is shown instead. The params array
            // may still be empty, so no spans are added.
            try {
                Spanned content = Html.fromHtml(each.getString("main_content"));
                ss = new SpannableString(content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {

            for (int i = 0; i < action_type_body_params.length(); i++) {
                try {
                    JSONObject object = action_type_body_params.getJSONObject(i);
                    String feedTitle = object.getString("search");
                    // Since && binds tighter than ||, the actors placeholder always passes. Any
                    // other parameter passes only if its search key is in the template and is not
                    // the body placeholder.
                    if (action_type_body.contains(object.getString("search")) && !(object.getString("search").equals("{body:$body}")) ||
                            feedTitle.equals("{actors:$subject:$object}")) {
                        switch (feedTitle) {
                            case "{actors:$subject:$object}":
                                // Swaps "$subject:" for the subject label and spans the first
                                // occurrence of that label, with no override object.
                                action_type_body = action_type_body.replace("$subject:", object.getString("label"));
                                //  EXtract the subject
                                int startIndex = action_type_body.indexOf(object.getString("label"));
                                int lastIndex = startIndex + object.getString("label").length();
                                Log.d("response: ", " startIndex: " + startIndex + " lastIndex: " + lastIndex);
                                ClickableSpan clickableSpan = getClickableSpan(object, null);
                                ss.setSpan(clickableSpan, startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                // EXtract the object
                                try {

                                    JSONObject object_subject = object.getJSONObject("object");

                                    action_type_body = action_type_body.replace("$object", object_subject.getString("label"));
                                    // The object span starts two characters after the first
                                    // occurrence of the object label in the updated template.
                                    int startIndex_object = action_type_body.indexOf(object_subject.getString("label")) + 2;
                                    int lastIndex_object = startIndex_object + object_subject.getString("label").length();
                                    Log.d("response: ", " startIndex: " + startIndex_object + " lastIndex: " + lastIndex_object);
                                    // Passing the nested object as override makes the click use
                                    // that object's type and id in getClickableSpan's default
                                    // branch.
                                    ClickableSpan clickableSpan_object = getClickableSpan(object, object_subject);
                                    ss.setSpan(clickableSpan_object, startIndex_object, lastIndex_object, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            case "{item:$object:photo}":
                            case "{item:$object:post}":
                                // Photo and post items use the feed item's top-level object as
                                // override, so clicks open that object. album_photo reads album_id
                                // and photo_id from it.
                                JSONObject object_subject = each.getJSONObject("object");
                                action_type_body = action_type_body.replace(object.getString("search"), object.getString("label"));
                                startIndex = action_type_body.indexOf(object.getString("label"));
                                lastIndex = startIndex + object.getString("label").length();
                                ClickableSpan clickableSpan2 = getClickableSpan(object, object_subject);
                                Log.d("response: ", " startIndex: " + startIndex + " lastIndex: " + lastIndex);
                                ss.setSpan(clickableSpan2, startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                break;
                            default:
                                // If the label is not found, indexOf gives -1 and setSpan throws.
                                // That error is not a JSONException, so it skips the per-item
                                // catch and ends the whole loop.
                                action_type_body = action_type_body.replace(object.getString("search"), object.getString("label"));
                                startIndex = action_type_body.indexOf(object.getString("label"));
                                lastIndex = startIndex + object.getString("label").length();

                                clickableSpan = getClickableSpan(object, null);
                                Log.d("response: ", " startIndex: " + startIndex + " lastIndex: " + lastIndex);
                                ss.setSpan(clickableSpan, startIndex, lastIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                break;
                        }

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new TextView is made on each call, unlike the body view, which is kept in a field.
        TextView HeaderTv = new TextView(getActivity());
        HeaderTv.setText(ss);

        HeaderTv.setLineSpacing(0, 1.3f);
        HeaderTv.setMovementMethod(LinkMovementMethod.getInstance());
        HeaderTv.setHighlightColor(Color.TRANSPARENT);
        return HeaderTv;

    }

    /**
     * Builds a link for one parameter object, each, which supplies type, id and label. The
     * optional second object overrides id, url and subject_type. Example: type "blog", id "12"
     * opens ListingProfileActivity with paramKey "blog_id" and url "blogs/view/12".
     */
    private ClickableSpan getClickableSpan(final JSONObject each, final JSONObject jsonObject) {
        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                try {
                    final String type = each.getString("type");
                    Intent intent;
                    if (type.equalsIgnoreCase("album_photo")) {
                        intent = new Intent(getActivity(), AlbumPhotosActivity.class);
                    } else if (type.equalsIgnoreCase("music_playlist")) {
                        intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                    } else if (type.equalsIgnoreCase("blog") || type.equalsIgnoreCase("classified") || type.equalsIgnoreCase("video")
                            || type.equalsIgnoreCase("album")) {
                        intent = new Intent(getActivity(), ListingProfileActivity.class);
                    } else if (type.equalsIgnoreCase("poll")) {
                        intent = new Intent(getActivity(), PollProfile.class);
                    } else if (type.equalsIgnoreCase("forum_topic") || type.contains("topic")) {
                        intent = new Intent(getActivity(), ForumsTopicProfileActivity.class);
                    } else if (type.equalsIgnoreCase("forum")) {
                        intent = new Intent(getActivity(), ForumsTopicsActivity.class);
                    } else if (type.equalsIgnoreCase("hashtag") || type.equalsIgnoreCase("activity_action")) {
                        // Both hashtags and activity actions open HastagSearchActivity.
                        intent = new Intent(getActivity(), HastagSearchActivity.class);
                    } else {
                        intent = new Intent(getActivity(), PluginProfileActivity.class);
                    }

                    extras = new Bundle();
                    // Hashtag links carry only the label, under "hashtag". Every other type gets
                    // paramKey, id, subject_type and url.
                    if (!type.equalsIgnoreCase("hashtag")) {
                        final String paramKey = type + "_id";

                        extras.putString("paramKey", paramKey);
                        extras.putString("id", each.getString("id"));
                        extras.putString("subject_type", type);
                        // slug and title share one try, so a missing slug also leaves title unset.
                        try {
                            extras.putString("slug", each.getString("slug"));
                            extras.putString("title", each.getString("label"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String urls;
                        // Users use "user/profile/<id>", and every other type uses the plural form
                        // "<type>s/view/<id>".
                        if (type.equalsIgnoreCase("user"))
                            urls = type + "/profile/" + each.getString("id");
                        else
                            urls = type + "s/view/" + each.getString("id");
                        extras.putString("url", urls);
                        try {


                            // With no override object, the values built from each are kept
                            // unchanged.
                            if (jsonObject != null) {

                                switch (type) {
                                    case "album_photo":
                                        extras.putString("id", jsonObject.getString("album_id"));

                                        try {
                                            extras.putString("photo_id", jsonObject.getString("photo_id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            extras.putString("subject_type", jsonObject.getString("object_type"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // album_photo links send a null url, and the album id and
                                        // photo id travel as separate extras.
                                        extras.putString("url", null);
                                        break;
                                    case "activity_action":
                                        // For activity actions, url comes from the override's
                                        // "name", and id is the action's subject_id.
                                        extras.putString("url", jsonObject.getString("name"));

                                        extras.putString("subject_type", "user");
                                        extras.putString("action_id", jsonObject.getString("action_id"));
                                        extras.putString("id", jsonObject.getString("subject_id"));

                                        extras.putString("subject_type", jsonObject.getString("subject_type"));
                                        extras.putString("paramKey", "user_id");
                                        break;
                                    default:
                                        String paramKey2;
                                        // Example: override type "user", id "5" gives url
                                        // "user/profile/5" and paramKey "user_id".
                                        String url2 = jsonObject.getString("type") + "s/view/" + jsonObject.getString("id");
                                        if (jsonObject.getString("type").equals("user"))
                                            url2 = jsonObject.getString("type") + "/profile/" + jsonObject.getString("id");
                                        paramKey2 = jsonObject.getString("type") + "_id";
                                        extras.putString("url", url2);
                                        extras.putString("id", jsonObject.getString("id"));
                                        extras.putString("subject_type", jsonObject.getString("type"));
                                        extras.putString("paramKey", paramKey2);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        extras.putString("hashtag", each.getString("label"));

                    }
                    intent.putExtras(extras);
                    startActivity(intent);
                    // Runs right after startActivity so the slide animation applies to this
                    // launch.
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);

                    Log.d("response ", " clicked");


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                try {
                    ds.setColor(Color.parseColor(GlobalClass.getInstance().getApp_links_color()));
                    // Every link except hashtags is drawn bold, with the same colour fallback as
                    // the Read More link.
                    if (!each.getString("type").equalsIgnoreCase("hashtag"))
                        ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } catch (Exception e) {
                    try {
                        ds.setColor(Color.parseColor(MainActivity.retrievePrefVal("app_links_color")));
                        if (!each.getString("type").equalsIgnoreCase("hashtag"))
                            ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                ds.setUnderlineText(false); // this remove the underline
            }
        };
    }

    /**
     * Every parameter whose search key matches sets the view text, so the last match wins. Its
     * index in the array is stored as the view tag.
     */
    private void setFeedViewProperties(TextView mView, String feedTitle, JSONArray action_type_body_params) {
        // Show the label of the param whose search key matches, tagged with its index
        for (int i = 0; i < action_type_body_params.length(); i++) {
            try {
                JSONObject object = action_type_body_params.getJSONObject(i);
                if (object.getString("search").equals(feedTitle)) {
                    mView.setText(object.getString("label"));
                    mView.setTag(i);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes its arguments in a fixed order: source URL, LevelListDrawable, row position and the
     * hosting fragment. Runs the download off the main thread and swaps in the image afterwards.
     */
    public class HttpGetDrawableTask extends AsyncTask<Object, Void, Bitmap> {

        private LevelListDrawable mDrawable;
        private int position;
        UpdatesActivityFeedFragment updatesActivityFeedFragment;
        CommentsFragment mActivityCommentFragment;

        @Override
        protected Bitmap doInBackground(Object... params) {
            String source = (String) params[0];
            mDrawable = (LevelListDrawable) params[1];
            position = (int) params[2];
            try {
                // Only one of the two casts can succeed. The other throws ClassCastException and
                // leaves its field null, which onPostExecute relies on.
                updatesActivityFeedFragment = (UpdatesActivityFeedFragment) params[3];
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mActivityCommentFragment = (CommentsFragment) params[3];
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Blocks this background thread until Glide returns a 45x45 bitmap. Interruption
                // or a load failure returns null, which leaves the placeholder in place.
                return Glide.
                        with(mContext).
                        load(source).
                        asBitmap().
                        into(45, 45). // Width and height
                                get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            Log.d(TAG, "onPostExecute drawable " + mDrawable);
            Log.d(TAG, "onPostExecute bitmap " + bitmap);
            // Without a bitmap nothing changes, and the smile placeholder stays on level 0.
            if (bitmap != null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                // Adds the bitmap as level 1, sizes the bounds to it and switches to that level,
                // so the same drawable object inside the span shows the image.
                mDrawable.addLevel(1, 1, d);
                mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                mDrawable.setLevel(1);

                // Re-set the text so the TextView picks up the loaded image
                CharSequence t = feedBodytextView.getText();
                feedBodytextView.setText(t);
                try {
                    // Whichever fragment field is non-null refreshes the row at position. The null
                    // one throws, and that error is caught and logged.
                    updatesActivityFeedFragment.updateBody(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mActivityCommentFragment.updateBody(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * "loadmore" asks for the next page and "refresh" clears the list and asks for page 1. Any
     * other type re-requests the current page. It needs id, url, mDataForumModels and
     * userAllForumPostsAdapter set beforehand, and does nothing while mReqFlag is false.
     */
    public void getUserAllForumPosts(String type) {
        Log.d("response ", "getForumTopicsProfileDataRequest()");
        if (ConnectivityReceiver.isConnected()) {

            if (mReqFlag) {

                RequestParams params = new RequestParams();
                WebReq.addHeaderLoggedInUser();
                if (type.equals("loadmore")) {
                    // Example: after page 2 has loaded, "loadmore" requests page 3.
                    page++;
                    Log.d(TAG, "page: " + page);
                }
                if (type.equals("refresh")) {
                    page = 1;
                    mDataForumModels.clear();
                    userAllForumPostsAdapter.notifyDataSetChanged();
                    userAllForumPostsAdapter.setTotalProductsCount(0);
                }
                params.add("page", "" + page);
                params.add("limit", "" + limit);
                params.add("user_id", id);
                // Set before sending so the handler's onSuccess sends this reply to
                // userAllForumPostRequestResponse.
                REQUEST_TYPE = 1;


                WebReq.get(mContext, url, params, new MyTextHttpResponseHandler());
            }

        } else {
            showToast("Network not available", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Appends one ForumModel per entry in body.response, each built from its post, topic and forum
     * objects, so pages add up until a refresh. The total count goes to the adapter and to the
     * PluginProfileActivity tab title at extras' adapterPosition.
     */
    private void userAllForumPostRequestResponse(JSONObject response) {
        try {
            JSONObject body = response.getJSONObject("body");
            JSONArray response_array = body.getJSONArray("response");
            try {
                // The tab title is updated before the items are parsed and again after. If the
                // context is not a PluginProfileActivity, the cast fails and is only logged.
                int count = body.getInt("totalItemCount");
                ((PluginProfileActivity) mContext).adapter.updateTitle(extras.getInt("adapterPosition"), count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("response body ", response_array.toString());
            // A malformed entry throws out of the loop. Entries before it stay added, but the
            // count update and adapter notify are skipped.
            for (int i = 0; i < response_array.length(); i++) {
                JSONObject each = response_array.getJSONObject(i);
                JSONObject post = each.getJSONObject("post");
                JSONObject topic = each.getJSONObject("topic");
                JSONObject forum = each.getJSONObject("forum");
                Log.d("response each", each + " ");
                //get Details

                forumModel = new ForumModel();
                forumModel.setPost_id(post.getString("post_id"));
                forumModel.setUser_id(post.getString("user_id"));
                forumModel.setBody(post.getString("body"));
                forumModel.setCreation_date(post.getString("creation_date"));
                forumModel.setModified_date(post.getString("modified_date"));

                forumModel.setTopic_id(topic.getString("topic_id"));
                forumModel.setParentTopic(topic.getString("title"));
                forumModel.setTopicSlug(topic.getString("slug"));

                forumModel.setForum_id(forum.getString("forum_id"));
                forumModel.setParentForum(forum.getString("title"));
                forumModel.setForumSlug(forum.getString("slug"));


                // adding to the array and display the array
                mDataForumModels.add(forumModel);

            }


            int count = body.getInt("totalItemCount");
            userAllForumPostsAdapter.setTotalProductsCount(count);
            try {
                ((PluginProfileActivity) mContext).adapter.updateTitle(extras.getInt("adapterPosition"), count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            userAllForumPostsAdapter.notifyDataSetChanged();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for up to 10 trending tags. Unlike the forum request it has no mReqFlag check. The
     * fragment passed in receives the result.
     */
    void getTrendingRequest(String type, UpdatesActivityFeedFragment updatesActivityFeedFragment) {
        if (GlobalClass.isOnline(mContext)) {

            REQUEST_TYPE = 0;
            requestType = type;
            params = new RequestParams();

            WebReq.addHeaderLoggedInUser();


            if (requestType.equals("refresh")) {
                // mHashtagsArray must already exist here. trendingReqResponse replaces the list
                // anyway when the reply arrives.
                mHashtagsArray.clear();
                page = 1;
            }
            params.put("tag_count", "10");
            url = "activity/trendtags";
            params.add("limit", "" + limit);
            params.add("page", "" + page);
            Log.d("response params", params.toString() + " url: " + "members");

            WebReq.get(mContext, url, params, new MyTextHttpResponseHandler(updatesActivityFeedFragment));

        } else {
            Toast.makeText(mContext, "Network problem !", Toast.LENGTH_SHORT).show();
            // swipeRefreshLayout must be set, because the offline path stops its spinner.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void trendingReqResponse(JSONObject response, UpdatesActivityFeedFragment updatesActivityFeedFragment) {
        // A new list is made for each reply, so hashtags from earlier pages are not kept.
        mHashtagsArray = new ArrayList<>();
        try {
            JSONObject body = response.getJSONObject("body");
            totalItemCount = body.getInt("totalItemCount");
            if (totalItemCount > 0) {

                JSONArray response_array = body.getJSONArray("response");
                for (int i = 0; i < response_array.length(); i++) {

                    String each = response_array.getString(i);
                    mHashtagsArray.add(each);
                }


            } else {
                // With a total of zero, the list holds a single "No results found" entry for
                // display.
                mHashtagsArray.add("No results found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called even after a parse failure, so the fragment lays out whatever entries were added.
        updatesActivityFeedFragment.fillAutoSpacingLayout();
    }

    /**
     * One handler type serves both requests. The no-argument form leaves the fragment field null,
     * and that is only valid for forum-post replies.
     */
    public class MyTextHttpResponseHandler extends JsonHttpResponseHandler {
        UpdatesActivityFeedFragment updatesActivityFeedFragment;

        public MyTextHttpResponseHandler() {

        }

        public MyTextHttpResponseHandler(UpdatesActivityFeedFragment updatesActivityFeedFragment) {
            this.updatesActivityFeedFragment = updatesActivityFeedFragment;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Clearing the flag here and setting it again in onFinish is what stops overlapping
            // forum-post requests.
            mReqFlag = false;
            // Requires mContext to be a MainActivity, because onStart and onFinish both cast it to
            // reach isFinishing and mLoadingDialog.
            if (!((MainActivity) mContext).isFinishing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            if (mPb != null)
                mPb.setVisibility(View.VISIBLE);

            if (((MainActivity) mContext).mLoadingDialog != null)
                ((MainActivity) mContext).mLoadingDialog.show();

        }

        @Override
        public void onFinish() {
            super.onFinish();
            mReqFlag = true;
            if (mPb != null)
                mPb.setVisibility(View.INVISIBLE);
            if (!((MainActivity) mContext).isFinishing()) {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
            if (((MainActivity) mContext).mLoadingDialog != null)
                ((MainActivity) mContext).mLoadingDialog.dismiss();

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            try {
                // webError turns the status code and throwable into the message shown.
                String msg = GlobalClass.getInstance().webError(statusCode, throwable);

                showToast(msg, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            // Array and string replies are only logged and passed to the base class. Only
            // JSONObject replies are routed.
            Log.d("response " + REQUEST_TYPE + " ", response.toString() + "  ");
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            Log.d("response " + REQUEST_TYPE + " ", response + "  ");
            super.onSuccess(statusCode, headers, response);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Log.d("response " + REQUEST_TYPE + " ", response.toString() + "  ");


            // An object with no keys counts as success without data, and no parser runs.
            if (response.length() != 0) {

                try {
                    // status_code comes from the JSON body, not from the HTTP status. A missing
                    // status_code throws JSONException, and its message is shown as a long toast.
                    if (response.getInt("status_code") == 200) {

                        // Routing uses REQUEST_TYPE at the moment the reply arrives, not at the
                        // moment the request was sent.
                        switch (REQUEST_TYPE) {
                            case 0:
                                trendingReqResponse(response, updatesActivityFeedFragment);
                                break;
                            case 1:
                                userAllForumPostRequestResponse(response);
                                break;
                        }
                    } else if (response.getInt("status_code") == 204) {

                        showToast("Success", Toast.LENGTH_SHORT);

                    } else {

                        // Any other status shows the server's "message" whatever the request type.
                        switch (REQUEST_TYPE) {

                            default:
                                showToast(response.getString("message"), Toast.LENGTH_SHORT);
                                break;

                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                showToast("Request is Success But Empty Data", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * True unless the last fully visible row is the last comment. With 10 comments and row 9
     * visible it returns false. With no row fully visible, position -1 gives true, except for an
     * empty list, where both values are -1.
     */
    boolean isRecyclerScrollable() {
        int pos = mLayoutManager.findLastCompletelyVisibleItemPosition();
        int numItems = eventCommentsArray.size() - 1;
        return (pos != numItems);
    }
}
