/*
 * Fills a list of forum topics, one row per ForumModel in the supplied list, with a title, a
 * folder icon, two counters and a footer naming the last poster with an avatar and a date. getView
 * builds each row from scratch and stores the model for that position in the shared forumModel
 * field. Click handlers on the avatar and the name re-read the list when tapped and open
 * PluginProfileActivity for the last poster. Link colours come from GlobalClass, with the stored
 * app_links_color preference as a fallback. The context must be a MainActivity, because getView
 * casts it to colour views and to start activities.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.ForumModel;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumTopicsAdapter extends BaseAdapter {


    Context mContext;

    /**
     * Holds the model of the row most recently built by getView; every call overwrites it, so code
     * that runs later must not rely on it.
     */
    ForumModel forumModel;
    /**
     * Set by the click handlers from the list at click time, so it holds the tapped row's model
     * rather than that of whichever row was built last.
     */
    ForumModel clickedModel;

    ArrayList<ForumModel> mData;
    LayoutInflater mInflater;

    public ForumTopicsAdapter(Context context, ArrayList<ForumModel> data) {

        mContext = context;
        mData = data;


        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not the ForumModel, so callers must look the model up in
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View vi, ViewGroup parent) {

        // Inflates a new row on each call; the view passed in is not reused.
        vi = mInflater.inflate(R.layout.list_item_topic, null);

        final TextView titleTv = (TextView) vi.findViewById(R.id.titleTv);


        forumModel = mData.get(position);

        final TextView iconTv = (TextView) vi.findViewById(R.id.image);

        TextView totalPostsTv = (TextView) vi.findViewById(R.id.totalPosts);
        TextView totalTopicsTv = (TextView) vi.findViewById(R.id.totalTopics);


        CircleImageView userIv = (CircleImageView) vi.findViewById(R.id.user_iv);
        final TextView userNameTv = (TextView) vi.findViewById(R.id.userName_tv);
        TextView date = (TextView) vi.findViewById(R.id.date);
        RelativeLayout footer = (RelativeLayout) vi.findViewById(R.id.rlFooter);


        // The title and counter calls sit outside any try block, so a null title or count makes
        // getView throw.
        titleTv.setText(forumModel.getTitle().concat(" "));

        // The folder icon is a glyph taken from a string resource, passed through Html.fromHtml
        // and drawn with the bundled Font Awesome typeface.
        iconTv.setText(Html.fromHtml(mContext.getString(R.string.forum_folder_font_awesome)).toString());
        iconTv.setTypeface(FontManager.getTypeface(mContext,"fonts/fontawesome-webfont.ttf"));

        totalPostsTv.setText(forumModel.getView_count().concat(" "));
        totalTopicsTv.setText(forumModel.getPost_count().concat(" "));



        try {
            String lastPostBy;
            if (forumModel.getDisplayname() == null) // Last post by Deleted member
                lastPostBy = "Last post by <i> <font > " + "Deleted Member" + " </font> </i>";

            else {
                // If reading the link colour from GlobalClass throws, the stored app_links_color
                // preference is used instead; either way the name is wrapped in a font tag of that
                // colour.
                try {
                    lastPostBy = "Last post by <font color='" + GlobalClass.getInstance().getApp_links_color() + "'>"
                            + forumModel.getDisplayname() + "</font>";
                } catch (Exception e) {
                    e.printStackTrace();
                    lastPostBy = "Last post by <font color='" + MainActivity.retrievePrefVal("app_links_color") + "'>"
                            + forumModel.getDisplayname() + "</font>";
                }

                // Opening the last poster's profile is only possible for existing members
                userIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the list again by the captured position, because forumModel may by
                        // now belong to another row.
                        clickedModel = mData.get(position);

                        Bundle bundle = new Bundle();
                        // The profile screen gets the last poster's user id both in the url path
                        // and as the id extra; for example, id 42 gives the url user/profile/42.
                        bundle.putString("url", "user/profile/" + clickedModel.getLast_posted_user_id());
                        bundle.putString("paramKey", "user_id");
                        bundle.putString("id", clickedModel.getLast_posted_user_id());
                        bundle.putString("subject_type", "user");

                        Intent browserIntent = new Intent(mContext, PluginProfileActivity.class);
                        // A failure to attach the extras is only logged, and the profile activity
                        // is still started.
                        try {
                            browserIntent.putExtras(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The cast to Activity for the slide transition means the adapter needs an
                        // Activity context.
                        mContext.startActivity(browserIntent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_up,
                                R.anim.slide_in_up);
                    }
                });
                userNameTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same profile launch as the avatar handler, bound to the name label.
                        clickedModel = mData.get(position);

                        Bundle bundle = new Bundle();
                        bundle.putString("url", "user/profile/" + clickedModel.getLast_posted_user_id());
                        bundle.putString("paramKey", "user_id");
                        bundle.putString("id", clickedModel.getLast_posted_user_id());
                        bundle.putString("subject_type", "user");

                        Intent browserIntent = new Intent(mContext, PluginProfileActivity.class);
                        try {
                            browserIntent.putExtras(bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mContext.startActivity(browserIntent);
                        ((Activity) mContext).overridePendingTransition(R.anim.slide_up,
                                R.anim.slide_in_up);
                    }
                });

            }


            // Html.fromHtml turns the font and italic tags into spans, so the poster name shows in
            // the link colour.
            userNameTv.setText(Html.fromHtml(lastPostBy), TextView.BufferType.SPANNABLE);
            // MainActivity converts the modified date from the yyyy-MM-dd HH:mm:ss pattern to the
            // shorter MMM d, yyyy form.
            date.setText(MainActivity.dateFormatter(forumModel.getModified_date(), "yyyy-MM-dd HH:mm:ss", "MMM d, yyyy"));
            footer.setVisibility(View.VISIBLE);


            try {
                // An empty image string loads the bundled profile drawable instead. A null image
                // throws here and is caught below, so the footer stays visible.
                if (forumModel.getImage().length() > 0)
                    Picasso.with(mContext).load(forumModel.getImage()).transform(new CircleTransform()).placeholder(R.drawable.profile).into(userIv);
                else
                    Picasso.with(mContext).load(R.drawable.profile).transform(new CircleTransform()).into(userIv);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            // Any other failure while filling the footer hides the whole footer row, so it is
            // never shown half filled.
            e.printStackTrace();
            footer.setVisibility(View.GONE);
        }

        ((MainActivity)mContext).setTextColor(iconTv,GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity)mContext).setTextColor(titleTv,GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));

        // Before returning, the icon and title are tinted by passing both the GlobalClass link
        // colour and the stored preference value to MainActivity.setTextColor.
        return vi;
    }
}
