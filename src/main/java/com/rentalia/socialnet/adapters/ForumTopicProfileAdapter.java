/*
 * Renders forum topic posts in a RecyclerView. Each row shows a title, an avatar, an HTML body in
 * a WebView, a relative posting time, two counters and an overflow menu built from the post's own
 * menu entries. When the last row is bound and fewer rows are held than the total set through
 * setTotalProductsCount, binding asks the hosting MainActivity for the next page. A menu click
 * records the chosen post and position in fields, then opens the quote or edit screen or builds a
 * report or delete dialog whose requests the host activity sends. topicPostDeletedResponse and
 * topicPostEditResponse later read those recorded fields to update the list, while avatar and
 * title taps and profile links inside a body open the user's profile screen.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.WebBrowser;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The adapter itself is the click listener for the avatar and title views, and it finds the row
 * through the adapter position stored in each view's tag.
 */
public class ForumTopicProfileAdapter extends RecyclerView.Adapter<ForumTopicProfileAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Holds the model of the row bound most recently; every bind overwrites it, and it is only
     * read within onBindViewHolder.
     */
    ForumModel forumModel;
    ArrayList<ForumModel> mData;
    Context mContext;
    /**
     * Total number of posts the server reports, compared with mData.size() to decide whether to
     * ask for another page; while it stays 0, paging never triggers.
     */
    private int totalProductsCount;

    /**
     * Last user id opened from a tap or a body link, written by both onClick and the WebView
     * client.
     */
    String user_id;
    int pos;

    public GutterFeedMenus gutterFeedMenus;
    /**
     * Post and list index chosen through the overflow menu; the response callbacks edit mData at
     * clickedPosition, which stays -1 until a menu item list is opened.
     */
    ForumModel clickedModel;
    int clickedPosition = -1;


    AlertDialog.Builder builder;
    /**
     * The report or delete dialog built most recently; topicPostDeletedResponse cancels it after a
     * delete.
     */
    Dialog customDialog;
    String category;
    String description;
    TextView tvDescription;
    TextView tvTitle;
    Intent intent;

    public ForumTopicProfileAdapter(Context mContext, ArrayList<ForumModel> mData) {
        this.mData = mData;
        this.mContext = mContext;

    }

    @Override
    public void onClick(View view) {
        // In this adapter only the image and title views get this listener; the other two ids
        // share the same profile-opening branch.
        switch (view.getId()) {
            case R.id.titleTv:
            case R.id.userName_tv:
            case R.id.user_iv:
            case R.id.image:
                try {
                    Bundle bundle = new Bundle();
                    // The tag is the adapter position set at bind time; a missing tag makes the
                    // unboxing throw, and the outer catch logs it.
                    pos = (int) view.getTag();

                    user_id = mData.get(pos).getUser_id();
                    // The bundle carries the profile endpoint path plus the key, id and subject
                    // type the profile screen reads; for user id 17 the url becomes
                    // "user/profile/17".
                    bundle.putString("url", "user/profile/" + user_id);
                    bundle.putString("paramKey", "user_id");
                    bundle.putString("id", user_id);
                    bundle.putString("subject_type", "user");

                    intent = new Intent(mContext, PluginProfileActivity.class);

                    try {
                        intent.putExtras(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The slide transition casts the context to Activity after the screen is
                    // started, so a non-Activity context throws only after the launch and the
                    // catch logs it.
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_topic_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The next page is requested only while binding the final row and only when more rows
        // exist. With 20 rows held and a total of 45, binding position 19 calls the host with
        // "loadmore"; with a total of 20 nothing is requested. Any context other than MainActivity
        // gets no paging.
        if (position == mData.size() - 1 && (mData.size() < totalProductsCount)) {
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).getForumTopicsProfileDataRequest("loadmore");
            }
        }
        forumModel = mData.get(position);
        // The overflow button is a glyph from an icon font, so the typeface set below is needed
        // for the string to show as an icon.
        holder.popupMenu.setText(Html.fromHtml(" " + mContext.getString(R.string.popup_font_awesome)).toString());
        Typeface tf = FontManager.getTypeface(mContext, "fonts/fontawesome-webfont.ttf");
        holder.popupMenu.setTypeface(tf);

        holder.popupMenu.setTag(position);
        holder.popupMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position comes from the tag set when the row was last bound, not from the
                // bind call that created this listener.
                int position = (int) view.getTag();
                PopupMenu popupMenu = new PopupMenu(mContext, holder.popupMenu);

                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
                clickedModel = mData.get(position);
                clickedPosition = position;

                // Each added entry's item id is its index in the post's menu list, so
                // onMenuItemClick maps the selection back with get(id); for entries "edit" and
                // "delete" the ids are 0 and 1.
                for (int j = 0; j < clickedModel.getGutterFeedMenuses().size(); j++) {
                    popupMenu.getMenu().add(1, j, j, mData.get(position).getGutterFeedMenuses().get(j).getLabel() + " ");
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        Log.d("response", "Item Id/Position: " + id);


                        gutterFeedMenus = new GutterFeedMenus();
                        try {
                            // An id outside the list, or an entry with a null name in the switch,
                            // throws here; the catch below logs it and the click does nothing
                            // else.
                            gutterFeedMenus = clickedModel.getGutterFeedMenuses().get(id);
                            switch (gutterFeedMenus.getName()) {
                                // Quote and edit hand the selected post to the host, which is cast
                                // to ForumsTopicProfileActivity.
                                case "quote":
                                    ((ForumsTopicProfileActivity) mContext).startQuoteActivity(clickedModel);
                                    break;

                                case "edit":
                                    ((ForumsTopicProfileActivity) mContext).startEditActivity(clickedModel);
                                    break;

                                case "report":
                                    builder = new AlertDialog.Builder(mContext);
                                    final View mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.report_layout, null);
                                    builder.setView(mView);

                                    customDialog = builder.create();
                                    // Color 0 is fully transparent, so only the layout's own
                                    // background colors applied below show around the dialog
                                    // content.
                                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                                    // The spinner's selected position indexes this array, so the
                                    // spinner's entries must list the same five categories in the
                                    // same order.
                                    final String[] categories = {"spam", "abuse", "inappropriate", "licensed", "other"};

                                    final Spinner category_spinner = (Spinner) mView.findViewById(R.id.categorySpinner);
                                    final Button btnSend = (Button) mView.findViewById(R.id.btnSend);
                                    final TextView tvCancel = (TextView) mView.findViewById(R.id.tvCancel);
                                    final EditText desEditText = (EditText) mView.findViewById(R.id.descriptionTv);

                                    category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // The latest selection is kept in the category field
                                            // and read when Send is pressed.
                                            category = categories[i];
                                            Log.d("response ", "Category " + category);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }

                                    });
                                    ((MainActivity) mContext).setGradientDrawableBorderColor(mView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                                    ((MainActivity) mContext).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                                    ((MainActivity) mContext).setGradientDrawableShapeColor(mView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

                                    btnSend.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            description = desEditText.getText().toString();
                                            // Only empty text is rejected; whitespace-only text
                                            // passes. Send passes the entry's action id, the fixed
                                            // type "forum_post", the chosen category, the
                                            // description, the entry's URL and the dialog to the
                                            // host.
                                            if (description.length() == 0) {
                                                Toast.makeText(mContext, "Description can't be empty", Toast.LENGTH_SHORT).show();
                                            } else {
                                                try {
                                                    ((MainActivity) mContext).reportForumPostReply(mContext, String.valueOf(gutterFeedMenus.getAction_id()), "forum_post", category, description, gutterFeedMenus.getUrl(), customDialog);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    tvCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialog.cancel();
                                        }
                                    });
                                    customDialog.show();

                                    break;
                                case "delete":

                                    // The delete confirmation reuses the builder and customDialog
                                    // fields, and its title and button take the menu entry's
                                    // label.
                                    builder = new AlertDialog.Builder(mContext);
                                    View mView1 = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_confirmation_dialog, null);
                                    builder.setView(mView1);

                                    customDialog = builder.create();
                                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

                                    final Button btnSend_Del = (Button) mView1.findViewById(R.id.btnSend);
                                    final TextView tvCancel_Del = (TextView) mView1.findViewById(R.id.tvCancel);

                                    tvDescription = (TextView) mView1.findViewById(R.id.tvDescription);
                                    tvTitle = (TextView) mView1.findViewById(R.id.tvTitle);
                                    tvTitle.setText(gutterFeedMenus.getLabel());
                                    btnSend_Del.setText(gutterFeedMenus.getLabel());
                                    description = "Are you sure you want to delete this post?";
                                    tvDescription.setText(description);
                                    ((MainActivity) mContext).setGradientDrawableBorderColor(mView1, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                                    ((MainActivity) mContext).setGradientDrawableShapeColor(btnSend_Del, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                                    ((MainActivity) mContext).setGradientDrawableShapeColor(mView1, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

                                    // This handler leaves the dialog open and sends the post id
                                    // and the entry's URL; topicPostDeletedResponse is what
                                    // cancels customDialog.
                                    btnSend_Del.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ((MainActivity) mContext).deleteTopicPostReq(clickedModel.getPost_id(), gutterFeedMenus.getUrl());
                                        }
                                    });
                                    tvCancel_Del.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            customDialog.cancel();
                                        }
                                    });
                                    customDialog.show();

                                    break;


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true marks the click as handled even when the chosen action
                        // threw.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        // The title is parsed as HTML, so entities and inline tags render as text and styling
        // instead of appearing literally.
        holder.txtListChild.setText(Html.fromHtml(forumModel.getTitle() + " "));

        holder.image.setTag(position);
        holder.txtListChild.setTag(position);

        // Both views share the adapter's onClick, which opens the author profile for the tagged
        // position.
        holder.image.setOnClickListener(this);
        holder.txtListChild.setOnClickListener(this);

        WebSettings ws = holder.descriptionTv.getSettings();
        holder.descriptionTv.setBackgroundColor(Color.TRANSPARENT);
        // The shared client intercepts every link tapped inside the body, so targets open in other
        // screens rather than inside the row.
        holder.descriptionTv.setWebViewClient(webViewClient);
        setWebViewWithImageFit(holder.descriptionTv, forumModel.getBody());

        // The raw creation date is shown first and stays in place if the conversion below fails.
        holder.dateTv.setText(forumModel.getCreation_date());

        String receivedDate = forumModel.getCreation_date().trim();
        Log.d("received Date: ", position + " " + forumModel.getCreation_date().trim());
        String finalDate = "";
        try {

            // Input and output use the same pattern and the device's default time zone, so a
            // successful round trip leaves the text unchanged. The server's time is read as UTC below.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = input.parse(receivedDate);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("date: ", date + "");
                holder.dateTv.setText(forumModel.getCreation_date());
            }

            // If parsing failed, finalDate stays empty and utcFormat.parse("") below throws
            // ParseException, so the outer catch restores the raw date text.
            if (date != null) {
                finalDate = output.format(date);
            }
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The text is reread as UTC and then 18,000,000 ms (5 × 60 × 60 × 1000) are added
            // before the relative-time conversion, so a stored time of 10:00:00 is passed on as
            // 15:00:00 UTC of the same day.
            Date date1 = utcFormat.parse(finalDate);
            long milliseconds5HourLess = date1.getTime() + (5 * 60 * 60 * 1000);
            String timeAgoDate = TimeSince.getTimeAgo(milliseconds5HourLess, mContext);
            holder.dateTv.setText("" + timeAgoDate);
        } catch (ParseException e) {
            holder.dateTv.setText(forumModel.getCreation_date());
            e.printStackTrace();
        }

        try {
            // An empty image URL loads the bundled profile drawable instead; a null URL throws on
            // length(), and the catch only logs it.
            if (forumModel.getImage().length() > 0) {
                Picasso.with(mContext).load(forumModel.getImage()).transform(new CircleTransform()).placeholder(R.drawable.profile).into(holder.image);
            } else
                Picasso.with(mContext).load(R.drawable.profile).transform(new CircleTransform()).into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // topicCount shows the post count and postCount shows the view count; a null count
            // throws NullPointerException, which skips the rest of the block.
            holder.topicCount.setText(forumModel.getPost_count().concat(""));
            holder.postCount.setText(forumModel.getView_count().concat(""));

        } catch (Exception e) {
            e.printStackTrace();
        }
        ((MainActivity) mContext).setTextColor(holder.txtListChild, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) mContext).setTextColor(holder.popupMenu, GlobalClass.getInstance().getApp_drawer_icon(), MainActivity.retrievePrefVal("app_drawer_icon"));

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the same layout, so the default type is returned for all positions.
        return super.getItemViewType(position);
    }

    /**
     * Looks up the row's views by id once per inflated row; tags and listeners are attached later,
     * during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtListChild, postCount, topicCount, dateTv, popupMenu;
        WebView descriptionTv;
        ImageView image;
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            txtListChild = (TextView) itemView.findViewById(R.id.titleTv);
            image = (ImageView) view.findViewById(R.id.image);

            postCount = (TextView) view.findViewById(R.id.totalPosts);
            topicCount = (TextView) view.findViewById(R.id.totalTopics);
            dateTv = (TextView) view.findViewById(R.id.dateTv);
            descriptionTv = view.findViewById(R.id.descriptionTv);
            popupMenu = view.findViewById(R.id.popupMenu);

        }
    }

    /**
     * Must follow a delete confirmation, because it cancels the dialog built then and removes the
     * row at clickedPosition. If no dialog was built, customDialog is null and the call throws.
     * notifyDataSetChanged rebinds every row so the position tags match the shifted list.
     */
    public void topicPostDeletedResponse() {
        customDialog.cancel();
        mData.remove(clickedPosition);
        notifyDataSetChanged();
    }

    /**
     * Replaces the post at clickedPosition with the updated model, keeping its place in the list;
     * clickedPosition must still point at the edited row.
     */
    public void topicPostEditResponse(ForumModel model) {
        mData.remove(clickedPosition);
        mData.add(clickedPosition, model);
        notifyDataSetChanged();
    }


    /**
     * Returns true for every link, so the WebView never loads the target itself. Profile links on
     * the community site open the native profile screen, and all other links open WebBrowser
     * titled "Browser".
     */
    WebViewClient webViewClient = new WebViewClient() {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.contains("http://community-site.app.example/profile/")) {
                // A suffix that is not a plain integer, such as one with a trailing slash or query
                // string, makes parseInt throw; the catch then opens the link in WebBrowser titled
                // "Member Profile". Parsing also normalises the id, so "0042" becomes "42".
                try {
                    // the user id follows the 42-character profile URL prefix
                    user_id = String.valueOf(Integer.parseInt(url.substring(42)));
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "user/profile/" + user_id);
                    bundle.putString("paramKey", "user_id");
                    bundle.putString("id", user_id);
                    bundle.putString("subject_type", "user");

                    intent = new Intent(mContext, PluginProfileActivity.class);

                    try {
                        intent.putExtras(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);


                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(mContext, WebBrowser.class);
                    intent.putExtra("title", "Member Profile");
                    intent.putExtra("subject_type", "link");
                    intent.putExtra("url", url);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                }

            } else {
                Intent intent = new Intent(mContext, WebBrowser.class);
                intent.putExtra("title", "Browser");
                intent.putExtra("subject_type", "link");
                intent.putExtra("url", url);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
            }

            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

    };
    /**
     * Must be called with the server's total before paging can trigger in onBindViewHolder.
     */
    public void setTotalProductsCount(int totalProductsCount) {
        this.totalProductsCount = totalProductsCount;
    }

    /**
     * Inserted text, 13 characters long including the trailing space, which keeps it apart from
     * the following src.
     */
    private static final String RESIZE_IMAGE_FORMAT = "width=\"100%\" ";

    /**
     * Inserts the width attribute just before each "src" found in the HTML so images scale to the
     * WebView's width. It then loads the result with the community site as base URL, so relative
     * links and image paths resolve against it.
     */
    public void setWebViewWithImageFit(WebView webView, String htmlString) {
        StringBuilder stringBuilder = new StringBuilder(htmlString);
        int index = 0;
        int preIndex = 0;
        while (index != -1) {
            // Positions come from the unchanged original string while each insertion shifts the
            // builder's text; with "src" at 10 and 40, the second insert lands at 40 + 1 × 13 =
            // 53.
            index = htmlString.indexOf("src", index + 1);
            if (index != -1) {
                // offset by the attributes already inserted before this position
                stringBuilder.insert(index + preIndex * RESIZE_IMAGE_FORMAT.length(), RESIZE_IMAGE_FORMAT);
            }
            // preIndex equals the number of inserts made so far when the next match is placed,
            // because the loop ends on the first miss.
            preIndex++;
        }
        htmlString = stringBuilder.toString();

        // The HTML is loaded as UTF-8 text, and the null last argument leaves no history URL.
        webView.loadDataWithBaseURL("http://community-site.app.example", htmlString, "text/html", "utf-8", null);
    }
}
