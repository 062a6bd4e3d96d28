/*
 * Turns a list of Feed entries into the cards of an activity feed in a RecyclerView.
 * getItemViewType reads a view-type code from each Feed, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the type-specific part, then the shared header, body, counts,
 * footer and menus. Listeners find their row again through view tags, which hold either a row
 * position or an action id. They open detail, comment, like and profile screens, or send like,
 * delete, report and share requests through the hosting MainActivity. Several mutable adapter
 * fields are overwritten on every bind and click, and lastPosition ensures each row fades in only
 * the first time it is bound further down the list.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.rentalia.socialnet.FullscreenImageViewActivity;
import com.rentalia.socialnet.HomeScreen;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.WebBrowser;
import com.rentalia.socialnet.fragments.UpdatesActivityFeedFragment;
import com.rentalia.socialnet.model.Feed;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.ObjectModel;
import com.rentalia.socialnet.model.Photo_attachment;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Doubles as the shared click listener for the likes-count area, the user avatar and the object
 * card; onClick tells them apart by view id.
 */
public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Stored as given rather than copied, so the removals done here (delete, retry) change the
     * caller's list too, and every position read from a tag indexes into this list.
     */
    ArrayList<Feed> mDataset;
    /**
     * Cast to MainActivity and to Activity throughout the bind and click code, so the adapter must
     * be constructed with a MainActivity.
     */
    Context context;
    TimeSince timeSince;
    /**
     * Set to the row's position just before this adapter starts an activity for result with
     * request code 101 (music, object card, comments), so the caller can tell which row the result
     * belongs to.
     */
    public int clickedPosition;
    /**
     * Scratch copy of the row currently being bound; it is overwritten on each bind, so click
     * listeners fetch their Feed again from mDataset by position.
     */
    private Feed feed;
    /**
     * Filled when the gutter popup or the share-on-wall menu is opened, and read later by that
     * dialog's send button, so it holds whatever value was stored most recently.
     */
    private String action_id;
    /**
     * The gutter menu entry last picked from a popup; the report dialog passes it on to
     * reportFeedMenu.
     */
    private GutterFeedMenus gutterFeedMenus;
    private Subject subject;
    /**
     * category is set by the report spinner and sent with the report; type is overwritten by the
     * popup and share menus.
     */
    private String category, type;
    private String description;
    private ObjectModel objectModel;
    /**
     * Set to the single-photo image view during bind and read by that photo's click listener and
     * by targetImage.
     */
    private ImageView targetImageView;
    /**
     * Overwritten with the attachments of whichever row was bound most recently; bind reads it
     * again right after assigning it.
     */
    private ArrayList<Photo_attachment> photo_attachmentArrayList;
    /**
     * Receives startActivityForResult calls so results come back to the fragment, and also handles
     * refresh requests and like animations.
     */
    private UpdatesActivityFeedFragment updatesActivityFeedFragment;
    private AlertDialog.Builder builder;
    private HashTagHelper mTextHashTagHelper;
    private String m_Text;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private static final int FADE_DURATION = 700; //FADE_DURATION in milliseconds

    /**
     * Keeps references to the list and fragment; nothing is fetched or bound here.
     */
    public FeedsAdapter(ArrayList<Feed> mDataset, Context mContext, UpdatesActivityFeedFragment mUpdatesActivityFeedFragment) {
        this.mDataset = mDataset;
        this.context = mContext;
        this.timeSince = new TimeSince();
        photo_attachmentArrayList = new ArrayList<>();
        updatesActivityFeedFragment = mUpdatesActivityFeedFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Each Feed carries its own layout code, so onCreateViewHolder can pick a layout per row,
        // and RecyclerView recycles holders only between rows with the same code.
        return mDataset.get(position).getFeedAdapterViewType();
    }

    @Override
    public FeedsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Codes map to layouts: 0 music, 1 plugin, 2 images, 3 video, 4 default, 5 poll, 6 link,
        // 10 ad, 11 no connection, 12 no data. Every layout shares one ViewHolder class.
        switch (viewType) {

            case 0:
                //Music View
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_music, parent, false);
                ViewHolder holder = new ViewHolder(view);
                return holder;

            case 1:
                //plugin View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_plugin, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 2:
                //Image View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_images, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 3:
                //Video View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_videos, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 4:
                //Default View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_default, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 5:
                //Poll View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_poll, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 6:
                //Link View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_link, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 10:
                //Google AdMOb Ad View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_ad, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 11:
                //No connection View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_no_connection, parent, false);
                holder = new ViewHolder(view);
                return holder;

            case 12:
                //No Data View
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_layout_no_data, parent, false);
                holder = new ViewHolder(view);
                return holder;

            // Any other code, for example 7, falls back to the event row layout.
            default: {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.event_journal_row, parent, false);
                holder = new ViewHolder(view);
                return holder;
            }

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Ad rows skip all feed binding: they only build a request and load it into the layout's
        // ad view.
        if (holder.getItemViewType() == 10) //Google AdMOb ad unit
        {

            AdRequest request = new AdRequest.Builder()
                    .build();

            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            String deviceId = UpdatesActivityFeedFragment.md5(android_id).toUpperCase();

            // A fresh request is loaded on every bind, including each time a recycled ad holder is
            // rebound.
            holder.adView.loadAd(request);


        } else if (holder.getItemViewType() == 11) {

            // The row position is stored on the view, so the listener reads it from the tag
            // instead of capturing it.
            holder.tvRetry.setTag(position);

            holder.tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = (int) v.getTag();
                    // Connectivity is checked through the hosting MainActivity when the user taps
                    // retry, not when the row is bound.
                    boolean isNetworkAvailable = ((MainActivity) context).isConnected();
                    if (isNetworkAvailable) {
                        // Takes the no-connection row out of mDataset and redraws the whole list
                        // before asking the fragment to reload with "refresh".
                        mDataset.remove(mDataset.remove(position));
                        notifyDataSetChanged();
                        updatesActivityFeedFragment.serverRequest("refresh");

                    } else {
                        ((MainActivity) context).showToast(context, "Check your Connection!", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            });
        } else if (holder.getItemViewType() != 12) {
            // Every code other than 10, 11 and 12 gets the full card bind below. A no-data row
            // (12) is left exactly as inflated and does not fade in.
            feed = mDataset.get(position);

            // A failure here leaves subject holding the previous row's value, which the avatar
            // code further down then uses.
            try {
                subject = feed.getSubject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Appliying fresh app properties
            ((MainActivity) context).setBackgroundColor(holder.llMainBG, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
            // Color.parseColor throws on a string it can't read, so the global color is tried
            // first and the stored preference second. If both fail, the card keeps its layout
            // color.
            try
            {
                holder.mCardView.setCardBackgroundColor(Color.parseColor(GlobalClass.getInstance().getApp_light_bg()));
            }catch (Exception e)
            {
                try
                {
                    holder.mCardView.setCardBackgroundColor(Color.parseColor(MainActivity.retrievePrefVal("app_light_bg")));
                }catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
            ((MainActivity) context).setBackgroundColor(holder.objectLayoutRelative, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

            // The string resources hold icon-font glyph codes. Html.fromHtml turns them into
            // characters, and the icon typeface makes them draw as icons; the leading space is
            // part of the text.
            holder.popupMenu.setText(Html.fromHtml(" " + context.getString(R.string.popup_font_awesome)).toString());
            holder.popupMenu.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            ((MainActivity) context).setTextColor(holder.popupMenu,GlobalClass.getInstance().getApp_drawer_icon(),MainActivity.retrievePrefVal("app_drawer_icon"));

            holder.likeCountImg.setText(Html.fromHtml(" " + context.getString(R.string.likes_font_awesome)).toString());
            holder.likeCountImg.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            ((MainActivity) context).setTextColor(holder.likeCountImg,GlobalClass.getInstance().getApp_drawer_icon(),MainActivity.retrievePrefVal("app_drawer_icon"));
            ((MainActivity) context).setTextColor(holder.likeCountTV,GlobalClass.getInstance().getApp_drawer_icon(),MainActivity.retrievePrefVal("app_drawer_icon"));
            ((MainActivity) context).setTextColor(holder.commentCountTv,GlobalClass.getInstance().getApp_drawer_icon(),MainActivity.retrievePrefVal("app_drawer_icon"));
            holder.commentCountImg.setText(Html.fromHtml(" " + context.getString(R.string.comments_font_awesome)).toString());
            holder.commentCountImg.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            ((MainActivity) context).setTextColor(holder.commentCountImg,GlobalClass.getInstance().getApp_drawer_icon(),MainActivity.retrievePrefVal("app_drawer_icon"));

            // The four footer icons get the same glyph-and-typeface treatment, and are then
            // colored with the links color along with their labels.
            holder.tvIconFooterLike.setText(Html.fromHtml(" " + context.getString(R.string.likes_font_awesome)).toString());
            holder.tvIconFooterLike.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            holder.tvIconFooterComment.setText(Html.fromHtml(" " + context.getString(R.string.comments_font_awesome)).toString());
            holder.tvIconFooterComment.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            holder.tvIconFooterDelete.setText(Html.fromHtml(" " + context.getString(R.string.delete_font_awesome)).toString());
            holder.tvIconFooterDelete.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            holder.tvIconFooterShare.setText(Html.fromHtml(" " + context.getString(R.string.share_font_awesome)).toString());
            holder.tvIconFooterShare.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));


            ((MainActivity) context).setTextColor(holder.tvFooterLike, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));
            ((MainActivity) context).setTextColor(holder.tvFooterComment, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));
            ((MainActivity) context).setTextColor(holder.tvFooterDelete, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));
            ((MainActivity) context).setTextColor(holder.tvFooterShare, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));

            ((MainActivity) context).setTextColor(holder.tvIconFooterLike, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));
            ((MainActivity) context).setTextColor(holder.tvIconFooterComment, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));
            ((MainActivity) context).setTextColor(holder.tvIconFooterDelete, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));
            ((MainActivity) context).setTextColor(holder.userName_tv, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));

            // Only the type-specific part of the card is filled here; the header, body, counts and
            // footer are handled after the switch for every type.
            switch (holder.getItemViewType()) {
                case 0: {
                    //Music Attached Layout
                    holder.musicLayout.setTag(position);

                    // A missing music attachment throws here and is only logged, leaving the title
                    // from the holder's previous bind.
                    try {
                        holder.musicTitleTv.setText(feed.getMusicAttachment().getTitle() + " ");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The description is stripped of HTML before it is cut so the cut counts
                    // visible characters; a null description hides the text view.
                    try {
                        objectModel = feed.getObject();
                        if (objectModel.getDescription() != null) {
                            holder.objectDescriptionTv.setVisibility(View.VISIBLE);
                            String objectDescription = Html.fromHtml(objectModel.getDescription()).toString();
                            // A 150-character description becomes its first 100 characters
                            // followed by "... Read More >>".
                            if (objectDescription.length() > 100) {
                                objectDescription = objectDescription.substring(0, 100) + "... Read More >>";
                            }
                            holder.objectDescriptionTv.setText(Html.fromHtml(objectDescription) + "");
                        } else {
                            holder.objectDescriptionTv.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    holder.objectDescriptionTv.setTag(position);
                    // Tapping the description behaves like tapping the music area itself.
                    holder.objectDescriptionTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.musicLayout.performClick();
                        }
                    });

                    //Attachments Layout OnClick click listeners

                    holder.musicLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                // The Feed is looked up by the tag position, while clickedPosition
                                // gets the position captured when the row was bound.
                                int pos = (int) v.getTag();
                                clickedPosition = position;
                                Intent intent;

                                Log.d("position music pos", pos + " ");
                                Feed feed = mDataset.get(pos);
                                intent = feed.getMusicAttachment().getIntent();

                                if (feed.getType().equalsIgnoreCase("share")) {
                                    intent = feed.getMusicAttachment().getIntent();
                                }

                                // Started through the fragment with request code 101 so the result
                                // goes back to the fragment and not the activity.
                                updatesActivityFeedFragment.startActivityForResult(intent, 101);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    });


                    break;
                }
                case 1: {

                    //Plugin Layout
                    holder.objectCardView.setTag(position);
                    // Tapping the plugin card goes to onClick's objectCardView branch, which reads
                    // the row position from this tag.
                    holder.objectCardView.setOnClickListener(this);

                    //Update Action Type
                    setActionType(feed, holder);

                    break;
                }
                case 2: {
                    //Image Layout
                    holder.attachmentphotoIv.setImageBitmap(null);

                    // A recycled holder still holds thumbnails from its previous row, so the
                    // thumbnail row is emptied before photos are added again.
                    try {
                        holder.attachedPhotosLayout.removeAllViews();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (feed.getAttachment_count() > 0) {
                            // Reads the attachments by the holder's current adapter position
                            // rather than from the feed field.
                            photo_attachmentArrayList = mDataset.get(holder.getAdapterPosition()).getPhoto_attachmentArrayList();
                            if (photo_attachmentArrayList.size() > 0) {

                                // The switch depends on the list size, not on i, so every photo in
                                // the list takes the same branch: one photo, two photos, or three
                                // or more.
                                for (int i = 0; i < photo_attachmentArrayList.size(); i++) {
                                    Photo_attachment photo_attachment = new Photo_attachment();
                                    photo_attachment = photo_attachmentArrayList.get(i);
                                    switch (photo_attachmentArrayList.size()) {
                                        case 1: {

                                            // A single photo uses only the large image view, so
                                            // the thumbnail row is hidden.
                                            holder.attachedPhotosLayout.setVisibility(View.GONE);

                                            if (photo_attachment.getImage_main() != null) {
                                                // An image address of five characters or fewer is
                                                // treated as missing and the image view is hidden.
                                                if (photo_attachment.getImage_main().length() > 5) {
                                                    final String imageURL = photo_attachment.getImage_main();
                                                    final String object_id = photo_attachment.getObject_id();
                                                    final String object_type = photo_attachment.getObject_type();
                                                    final String attachment_type = photo_attachment.getAttachment_type();
                                                    final String objectTitle = feed.getObject().getTitle();

                                                    // Only the last single-photo bind is kept in this
                                                    // field, and the click listener below reads the
                                                    // field, not this holder's view.
                                                    targetImageView = holder.attachmentphotoIv;
                                                    Glide.with(context)
                                                            .load(imageURL)
                                                            .asBitmap()
                                                            .placeholder(R.drawable.ic_self_post_attachment_placeholder)
                                                            .into(new SimpleTarget<Bitmap>() {
                                                                @Override
                                                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                                                    holder.attachmentphotoIv.setVisibility(View.VISIBLE);
                                                                    // Scales the image to the window width and keeps its
                                                                    // aspect ratio: a 1080-pixel window and an 800×600
                                                                    // bitmap give 1080 × 600 / 800 = 810. A bitmap width
                                                                    // of 0 leaves the height at 0 and avoids dividing by
                                                                    // zero.
                                                                    int width = getWindowWidth();

                                                                    int height = bitmap.getWidth();

                                                                    if (height > 0) {
                                                                        height = bitmap.getHeight();
                                                                        height = (width * height) / bitmap.getWidth();
                                                                    }

                                                                    LinearLayout.LayoutParams photoLayoutParams = (LinearLayout.LayoutParams) holder.attachmentphotoIv.getLayoutParams();
                                                                    photoLayoutParams.height = height;
                                                                    photoLayoutParams.width = width;

                                                                    holder.attachmentphotoIv.setLayoutParams(photoLayoutParams);
                                                                    holder.attachmentphotoIv.setImageBitmap(bitmap);
                                                                }
                                                            });

                                                    holder.attachmentphotoIv.setVisibility(View.VISIBLE);
                                                    holder.attachmentphotoIv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Album photos open the album viewer at the chosen
                                                            // photo, with the object's title and id.
                                                            if (object_type != null && object_type.equals("album") && object_id != null) {
                                                                // The thumbnail row was emptied at the start of this
                                                                // case and nothing was added to it, so indexOfChild
                                                                // returns -1 and the photo index comes out as 0.
                                                                int pos = holder.attachedPhotosLayout.indexOfChild(targetImageView) + 1;
                                                                Intent intent = new Intent(context, AlbumPhotosActivity.class);
                                                                intent.putExtra("photo_id", mDataset.get(holder.getAdapterPosition()).getPhoto_attachmentArrayList().get(pos).getPhoto_id());
                                                                intent.putExtra("subject_type", attachment_type);
                                                                intent.putExtra("title", objectTitle);
                                                                intent.putExtra("id", object_id);
                                                                context.startActivity(intent);
                                                            } else if (object_type != null && object_type.equals("storage_file") && object_id != null) {
                                                                int pos = holder.getAdapterPosition();
                                                                Feed mFeed = mDataset.get(pos);
                                                                Intent intent = new Intent(context, FullscreenImageViewActivity.class);
                                                                intent.putExtra("imageURL", mFeed.getPhoto_attachmentArrayList().get(0).getImage_main());
                                                                context.startActivity(intent);
                                                            } else {
                                                                // Any other object type opens the intent the feed's
                                                                // object supplies.
                                                                int pos = holder.getAdapterPosition();
                                                                Intent intent = mDataset.get(pos).getObject().getIntent();
                                                                context.startActivity(intent);
                                                            }

                                                            ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);

                                                        }
                                                    });


                                                } else {
                                                    holder.attachmentphotoIv.setVisibility(View.GONE);
                                                }
                                            } else {
                                                holder.attachmentphotoIv.setVisibility(View.GONE);
                                            }
                                            break;
                                        }
                                        case 2: {
                                            try {

                                                // Two photos sit side by side in the thumbnail row
                                                // instead of using the large image view.
                                                holder.attachmentphotoIv.setVisibility(View.GONE);
                                                holder.attachedPhotosLayout.setVisibility(View.VISIBLE);
                                                String object_id = photo_attachment.getObject_id();
                                                ImageView profileImageview = new ImageView(context);
                                                profileImageview.setPadding(1, 1, 1, 1);
                                                // The id is a random number from 0 to 9999, so two
                                                // generated views can end up with the same id.
                                                profileImageview.setId((int) (Math.random() * 10000));
                                                profileImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                // Width 0 with weight 1 splits the row evenly
                                                // between the two photos, each 300 pixels tall.
                                                LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(0, 300);
                                                photoLayoutParams.weight = 1;
                                                profileImageview.setLayoutParams(photoLayoutParams);

                                                Glide.with(context)
                                                        .load(photo_attachment.getImage_main())
                                                        .placeholder(R.drawable.ic_self_post_attachment_placeholder)
                                                        .into(profileImageview);
                                                holder.attachedPhotosLayout.addView(profileImageview);

                                                profileImageview.setTag(position);
                                                final String objectId = object_id;
                                                profileImageview.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        try {


                                                            int pos = (int) v.getTag();
                                                            Log.d("response pos", pos + " ");

                                                            Feed feed = mDataset.get(pos);
                                                            // The thumbnail's index in the row is also its
                                                            // attachment index: child 0 is photo 0 and child 1
                                                            // is photo 1.
                                                            int pos_2 = holder.attachedPhotosLayout.indexOfChild(profileImageview);

                                                            Intent intent = new Intent(context, AlbumPhotosActivity.class);
                                                            intent.putExtra("photo_id", feed.getPhoto_attachmentArrayList().get(pos_2).getPhoto_id());
                                                            intent.putExtra("subject_type", feed.getPhoto_attachmentArrayList().get(pos_2).getAttachment_type());
                                                            intent.putExtra("title", feed.getObject().getTitle());
                                                            intent.putExtra("id", objectId);
                                                            context.startActivity(intent);

                                                            ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        }
                                        default: {
                                            holder.attachedPhotosLayout.setVisibility(View.VISIBLE);
                                            // Three or more photos: the first fills the large
                                            // view, and up to three more go in the row beneath it.
                                            holder.attachmentphotoIv.setVisibility(View.VISIBLE);

                                            // The first photo fills the main image view, the next three go into the row below
                                            if (i == 0) {
                                                if (photo_attachment.getImage_main() != null) {
                                                    if (photo_attachment.getImage_main().length() > 5) {
                                                        final String objectId = photo_attachment.getObject_id();
                                                        Glide.with(context)
                                                                .load(photo_attachment.getImage_main())
                                                                .asBitmap()
                                                                .placeholder(R.drawable.ic_self_post_attachment_placeholder)
                                                                .into(new SimpleTarget<Bitmap>() {
                                                                    @Override
                                                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                                                        holder.attachmentphotoIv.setVisibility(View.VISIBLE);
                                                                        // The first photo is shown as a square the width of
                                                                        // the window and center-cropped, unlike the
                                                                        // aspect-preserving single-photo case.
                                                                        LinearLayout.LayoutParams photoLayoutParams = (LinearLayout.LayoutParams) holder.attachmentphotoIv.getLayoutParams();
                                                                        photoLayoutParams.height = getWindowWidth();
                                                                        photoLayoutParams.width = getWindowWidth();

                                                                        holder.attachmentphotoIv.setLayoutParams(photoLayoutParams);
                                                                        holder.attachmentphotoIv.setImageBitmap(bitmap);
                                                                        holder.attachmentphotoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                                    }
                                                                });

                                                        holder.attachmentphotoIv.setVisibility(View.VISIBLE);
                                                        holder.attachmentphotoIv.setTag(position);
                                                        holder.attachmentphotoIv.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    int pos = (int) v.getTag();
                                                                    Log.d("response pos", pos + " ");

                                                                    Feed feed = mDataset.get(pos);

                                                                    Intent intent = new Intent(context, AlbumPhotosActivity.class);
                                                                    // The viewer opens at the first photo, and
                                                                    // selectedPosition is set to 0 to match.
                                                                    intent.putExtra("photo_id", feed.getPhoto_attachmentArrayList().get(0).getPhoto_id());
                                                                    intent.putExtra("selectedPosition", 0);
                                                                    intent.putExtra("subject_type", feed.getPhoto_attachmentArrayList().get(0).getAttachment_type());
                                                                    intent.putExtra("title", feed.getObject().getTitle());
                                                                    intent.putExtra("id", objectId);
                                                                    context.startActivity(intent);

                                                                    ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        holder.attachmentphotoIv.setVisibility(View.GONE);
                                                    }
                                                } else {
                                                    holder.attachmentphotoIv.setVisibility(View.GONE);
                                                }
                                            }

                                            try {
                                                // Only attachments 1 to 3 get thumbnails; later ones
                                                // are never shown.
                                                if (i > 0 && i < 4) {
                                                    String object_id = photo_attachment.getObject_id();
                                                    ImageView profileImageview = new ImageView(context);
                                                    profileImageview.setPadding(2, 2, 2, 2);
                                                    profileImageview.setId((int) (Math.random() * 10000));
                                                    profileImageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                                    // The smaller thumbnails are 230 pixels tall, with
                                                    // weight 1 so the row is shared evenly.
                                                    LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(0, 230);
                                                    photoLayoutParams.weight = 1;
                                                    profileImageview.setLayoutParams(photoLayoutParams);
                                                    Glide.with(context)
                                                            .load(photo_attachment.getImage_main())
                                                            .placeholder(R.drawable.ic_self_post_attachment_placeholder)
                                                            .into(profileImageview);


                                                    profileImageview.setTag(position);

                                                    final String objectId = object_id;

                                                    profileImageview.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                int pos = (int) v.getTag();
                                                                Log.d("response pos", pos + " ");

                                                                Feed feed = mDataset.get(pos);
                                                                // Row child k shows attachment k + 1 because
                                                                // attachment 0 sits in the large view: the second
                                                                // thumbnail (child 1) opens attachment 2.
                                                                int pos_2 = holder.attachedPhotosLayout.indexOfChild(profileImageview) + 1;

                                                                Intent intent = new Intent(context, AlbumPhotosActivity.class);
                                                                intent.putExtra("photo_id", feed.getPhoto_attachmentArrayList().get(pos_2).getPhoto_id());
                                                                intent.putExtra("subject_type", feed.getPhoto_attachmentArrayList().get(pos_2).getAttachment_type());
                                                                intent.putExtra("title", feed.getObject().getTitle());
                                                                intent.putExtra("id", objectId);
                                                                context.startActivity(intent);

                                                                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }
                                                    });

                                                    // With more than four photos, the fourth slot gets a
                                                    // counter tile instead of a plain thumbnail, and the
                                                    // thumbnail built above is not added.
                                                    if (i == 3 && (photo_attachmentArrayList.size() > 4)) {
                                                        RelativeLayout rlMain = (RelativeLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.image_counter_view, null);
                                                        TextView tvCounter = (TextView) rlMain.findViewById(R.id.tvCounter);
                                                        ImageView imgView = rlMain.findViewById(R.id.ivLogo);
                                                        Glide.with(context)
                                                                .load(photo_attachment.getImage_main())
                                                                .placeholder(R.drawable.ic_self_post_attachment_placeholder)
                                                                .into(imgView);

                                                        // Shows how many photos are left out: seven photos
                                                        // give "+3".
                                                        tvCounter.setText("+" + (photo_attachmentArrayList.size() - 4));
                                                        try {


                                                            rlMain.setPadding(2, 2, 2, 2);
                                                            holder.attachedPhotosLayout.addView(rlMain);
                                                            holder.attachedPhotosLayout.setTag(position);
                                                            rlMain.setTag(position);

                                                            // The tile was inflated without a parent, so addView
                                                            // gives it default LinearLayout parameters. They are
                                                            // then set to the same 0-width, 230-pixel, weight-1
                                                            // size as the plain thumbnails.
                                                            LinearLayout.LayoutParams rlLayoutParams = (LinearLayout.LayoutParams) rlMain.getLayoutParams();
                                                            rlLayoutParams.width = 0;
                                                            rlLayoutParams.height = 230;
                                                            rlLayoutParams.weight = 1;
                                                            rlMain.setLayoutParams(rlLayoutParams);
                                                            holder.attachedPhotosLayout.setTag(position);
                                                            rlMain.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    try {
                                                                        int pos_main = (int) v.getTag();
                                                                        Log.d("response pos", pos_main + " ");

                                                                        Feed feed = mDataset.get(pos_main);
                                                                        // The counter tile is the third child, so it opens
                                                                        // attachment 3.
                                                                        int pos_2 = holder.attachedPhotosLayout.indexOfChild(rlMain) + 1;

                                                                        Intent intent = new Intent(context, AlbumPhotosActivity.class);
                                                                        intent.putExtra("photo_id", feed.getPhoto_attachmentArrayList().get(pos_2).getPhoto_id());
                                                                        intent.putExtra("subject_type", feed.getPhoto_attachmentArrayList().get(pos_2).getAttachment_type());
                                                                        intent.putExtra("title", feed.getObject().getTitle());
                                                                        intent.putExtra("id", objectId);
                                                                        context.startActivity(intent);

                                                                        ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            });

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        // For the second and third thumbnails, or the fourth
                                                        // when there are exactly four photos.
                                                        try {
                                                            holder.attachedPhotosLayout.addView(profileImageview);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else {
                                holder.attachmentphotoIv.setVisibility(View.GONE);
                            }


                        } else {
                            // A feed with no attachments hides the large image; the thumbnail row
                            // was already emptied above.
                            holder.attachmentphotoIv.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // Any failure in the photo setup hides the large image, but thumbnails
                        // already added to the row stay.
                        holder.attachmentphotoIv.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    break;
                }
                case 3: {

                    //Video Layout
                    holder.objectCardView.setTag(position);
                    // Video cards share the plugin handling: tapping the card goes to onClick, and
                    // the content comes from setActionType.
                    holder.objectCardView.setOnClickListener(this);

                    //Update Action Type
                    setActionType(feed, holder);
                    break;
                }
                case 5: {


                    holder.objectCardView.setTag(position);
                    // Poll cards route taps through onClick, but their title and description are
                    // set inline instead of through setActionType.
                    holder.objectCardView.setOnClickListener(this);

                    //Poll Layout
                    objectModel = feed.getObject();

                    //Set Title

                    try {
                        if (objectModel.getTitle() != null) {
                            holder.objectTitle.setText(objectModel.getTitle() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //Set Description

                    try {
                        if (objectModel.getDescription() != null) {

                            String objectDescription = objectModel.getDescription();
                            // Unlike the music and plugin cases, the raw HTML is cut at 270
                            // characters before it is parsed, so the cut can fall inside a tag.
                            if (objectDescription.length() > 270) {
                                objectDescription = objectDescription.substring(0, 270) + "... Read More >>";
                            }

                            holder.objectDescriptionTv.setText(Html.fromHtml(objectDescription) + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
                case 6: {

                    //link Layout
                    //Attachment Layout
                    String postAttachmentDescription;
                    // Link cards show only the first attachment's description; a feed with no
                    // attachments leaves the text from the holder's previous bind.
                    if (feed.getAttachment_count() > 0) {
                        try {
                            photo_attachmentArrayList = mDataset.get(holder.getAdapterPosition()).getPhoto_attachmentArrayList();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Text longer than 270 characters is cut to 270 and ends with "...
                            // Read More >>".
                            postAttachmentDescription = photo_attachmentArrayList.get(0).getmAttachmentDesc();
                            if (postAttachmentDescription.length() > 270) {
                                postAttachmentDescription = postAttachmentDescription.substring(0, 270) + "... Read More >>";
                            }
                            holder.objectDescriptionTv.setText(Html.fromHtml(postAttachmentDescription) + "");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }
                // The default layout has no type-specific content.
                case 4: {
                    break;
                }
                default: {
                    break;
                }
            }


            //All Layouts common components

            try {

                // The raw server date is shown first so that something appears even if the
                // formatting below fails.
                holder.dateTV.setText(feed.getDate());
                String myDate = feed.getDate().trim();
                Date date = null;
                Log.d("received Date: ", position + " " + feed.getDate().trim());

                try {
                    // Both formats use the same pattern; only the first is switched to UTC, and
                    // the second keeps the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The server's time is read as UTC and written back in the device's zone.
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                    try {
                        date = sdf.parse(myDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        Log.d("date: ", String.valueOf(date));
                        holder.dateTV.setText(feed.getDate());
                        date = null;
                    }

                    if (date != null) {

                        myDate = sdf2.format(date);

                    } else {
                        // An empty string makes the next parse throw ParseException, and the outer
                        // catch then shows the raw date.
                        myDate = "";
                    }

                    // Re-reading the device-zone text in the same zone gives back the instant
                    // parsed above.
                    Date date_time = sdf2.parse(myDate);

                    // Adds 1000 × 60 × 60 × 5 = 18,000,000 ms (five hours) to the instant before
                    // TimeSince turns it into relative text.
                    String formateDateFromstring = TimeSince.getTimeAgo(date_time.getTime() + (1000l * 60 * 60 * 5), context);
                    holder.dateTV.setText(formateDateFromstring + "");

                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.dateTV.setText(feed.getDate());
                }

                try {
                    // The heading view belongs to the Feed and can still be attached to a holder
                    // that showed this row before. A View can have only one parent, so it is
                    // detached first.
                    if (feed.getAction_type_body().getParent() != null) {
                        Log.d("response task", "Already Has Parent");
                        ((ViewGroup) feed.getAction_type_body().getParent()).removeView(feed.getAction_type_body());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Replaces the holder's heading with this feed's prebuilt heading view. If
                    // that throws, the plain user name is shown instead.
                    holder.feedHeadingLayout.removeAllViews();
                    holder.feedHeadingLayout.addView(feed.getAction_type_body());
                    holder.userName_tv.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.userName_tv.setVisibility(View.VISIBLE);
                    // Anonymous posts show a fixed label in place of the display name.
                    if (feed.getAnonymous() == 1) {
                        holder.userName_tv.setText("Anonymous MentionsUser");
                    } else {
                        holder.userName_tv.setText(feed.getDisplayname());
                    }

                }

                // With mentions integration on, the body text comes from the feed's mentions view,
                // and the plain text view is kept only for link posts.
                String integrate_mentions = MainActivity.retrievePrefVal("integrate_mentions");
                if (integrate_mentions.equalsIgnoreCase("true")) {

                    try {
                        // The plain text view is used only for self-link posts or shared links
                        // when mentions are integrated.
                        if (feed.getType().equalsIgnoreCase("post_self_link") || feed.getShare_type().equalsIgnoreCase("core_link")) {
                            String myTextPost = feed.getBody();
                            // Blank bodies and bodies containing "is now friends with" hide the
                            // text view.
                            if (myTextPost.trim().length() > 0 && !myTextPost.contains("is now friends with")) {
                                holder.postTV.setVisibility(View.VISIBLE);
                                // The original colors are restored first, because a recycled
                                // holder may still have the link color from a link post.
                                holder.postTV.setTextColor(holder.postTVColors);
                                holder.postTV.setText("" + Html.fromHtml(myTextPost).toString());
                                if (feed.getType().equalsIgnoreCase("post_self_link") || feed.getShare_type().equalsIgnoreCase("core_link")) {
                                    holder.postTV.setTextColor(context.getResources().getColor(R.color.feed_link_color));
                                }

                            } else {
                                holder.postTV.setVisibility(View.GONE);
                            }


                        } else {
                            holder.postTV.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.postTV.setVisibility(View.GONE);
                    }

                    try {

                        try {
                            // Same single-parent rule as the heading: the Feed's mentions view is
                            // detached from any earlier holder before being added here.
                            if (feed.getMentions_body().getParent() != null) {
                                Log.d("response task", "Already Has Parent");
                                ((ViewGroup) feed.getMentions_body().getParent()).removeView(feed.getMentions_body());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            holder.mFeedBodyLayout.removeAllViews();
                            holder.mFeedBodyLayout.addView(feed.getMentions_body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without mentions integration, every post with a non-blank body shows it as
                    // plain text, and link posts are tinted with the link color.
                    try {
                        String myTextPost = feed.getBody();
                        if (myTextPost.trim().length() > 0 && !myTextPost.contains("is now friends with")) {
                            holder.postTV.setVisibility(View.VISIBLE);
                            holder.postTV.setTextColor(holder.postTVColors);
                            holder.postTV.setText("" + Html.fromHtml(myTextPost).toString());
                            if (feed.getType().equalsIgnoreCase("post_self_link") || feed.getShare_type().equalsIgnoreCase("core_link")) {
                                holder.postTV.setTextColor(context.getResources().getColor(R.color.feed_link_color));
                            }

                        } else {
                            holder.postTV.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.postTV.setVisibility(View.GONE);
                    }

                }

                holder.postTV.setTag(position);
                // Only link posts react to a tap on the text, opening the post's link in the
                // in-app browser with the body as the title.
                holder.postTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int pos = (int) v.getTag();
                        Feed feed = mDataset.get(pos);
                        if (feed.getType().equalsIgnoreCase("post_self_link") || feed.getShare_type().equalsIgnoreCase("core_link")) {
                            Intent intent = new Intent(context, WebBrowser.class);
                            intent.putExtra("title", feed.getBody());
                            intent.putExtra("subject_type", "link");
                            intent.putExtra("url", feed.getPostSelfLink());
                            context.startActivity(intent);

                            ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                        }

                    }
                });

                try {

                    // An empty profile image address loads the bundled profile picture with a
                    // circle transform instead.
                    if (subject.getImage_profile().length() > 0) {
                        Picasso.with(context).load(subject.getImage_profile()).placeholder(R.drawable.profile).into(holder.userIV);
                    } else {
                        Picasso.with(context).load(R.drawable.profile).transform(new CircleTransform()).into(holder.userIV);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The avatar border uses the header color; an unreadable color string keeps
                    // the existing border.
                    holder.userIV.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // The counts bar is hidden only when both counts are below 1; otherwise each
                    // count shows only when it is above 0.
                    if (feed.getComment_count() < 1 && feed.getLike_count() < 1) {
                        holder.rlCounts.setVisibility(View.GONE);
                    } else {
                        holder.rlCounts.setVisibility(View.VISIBLE);

                        try {

                            if (feed.getComment_count() > 0) {
                                holder.liCommentCount.setVisibility(View.VISIBLE);
                                holder.commentCountTv.setText(feed.getComment_count() + "");
                            } else {
                                holder.liCommentCount.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.liCommentCount.setVisibility(View.GONE);
                        }

                        try {

                            if (feed.getLike_count() > 0) {
                                holder.liLikesCount.setVisibility(View.VISIBLE);
                                holder.likeCountTV.setText(feed.getLike_count() + "");
                            } else {
                                holder.liLikesCount.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.liLikesCount.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                //Footer Buttons OnClick click listener

                try {
                    // Share, popup and delete tags hold the row position, while like and comment
                    // tags hold the feed's action id; the listeners read them accordingly.
                    holder.shareBtn.setTag(position);
                    holder.popupMenu.setTag(position);
                    holder.likeBtn.setTag(feed.getAction_id());
                    holder.deleteBtn.setTag(position);
                    holder.commentBtn.setTag(feed.getAction_id());
                    holder.commentCountTv.setTag(feed.getAction_id());

                    // Records the bound position in clickedPosition before commentClick starts the
                    // comments screen for result.
                    holder.commentBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            commentClick(v);
                        }
                    });

                } catch (Exception noTaskError) {
                    noTaskError.printStackTrace();
                }

                //clicking on  like & comments images
                try {
                    // Tapping the likes count goes to onClick's liLikesCount branch, which reads
                    // the action id from this tag.
                    holder.liLikesCount.setTag(feed.getAction_id());
                    holder.liLikesCount.setOnClickListener(this);

                    holder.liCommentCount.setTag(feed.getAction_id());

                    holder.liCommentCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickedPosition = position;
                            commentClick(v);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                //PopupMenu

                if (feed.getGutterFeedMenuses() != null) {
                    // The gutter button shows whenever the feed has a menu list at all, even an
                    // empty one.
                    holder.popupMenu.setVisibility(View.VISIBLE);
                } else {
                    holder.popupMenu.setVisibility(View.GONE);
                }

                holder.popupMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The position comes from the tag, so a recycled button always opens the
                        // menu of the row it was last bound to.
                        final int pos = (int) v.getTag();

                        action_id = String.valueOf(mDataset.get(pos).getAction_id());

                        type = mDataset.get(pos).getObject_type();

                        Log.d("response action_id", action_id + " type: " + type);

                        // Anchored to this holder's button; the popup_menu resource is inflated
                        // first and the feed's own entries are added after it.
                        PopupMenu popup = new PopupMenu(context, holder.popupMenu);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater()
                                .inflate(R.menu.popup_menu, popup.getMenu());

                        // Each entry's item id and order are its index in the gutter list, which
                        // lets the click handler map an item back to its entry.
                        for (int i = 0; i < mDataset.get(pos).getGutterFeedMenuses().size(); i++) {
                            popup.getMenu().add(1, i, i, mDataset.get(pos).getGutterFeedMenuses().get(i).getLabel() + " ");
                        }

                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                // The item id is used as an index into the gutter list.
                                final int position = item.getItemId();
                                Log.d("response", "Item Id/Position: " + position);

                                gutterFeedMenus = new GutterFeedMenus();
                                try {

                                    gutterFeedMenus = mDataset.get(pos).getGutterFeedMenuses().get(position);
                                    Log.d("response", "Item Title: " + gutterFeedMenus.getLabel() + " action_id:" + action_id);

                                    // Only the "delete_feed" and "report_feed" entry names do
                                    // anything; any other name falls through with no action.
                                    switch (gutterFeedMenus.getName()) {
                                        case "delete_feed": {
                                            Log.d("response", "delete: url" + gutterFeedMenus.getUrl() + " action_id: " + action_id);

                                            // The position is copied for the confirm button so it
                                            // deletes the row the menu was opened on.
                                            final int mPosition = pos;

                                            try {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                LayoutInflater inflater = (LayoutInflater) context
                                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View dialogView = inflater.inflate(R.layout.action_confirmation_dialog, null);

                                                builder.setView(dialogView);
                                                final Dialog dialog = builder.create();
                                                // A transparent window lets the dialog layout's own
                                                // rounded shape show instead of the default dialog
                                                // frame.
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
                                                TextView tvDescription = dialogView.findViewById(R.id.tvDescription);
                                                Button btnSend = dialogView.findViewById(R.id.btnSend);
                                                TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

                                                ((MainActivity) context).setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                                                ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                                                ((MainActivity) context).setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

                                                btnSend.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // The row is removed locally before the delete
                                                        // request is sent, so it disappears whether or not
                                                        // the request succeeds.
                                                        mDataset.remove(mPosition);
                                                        notifyItemRemoved(mPosition);
                                                        notifyDataSetChanged();

                                                        try {
                                                            ((MainActivity) context).likeUnlikeDelete(action_id, context, "activity/delete", "", "", "", dialog);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        // The dialog is cancelled right after the request
                                                        // call; the dialog is also handed to
                                                        // likeUnlikeDelete.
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
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            break;
                                        }

                                        case "report_feed": {

                                            String oneItem_url = "report_feed: url" + gutterFeedMenus.getUrl() + " action_id: " + action_id;
                                            Log.d("response ", oneItem_url + " ");

                                            // Assigns the shared builder field rather than a local
                                            // builder.
                                            builder = new AlertDialog.Builder(context);
                                            LayoutInflater inflater = (LayoutInflater) context
                                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                            View dialogView = inflater.inflate(R.layout.report_layout, null);

                                            builder.setView(dialogView);
                                            final Dialog dialog = builder.create();
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                            // The spinner's selected position indexes this array,
                                            // so a position of 5 or higher would throw.
                                            final String[] categories = new String[]{
                                                    "spam",
                                                    "abuse",
                                                    "inappropriate",
                                                    "licensed",
                                                    "other"
                                            };


                                            Spinner categorySpinner = dialogView.findViewById(R.id.categorySpinner);
                                            Button btnSend = dialogView.findViewById(R.id.btnSend);
                                            TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

                                            final EditText input = (EditText) dialogView.findViewById(R.id.descriptionTv);
                                            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                                                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                                           int position, long id) {


                                                    // category keeps the last selected value, even from
                                                    // an earlier report dialog, until the spinner
                                                    // reports a selection.
                                                    category = categories[position];

                                                    Log.d("response ", "Category " + category);
                                                }

                                                @Override
                                                public void onNothingSelected(AdapterView<?> arg0) {

                                                }

                                            });

                                            ((MainActivity) context).setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                                            ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                                            ((MainActivity) context).setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

                                            btnSend.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    description = input.getText().toString();
                                                    // An empty description shows a toast and keeps the
                                                    // dialog open.
                                                    if (description.length() == 0) {
                                                        Toast.makeText(context, "Description can't be empty", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // The report is sent only when the host is a
                                                        // HomeScreen; otherwise nothing happens after the
                                                        // description check.
                                                        if (context instanceof HomeScreen) {
                                                            try {
                                                                ((MainActivity) context).reportFeedMenu(context, gutterFeedMenus, category, description, dialog);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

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
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // The click counts as handled even when looking up or acting
                                    // on the entry throws.
                                    return true;
                                }
                                return true;


                            }
                        });


                        popup.show();//showing popup menu

                    }
                });


                /**Set Can Like, Comment and Share Button Exists Or not.*/

                if (!feed.getCan_comment().equalsIgnoreCase("false") && !feed.getCan_comment().equals("0") || (!feed.getCan_share().equalsIgnoreCase("false")) && !feed.getCan_share().equalsIgnoreCase("0")) {
                    holder.llFooter.setVisibility(View.VISIBLE);
                } else {

                    holder.llFooter.setVisibility(View.GONE);
                }


                try {
                    // Like and comment share a single permission: when commenting is off, both
                    // buttons are hidden.
                    if (feed.getCan_comment().equals("0") || feed.getCan_comment().equalsIgnoreCase("false")) {
                        holder.commentBtn.setVisibility(View.GONE);
                        holder.likeBtn.setVisibility(View.GONE);

                    } else {

                        holder.commentBtn.setVisibility(View.VISIBLE);

                        holder.likeBtn.setVisibility(View.VISIBLE);

                        try {
                            //is_like value 1 is like
                            Log.d("like: ", feed.getIs_like() + " " + "ttt");
                            // is_like "1" shows Unlike and "0" shows Like. Any other value leaves
                            // the label the recycled holder already had.
                            if (feed.getIs_like().equals("1")) {
                                holder.tvFooterLike.setText("Unlike");
                            } else if (feed.getIs_like().equals("0")) {
                                holder.tvFooterLike.setText("Like");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("response", " Like Button with");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Toggles the like for this row, based on the label the user sees.
                holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        // The like button's tag is the feed's action id, so the "pos" read here is
                        // really that id.
                        String action_id = String.valueOf(pos);

                        Log.d("response like ", "button clicked action_id" + action_id);

                        // The current label decides the request: "Like" sends a like, and any
                        // other text sends an unlike.
                        String likeTxt = holder.tvFooterLike.getText().toString();


                        // Plays a click sound once; the player is released when playback finishes.
                        MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.click);
                        mMediaPlayer.setLooping(false);
                        mMediaPlayer.start();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer
                                .OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        // Updates use the position captured at bind time, not the tag.
                        int likeCount = mDataset.get(position).getLike_count();

                        if (likeTxt.equalsIgnoreCase("like")) {
                            try {
                                ((MainActivity) context).likeUnlikeDelete(action_id, context, "activity/like", "", holder.likeBtn);
                                mDataset.get(position).setIs_like("1");
                                // The like state and count change locally right after the request
                                // call, without waiting for a response: 4 likes become 5.
                                mDataset.get(position).setLike_count(likeCount + 1);
                                updatesActivityFeedFragment.setLikeUnLikeAnimation(true);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                ((MainActivity) context).likeUnlikeDelete(action_id, context, "activity/unlike", "", holder.likeBtn);
                                mDataset.get(position).setIs_like("0");
                                // The unlike path mirrors the like path: the count drops by one
                                // and is_like becomes "0".
                                mDataset.get(position).setLike_count(likeCount - 1);
                                updatesActivityFeedFragment.setLikeUnLikeAnimation(false);

                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        }

                        // Rebinding every row refreshes the label, the count and the counts bar
                        // from the updated Feed.
                        notifyDataSetChanged();

                    }


                });


                try {
                    /**Set Can Share Button Exists Or not.*/


                    if (feed.getCan_share().equals("0") || feed.getCan_share().equalsIgnoreCase("false")) {
                        holder.shareBtn.setVisibility(View.GONE);

                    } else {
                        holder.shareBtn.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row position from the tag identifies the feed inside both share
                        // options.
                        final int pos = (int) v.getTag();

                        //Creating the instance of PopupMenu
                        android.widget.PopupMenu popup = new android.widget.PopupMenu(context, holder.shareBtn);
                        //Inflating the Popup using xml file
                        popup.getMenuInflater()
                                .inflate(R.menu.sharing_menu, popup.getMenu());
                        //registering popup with OnMenuItemClickListener
                        popup.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.shareOnWall: {
                                        //Handle the click on share on wall
                                        action_id = String.valueOf(mDataset.get(pos).getAction_id());
                                        type = mDataset.get(pos).getType();
                                        Log.d("response action_id", action_id + "");

                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                        LayoutInflater inflater = (LayoutInflater) context
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        View dialogView = inflater.inflate(R.layout.feed_share_dialog, null);
                                        builder.setView(dialogView);
                                        final Dialog dialog = builder.create();
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        final EditText etDescription = dialogView.findViewById(R.id.etDescription);
                                        Button btnSend = dialogView.findViewById(R.id.btnSend);
                                        TextView tvCancel = dialogView.findViewById(R.id.tvCancel);

                                        ((MainActivity) context).setGradientDrawableBorderColor(dialogView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                                        ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                                        ((MainActivity) context).setGradientDrawableShapeColor(dialogView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

                                        btnSend.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                m_Text = etDescription.getText().toString();
                                                Log.d("response action_id", action_id + " Message: " + m_Text + " type: " + type);

                                                // Share id and share type are read again when Send
                                                // is pressed. The local type here hides the field of
                                                // the same name.
                                                String share_id = mDataset.get(pos).getShare_id();
                                                String type = mDataset.get(pos).getShare_type();
                                                // The typed message can be empty; no check is made
                                                // before sharing.
                                                shareFeedItem(share_id, m_Text, type, action_id, dialog);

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
                                    }
                                    case R.id.shareOutside: {
                                        //Handle the click on share outside

                                        String url = mDataset.get(pos).getObject().getmContentUrl();
                                        action_id = String.valueOf(mDataset.get(pos).getAction_id());

                                        // Feeds whose object type is "user" get the action
                                        // appended, so "profile/7" with action 42 becomes
                                        // "profile/7/action_id/42".
                                        if (mDataset.get(pos).getObject_type().equalsIgnoreCase("user")) {
                                            url = url + "/action_id/" + action_id;
                                        }

                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.setType("text/plain");

                                        // The flag is added to the send intent itself; the system
                                        // chooser wraps it.
                                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                                        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                                        context.startActivity(Intent.createChooser(sendIntent, "Share URL via..."));
                                        ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);

                                        break;
                                    }

                                }
                                // Returning false reports the item as not consumed, even after its
                                // action has run.
                                return false;
                            }
                        });

                        popup.show();//showing popup menu


                    }


                });


                try {
                    // The avatar's tag is the row position, and onClick's user_iv branch uses it
                    // to find the poster.
                    holder.userIV.setTag(position);
                    holder.userIV.setOnClickListener(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // An exception escaping any of the unguarded steps above skips the rest of the
                // common setup, but the fade below still runs.
                e.printStackTrace();
            }

            // Called last, so a row fades in only after its content is bound.
            setFadeAnimation(holder.itemView, position);

        }

    }

    /**
     * Here is the key method to apply the animation
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Slides the view in from a left-push animation under the same lastPosition rule as
            // setFadeAnimation, and shares that field with it.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private void setFadeAnimation(View view, int position) {
        // Only positions beyond any already animated fade in: after rows 0 to 5 are bound,
        // scrolling back to row 3 does not animate it again.
        if (position > lastPosition) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(FADE_DURATION);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }


    /**
     * Passes the share to the hosting activity with the "activity/share" endpoint; failures are
     * only logged.
     */
    private void shareFeedItem(String share_id, String share_message, String type, String action_id, Dialog dialog) {
        try {
            ((MainActivity) context).shareFeed(share_id, context, "activity/share", share_message, type, action_id, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the object card's title, description and picture. The picture comes from the object's
     * normal image, or else from the first photo attachment.
     */
    private void setActionType(Feed feed, ViewHolder holder) {
        final String type = feed.getType();

        try {

            objectModel = feed.getObject();

            //Set Title

            try {
                // The title is made visible even when it is null, in which case the previous text
                // stays.
                holder.objectTitle.setVisibility(View.VISIBLE);
                if (objectModel.getTitle() != null) {
                    holder.objectTitle.setText(objectModel.getTitle() + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Set Description

            try {
                if (objectModel.getDescription() != null) {

                    holder.objectDescriptionTv.setVisibility(View.VISIBLE);
                    String objectDescription = Html.fromHtml(objectModel.getDescription()).toString();
                    // HTML is stripped before cutting, so 270 counts visible characters; the cut
                    // text is then passed through Html.fromHtml again.
                    if (objectDescription.length() > 270) {
                        objectDescription = objectDescription.substring(0, 270) + "... Read More >>";
                    }
                    holder.objectDescriptionTv.setText(Html.fromHtml(objectDescription) + "");
                } else {
                    holder.objectDescriptionTv.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.objectDescriptionTv.setVisibility(View.GONE);
            }

            //Set Image

            if (objectModel.getImage_normal() != null && !objectModel.getImage_normal().equals("") && !feed.getShare_type().equals("video")) {
                // The object's own image is used unless it is missing or empty, or the feed's
                // share type is "video".
                holder.objectProfileImage.setImageBitmap(null);
                holder.objectProfileImage.setVisibility(View.VISIBLE);
                // Cancels this holder's earlier image request so a slow load for a previous row
                // can't overwrite the new picture.
                if (holder.objectImageTarget != null) {
                    Glide.clear(holder.objectImageTarget);
                }

                holder.objectImageTarget = Glide.with(context)
                        .load(objectModel.getImage_normal())
                        .asBitmap()
                        .placeholder(R.drawable.ic_video_placeholder)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                // Same fit-to-width scaling as the single photo: a 1080-pixel
                                // window with a 1280×720 bitmap gives 1080 × 720 / 1280 = 607.
                                int width = getWindowWidth();

                                int height = bitmap.getWidth();

                                if (height > 0) {
                                    height = bitmap.getHeight();
                                    height = (width * height) / bitmap.getWidth();
                                }

                                RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) holder.objectProfileImage.getLayoutParams();
                                photoLayoutParams.height = height;
                                photoLayoutParams.width = width;

                                holder.objectProfileImage.setLayoutParams(photoLayoutParams);
                                holder.objectProfileImage.setImageBitmap(bitmap);
                            }
                        });
            } else {


                // Falls back to the first photo attachment; an empty list hides the picture.
                photo_attachmentArrayList = feed.getPhoto_attachmentArrayList();
                if (photo_attachmentArrayList.size() > 0) {

                    // The picture is hidden only when the first attachment has no image and is not
                    // a video; a video without an image keeps it visible with the placeholder.
                    if (photo_attachmentArrayList.get(0).getImage_main() == null && !photo_attachmentArrayList.get(0).getObject_type().equals("video")) {
                        holder.objectProfileImage.setVisibility(View.GONE);
                    } else {
                        holder.objectProfileImage.setVisibility(View.VISIBLE);
                    }
                    holder.objectProfileImage.setImageBitmap(null);

                    // The load is started even when the view was just hidden, and its result
                    // resizes the view all the same.
                    Glide.with(context)
                            .load(photo_attachmentArrayList.get(0).getImage_main())
                            .asBitmap()
                            .placeholder(R.drawable.ic_video_placeholder)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                                    int width = getWindowWidth();

                                    int height = bitmap.getWidth();

                                    if (height > 0) {
                                        height = bitmap.getHeight();
                                        height = (width * height) / bitmap.getWidth();
                                    }

                                    RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) holder.objectProfileImage.getLayoutParams();
                                    photoLayoutParams.height = height;
                                    photoLayoutParams.width = width;
                                    holder.objectProfileImage.setLayoutParams(photoLayoutParams);
                                    holder.objectProfileImage.setImageBitmap(bitmap);

                                }
                            });
                } else {
                    holder.objectProfileImage.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            // On any failure all three object views are hidden, then the object's normal image is
            // loaded into the hidden picture view.
            e.printStackTrace();
            holder.objectProfileImage.setVisibility(View.GONE);
            holder.objectTitle.setVisibility(View.GONE);
            holder.objectDescriptionTv.setVisibility(View.GONE);
            holder.objectProfileImage.setImageBitmap(null);
            Glide.with(context)
                    .load(objectModel.getImage_normal())
                    .asBitmap()
                    .placeholder(R.drawable.ic_video_placeholder)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

                            int width = getWindowWidth();

                            int height = bitmap.getWidth();

                            if (height > 0) {
                                height = bitmap.getHeight();
                                height = (width * height) / bitmap.getWidth();
                            }

                            RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) holder.objectProfileImage.getLayoutParams();
                            photoLayoutParams.height = height;
                            photoLayoutParams.width = width;
                            holder.objectProfileImage.setLayoutParams(photoLayoutParams);
                            holder.objectProfileImage.setImageBitmap(bitmap);

                        }
                    });

        }
    }

    /**
     * Asks for confirmation, then removes the row locally and sends the delete request for its
     * action id.
     */
    private void deleteActivityComment(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Authentication!");
        alert.setIcon(R.drawable.warning);


        alert.setMessage("Are you sure you want to delete this activity?");

        feed = new Feed();
        feed = mDataset.get(position);
        // The action id is read when the dialog is built, so the confirm button deletes that
        // action even if the list changes meanwhile.
        final int action_id = feed.getAction_id();

        alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The position captured when the dialog was built is removed, and only that item
                // is notified, rather than redrawing every row.
                mDataset.remove(position);
                notifyItemRemoved(position);

                try {
                    ((MainActivity) context).likeUnlikeDelete(String.valueOf(action_id), context, "activity/delete", "", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();


    }


    @Override
    public int getItemCount() {
        // The count includes ad, retry and no-data rows, since they are ordinary entries in
        // mDataset.
        return mDataset.size();
    }

    /**
     * Returns the display width in pixels from display metrics, as a float.
     */
    public float getWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        return width;
    }

    /**
     * Uses the ratio a / b, or a / width when b is wider than width, and multiplies it back by the
     * width used. For a = 600, b = 800, width = 1080: 600 / 800 = 0.75, b is not wider, so 0.75 ×
     * 800 = 600.
     */
    private int getAspectHeight(int a, int b, int width) {

        double aspectRatio = (double) (a * 1.0) / (double) (b);
        if (b > width) {
            aspectRatio = (double) (a * 1.0) / (double) (width);
            b = width;
        }
        return (int) (aspectRatio * b);
    }

    /**
     * Caps a at height: for a = 1200, b = 800, height = 400, the ratio becomes 400 / 800 = 0.5 and
     * a becomes 400, giving 200.
     */
    private int getAspectWidth(int a, int b, int height) {

        double aspectRatio = (double) (a * 1.0) / (double) (b);

        if (a > height) {
            aspectRatio = (double) (height * 1.0) / (double) (b);
            a = height;
        }
        return (int) (aspectRatio * a);
    }

    /**
     * Window width in pixels from the default display; every fit-to-width image calculation uses
     * it.
     */
    private int getWindowWidth() {
        Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;

        return width;
    }

    /**
     * Window height in pixels from the default display.
     */
    public int getWindowHeight() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int height = size.y;
        return height;
    }

    /**
     * Copies the bounds of the button's first non-null compound drawable onto the given drawable;
     * a button with none gives a 40×40 box at the origin.
     */
    public Drawable setBounds(Button button, Drawable drawable) {

        Drawable[] drawables = button.getCompoundDrawables();
        Rect newBounds = new Rect(0, 0, 40, 40);

        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                newBounds = drawables[i].getBounds();
                break;
            }
        }
        drawable.setBounds(newBounds);
        return drawable;
    }


    /**
     * Picasso target that sizes targetImageView to the loaded bitmap. Portrait images get a fixed
     * 400-pixel height, and others are scaled against the window width.
     */
    Target targetImage = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            LinearLayout.LayoutParams photoLayoutParams;
            // A 1200-tall, 800-wide bitmap is portrait, so getAspectWidth(1200, 800, 400) gives
            // 200, and the view becomes 200 × 400.
            if (isPortrait(height, width)) {

                photoLayoutParams = new LinearLayout.LayoutParams(getAspectWidth(height, width, 400), 400);
            } else {
                // For non-portrait bitmaps the view width is left to wrap content, and only the
                // height is computed.
                height = getAspectHeight(height, width, getWindowWidth());
                photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            }

            photoLayoutParams.weight = 1;
            photoLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            targetImageView.setLayoutParams(photoLayoutParams);

            targetImageView.setImageBitmap(bitmap);
        }

        private boolean isPortrait(int height, int width) {
            return height > width;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Opens the comments screen for the action id stored in the view's tag, which must be an
     * Integer.
     */
    public void commentClick(View view) {
        int pos = (int) view.getTag();
        int vId = view.getId();
        // The tag is the action id, not a position, so it is sent on as a string.
        String action_id = String.valueOf(((Integer) view.getTag()).intValue());
        Log.d("response action_id", action_id + " ");


        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra("action_id", action_id);
        intent.putExtra("url", "activity/likes-comments");
        intent.putExtra("urlpostcomment", "activity/comment");
        // Started through the fragment with request code 101; the caller sets clickedPosition
        // beforehand.
        updatesActivityFeedFragment.startActivityForResult(intent, 101);
        ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);


    }

    @Override
    public void onClick(View view) {
        // The tag is cast before the switch, so every view routed here needs an Integer tag: an
        // action id for the likes count, and a position for the avatar and the object card.
        int pos = (int) view.getTag();
        int vId = view.getId();


        switch (vId) {
            case R.id.liLikesCount: {

                // For the likes area the tag holds the action id, which is what LikesActivity
                // receives.
                String action_id = String.valueOf(((Integer) view.getTag()).intValue());
                Log.d("response action_id", action_id + " ");


                Intent intent = new Intent(context, LikesActivity.class);
                intent.putExtra("action_id", action_id);
                intent.putExtra("url", "activity/likes-comments");


                context.startActivity(intent);

                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                break;
            }

            case R.id.user_iv: {
                Log.d("response ", "user IV clicked");
                try {
                    int pos2 = (int) view.getTag();
                    subject = mDataset.get(pos2).getSubject();
                    // Anonymous posts (anonymous == 1) open no profile unless the feed is flagged
                    // as admin.
                    if (mDataset.get(pos2).is_admin() == false && mDataset.get(pos2).getAnonymous() == 1) {

                        Log.d("response ", "You can't visit anonumous post" );


                    } else {
                        String user_id = subject.getUser_id();
                        Log.d("response ", "user_id: " + user_id);


                        Log.d("response user_id", user_id + " rece");
                        Intent intent;
                        Bundle in = new Bundle();
                        // The profile URL is built from the user id: user 15 gives
                        // "user/profile/15".
                        in.putString("url", "user/profile/" + user_id);
                        in.putString("paramKey", "user_id");
                        in.putString("id", user_id);
                        in.putString("subject_type", "user");


                        intent = new Intent(context, PluginProfileActivity.class);

                        try {
                            intent.putExtras(in);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        context.startActivity(intent);

                        ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            case R.id.objectCardView: {

                try {
                    // The row's object supplies the intent; a failure (for example a missing
                    // object) ends in the toast below.
                    String action_id = String.valueOf(mDataset.get(pos).getAction_id());
                    Intent intent = mDataset.get(pos).getObject().getIntent();
                    clickedPosition = pos;
                    updatesActivityFeedFragment.startActivityForResult(intent, 101);

                } catch (Exception e) {
                    // Any failure launching the object screen shows a toast instead of opening
                    // anything.
                    Toast.makeText(context, "Developer Notes!!!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Adds a full-width attribute in front of each occurrence of "src" so embedded images fit the
     * web view's width.
     */
    public void setWebViewWithImageFit(WebView webView, String htmlRaw) {
        StringBuilder builder = new StringBuilder(htmlRaw);
        int myIndex = 0;
        int counter = 0;
        do {
            myIndex = htmlRaw.indexOf("src", ++myIndex);
            if (myIndex != -1) {
                counter++;
                // Indices come from the unchanged htmlRaw, so each earlier insertion of 13
                // characters is added back. With two images, the second "src" at index 18 is
                // inserted at 18 + 13 = 31.
                builder.insert((myIndex + 13 * (counter - 1)), "width=\"100%\" ");
            }
        } while (myIndex != -1);

        webView.loadDataWithBaseURL("http://feeds.example", builder.toString(), "text/html", "utf-8", null);
    }

    /**
     * Sends every link clicked inside the web view to the in-app browser screen instead of
     * navigating in place.
     */
    WebViewClient webViewClient = new WebViewClient() {
        public void onLoadResource(WebView view, String url) {


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(context, WebBrowser.class);
            intent.putExtra("title", "Browser");
            intent.putExtra("subject_type", "link");
            intent.putExtra("url", url);
            context.startActivity(intent);
            // Returning true tells the WebView the navigation was handled, so it doesn't load the
            // URL itself.
            return true;
        }
    };


    /**
     * One holder type serves every layout. findViewById returns null for ids a layout doesn't
     * contain, which is why many uses during bind are wrapped in try/catch.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout shareBtn, commentBtn, deleteBtn, likeBtn;
        AdView adView;
        public View view;
        CardView mCardView;
        LinearLayout llFooter, llMainBG;
        RelativeLayout rlCounts;
        TextView tvIconFooterShare, tvFooterShare, tvFooterDelete, tvIconFooterDelete, tvFooterComment, tvIconFooterComment, tvFooterLike, tvIconFooterLike, dateTV, postTV, userName_tv, likeCountTV;
        RelativeLayout objectCardView;
        TextView objectTitle, objectDescriptionTv;
        ImageView objectProfileImage, videoPlayButton;
        CircleImageView userIV;
        TextView commentCountTv, popupMenu, commentCountImg, likeCountImg;
        RelativeLayout liLikesCount, liCommentCount, objectLayoutRelative,mFeedBodyLayout;
        WebView wvBodyTv;
        RelativeLayout musicLayout;
        TextView musicTitleTv;
        ImageView attachmentphotoIv;
        RelativeLayout feedHeadingLayout;
        LinearLayout attachedPhotosLayout;
        TextView tvRetry;
        /**
         * The post text's original colors, saved so the bind code can undo the link color on a
         * recycled holder.
         */
        ColorStateList postTVColors;
        /**
         * The last Glide target used for the object picture, kept so setActionType can cancel it
         * before starting a new load.
         */
        SimpleTarget<Bitmap> objectImageTarget;

        public ViewHolder(View v) {
            super(v);
            view = v;
            try {
                adView = (AdView) v.findViewById(R.id.adView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvIconFooterShare = (TextView) v.findViewById(R.id.tvIconFooterShare);
            tvFooterShare = (TextView) v.findViewById(R.id.tvFooterShare);
            tvFooterDelete = (TextView) v.findViewById(R.id.tvFooterDelete);
            tvIconFooterDelete = (TextView) v.findViewById(R.id.tvIconFooterDelete);
            tvFooterComment = (TextView) v.findViewById(R.id.tvFooterComment);
            tvIconFooterComment = (TextView) v.findViewById(R.id.tvIconFooterComment);
            tvFooterLike = (TextView) v.findViewById(R.id.tvFooterLike);
            tvIconFooterLike = (TextView) v.findViewById(R.id.tvIconFooterLike);
            dateTV = (TextView) v.findViewById(R.id.date);
            postTV = (TextView) v.findViewById(R.id.postTV);
            // Layouts without a post text view leave the saved colors null.
            postTVColors = postTV != null ? postTV.getTextColors() : null;
            userName_tv = (TextView) v.findViewById(R.id.userName_tv);
            userIV = (CircleImageView) v.findViewById(R.id.user_iv);
            likeCountTV = (TextView) v.findViewById(R.id.likeCount_tv);
            commentCountTv = (TextView) v.findViewById(R.id.commentsCount_tv);
            popupMenu = (TextView) v.findViewById(R.id.popupMenu);
            liLikesCount = (RelativeLayout) v.findViewById(R.id.liLikesCount);
            liCommentCount = (RelativeLayout) v.findViewById(R.id.liCommentCount);
            objectLayoutRelative = (RelativeLayout) v.findViewById(R.id.objectLayoutRelative);
            likeCountImg = (TextView) v.findViewById(R.id.likeimg);
            commentCountImg = (TextView) v.findViewById(R.id.commentsImg);
            likeBtn = (LinearLayout) v.findViewById(R.id.likeBtn);
            commentBtn = (LinearLayout) v.findViewById(R.id.commentBtn);
            deleteBtn = (LinearLayout) v.findViewById(R.id.deleteBtn);
            shareBtn = (LinearLayout) v.findViewById(R.id.shareBtn);
            llFooter = (LinearLayout) v.findViewById(R.id.llFooter);
            llMainBG = (LinearLayout) v.findViewById(R.id.llMainBG);
            mCardView = (CardView) v.findViewById(R.id.cardView);
            feedHeadingLayout = (RelativeLayout) v.findViewById(R.id.feedHeadingLayout);
            mFeedBodyLayout = (RelativeLayout) v.findViewById(R.id.postRelativell);

            rlCounts = (RelativeLayout) v.findViewById(R.id.rlCounts);

            objectCardView = (RelativeLayout) v.findViewById(R.id.objectCardView);
            objectTitle = (TextView) v.findViewById(R.id.objectTitle);
            objectProfileImage = (ImageView) v.findViewById(R.id.objectProfileImage);
            objectDescriptionTv = (TextView) v.findViewById(R.id.objectDescriptionTv);
            videoPlayButton = (ImageView) v.findViewById(R.id.videoPlayButton);
            wvBodyTv = (WebView) v.findViewById(R.id.wvBodyTv);

            musicLayout = (RelativeLayout) v.findViewById(R.id.musicLayout);
            musicTitleTv = (TextView) v.findViewById(R.id.musicTitleTv);


            attachmentphotoIv = (ImageView) v.findViewById(R.id.attachmentphoto_iv);
            attachedPhotosLayout = (LinearLayout) v.findViewById(R.id.attachedPhotosLayout);

            tvRetry = (TextView) v.findViewById(R.id.tvRetry);


        }
    }

}
