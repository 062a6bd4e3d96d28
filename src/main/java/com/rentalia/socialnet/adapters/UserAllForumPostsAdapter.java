/*
 * Lists a user's forum posts in a RecyclerView. Each row gets a header made of the post's
 * formatted modified date, its topic and its forum, with the topic and forum names tappable, and
 * the post body rendered as HTML. When the last loaded row is bound while fewer than
 * totalProductsCount items are present, and the context is a MainActivity, the adapter asks
 * HomeFragmentsParent for the next page. setTotalProductsCount must be called for that check to
 * pass at all. The header span offsets depend on the date field, which onBindViewHolder writes
 * just before calling setClickableText.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.HomeFragmentsParent;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.socialengine.ForumsTopicProfileActivity;
import com.rentalia.socialnet.socialengine.ForumsTopicsActivity;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class UserAllForumPostsAdapter extends RecyclerView.Adapter<UserAllForumPostsAdapter.ViewHolder> {

    Context mContext;
    ArrayList<ForumModel> mData;
    HomeFragmentsParent homeFragmentsParent;
    /**
     * Total count reported for the whole list; it stays 0 until setTotalProductsCount is called,
     * and the load-more check cannot pass while it is 0.
     */
    private int totalProductsCount;
    /**
     * Overwritten on every bind, so it holds the most recently bound item, not the tapped one; the
     * click spans use the parameter captured per row instead.
     */
    ForumModel forumModel;
    Intent intent;
    /**
     * date keeps the last formatted date. The two labels are fixed text whose lengths set the span
     * offsets: topicLabel is 21 characters including the leading newline, and forumLabel is 14.
     */
    String date="",topicLabel="\nPosted in the topic ",forumLabel=" in the forum ";

    public UserAllForumPostsAdapter(Context mContext, ArrayList<ForumModel> mData, HomeFragmentsParent homeFragmentsParent) {
        this.homeFragmentsParent = homeFragmentsParent;
        this.mData = mData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public UserAllForumPostsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_user_all_forum_posts, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserAllForumPostsAdapter.ViewHolder holder, int position) {

        // For example, with 10 items loaded and a total of 25, binding position 9 requests
        // "loadmore"; with a total of 10 nothing is requested.
        if (position == mData.size() - 1 && mData.size() < totalProductsCount) {
            if (mContext instanceof MainActivity) {
                homeFragmentsParent.getUserAllForumPosts("loadmore");
            }
        }

        forumModel = mData.get(position);
        try {
            // Reformats a "yyyy-MM-dd HH:mm:ss" string as abbreviated month, day, year and 12-hour
            // time with an AM/PM marker; if this fails, the header starts directly with the
            // newline label.
            date = MainActivity.dateFormatter(forumModel.getModified_date(), "yyyy-MM-dd HH:mm:ss", "MMM d, yyyy h:mm aaa");
        } catch (Exception e) {
            e.printStackTrace();
            date = "";
        }
        // The topic name's length is passed on so setClickableText can end the first span right
        // after the topic.
        SpannableString spannableString = setClickableText(date + topicLabel + forumModel.getParentTopic() + forumLabel +
                forumModel.getParentForum(), forumModel.getParentTopic().length(),forumModel);

        holder.tvHeader.setText(spannableString);
        // ClickableSpan taps only work with LinkMovementMethod; the transparent highlight hides
        // the press colour.
        holder.tvHeader.setMovementMethod(LinkMovementMethod.getInstance());
        holder.tvHeader.setHighlightColor(Color.TRANSPARENT);

        // HtmlHttpImageGetter loads the images referenced in the body's HTML into the same view.
        holder.tvDescription.setHtml(forumModel.getBody(), new HtmlHttpImageGetter(holder.tvDescription));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    public void setTotalProductsCount(int totalProductsCount) {
        this.totalProductsCount = totalProductsCount;
    }

    /**
     * Returns the header text with two spans. The topic span starts at date length plus
     * topic-label length; the forum span covers the last forum-name-length characters. Example: a
     * 20-character date and topic "News" give a topic span of [41, 45).
     */
    private SpannableString setClickableText(String text, int length, ForumModel forumModel) {
        SpannableString className = new SpannableString(text);
        //first half making clickable
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Opens the topic screen with the topic id, the topic slug as title, and the forum
                // slug.
                intent = new Intent(mContext,ForumsTopicProfileActivity.class);
                intent.putExtra("id", forumModel.getTopic_id());
                intent.putExtra("title", ""+ forumModel.getTopicSlug());
                intent.putExtra("slug", forumModel.getForumSlug());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                try {
                    ds.setColor(Color.parseColor(GlobalClass.getInstance().getApp_links_color()));
                } catch (Exception e1) {
                    try {
                        ds.setColor(Color.parseColor(MainActivity.retrievePrefVal("app_links_color")));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                }
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Opens the forum's topic list with the forum id, the forum name as title, and the
                // forum slug.
                intent = new Intent(mContext,ForumsTopicsActivity.class);
                intent.putExtra("id", forumModel.getForum_id());
                intent.putExtra("title", ""+ forumModel.getParentForum());
                intent.putExtra("slug", forumModel.getForumSlug());
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                try {
                    ds.setColor(Color.parseColor(GlobalClass.getInstance().getApp_links_color()));
                } catch (Exception e1) {
                    try {
                        ds.setColor(Color.parseColor(MainActivity.retrievePrefVal("app_links_color")));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
                    }
                }
            }
        };
        // These offsets read the date field, so they match the text only because onBindViewHolder
        // set date before building it.
        className.setSpan(clickableSpan, date.length()+topicLabel.length(),
                date.length()+topicLabel.length()  + length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //Second half making span
        className.setSpan(clickableSpan2, (text.length() - forumModel.getParentForum().length()),
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return className;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeader;
        HtmlTextView tvDescription;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvHeader=view.findViewById(R.id.tvHeader);
            tvDescription = view.findViewById(R.id.tvDescription);


        }
    }
}
