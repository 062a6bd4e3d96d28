/*
 * Binds ListingModel rows into a RecyclerView of titles, round thumbnails, owner lines and bottom
 * text, and opens the activity named by each model when its row is tapped. Binding the last row
 * triggers paging. In a SearchActivity it asks that activity for more results; elsewhere it asks
 * the owning TemplateFragment. Both checks use the total set through setTotalProductsCount. The
 * context is cast to MainActivity for colours and for the result-returning launch. One
 * listingModel field is reused by every bind and every click.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.TemplateFragment;
import com.rentalia.socialnet.model.ListingModel;
import com.rentalia.socialnet.socialengine.SearchActivity;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ListingAdapter extends RecyclerView.Adapter<ListingAdapter.ViewHolder> {

    Intent intent;
    Bundle extras;
    Context context;
    ArrayList<ListingModel> mDataset;
    private ListingModel listingModel;
    public int clickedPosition;
    private TemplateFragment templateFragment;
    /**
     * Stays 0 until setTotalProductsCount is called; at 0 the fragment branch never requests more
     * rows, because size < 0 is false.
     */
    private int totalProductsCount;
    TimeSince timeSince;

    /**
     * Starting at -1 lets row 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public ListingAdapter(ArrayList<ListingModel> mDataset, Context context, TemplateFragment templateFragment) {
        this.mDataset = mDataset;
        this.context = context;
        timeSince = new TimeSince();
        this.templateFragment =templateFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing_row, parent, false);
        return new ViewHolder(v);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv,tvType;
        CircleImageView imageListing;
        View rowListingView;
        TextView ownerTitleTv;
        TextView bottomTextListingTv;
        int imageWidth, imageHeight;
        public ViewHolder(View v) {
            super(v);
            titleTv = (TextView) v.findViewById(R.id.title);
            tvType = (TextView) v.findViewById(R.id.tvType);
            imageListing = (CircleImageView) v.findViewById(R.id.image);
            // Keeps the layout's original thumbnail size so each bind can restore it after a video
            // row has enlarged the view to 250.
            imageWidth = imageListing.getLayoutParams().width;
            imageHeight = imageListing.getLayoutParams().height;
            ownerTitleTv = (TextView) v.findViewById(R.id.ownerTitleTv);
            bottomTextListingTv = (TextView) v.findViewById(R.id.bottomTextListingTv);
            rowListingView =  v;

        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (context instanceof SearchActivity){
            SearchActivity searchActivity = (SearchActivity) context;
            // Only the bind of the final row in the current data triggers a page request.
            int lastItemPosition=mDataset.size()-1;
            if (position==lastItemPosition){
                // Example: page 2 with limit 20 allows 40 fetched items. With a total of 45, 40 <=
                // 45, so another page is requested; with a total of 35, 40 > 35 and paging stops.
                int total_allowed_fetches=searchActivity.page * (searchActivity.limit);
                if (total_allowed_fetches<=totalProductsCount) {
                    searchActivity.reqSearchServerRequest("loadmore");
                }
            }
        } else {
            int lastItemPosition=mDataset.size()-1;
            if (position==lastItemPosition){
                // Compares rows held against the server total: 20 rows of 45 ask for more, 45 of
                // 45 do not.
                boolean loadMoreRequired=mDataset.size()<totalProductsCount;
                if (loadMoreRequired){
                    try {
                        templateFragment.serverRequest("loadmore");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        listingModel = mDataset.get(position);
        try {
            holder.titleTv.setVisibility(View.VISIBLE);
            // The title is rendered as HTML; any exception while setting it hides the view instead
            // of failing the bind.
            holder.titleTv.setText(Html.fromHtml(listingModel.getTitle()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.titleTv.setVisibility(View.GONE);
        }





        ((MainActivity) context).setTextColor(holder.titleTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));


        // Only search results show the subject type, wrapped in parentheses such as "(video)";
        // elsewhere tvType's visibility is not touched here.
        if (context instanceof SearchActivity){
            try {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText("("+listingModel.getSubject_type()+")");
                ((MainActivity) context).setTextColor(holder.tvType, GlobalClass.getInstance().getApp_dark_bg(), MainActivity.retrievePrefVal("app_dark_bg"));
            } catch (Exception e) {
                e.printStackTrace();
                holder.tvType.setVisibility(View.GONE);
            }
        }

        // Reset to the recorded size on every bind, because a recycled holder may still carry the
        // 250 size set for a video row.
        holder.imageListing.getLayoutParams().height = holder.imageHeight;
        holder.imageListing.getLayoutParams().width = holder.imageWidth;
        try {
            if (listingModel.getImage() != null) {
                if (listingModel.getImage().length() > 0) {
                    Picasso.with(context)
                            .load(listingModel.getImage())
                            .transform(new CircleTransform())
                            .into(holder.imageListing);

                    if (!(context instanceof SearchActivity)){
                        if (listingModel.getSubject_type().equalsIgnoreCase("video")){
                            // Outside search, video thumbnails are enlarged to 250 by 250 pixels,
                            // since LayoutParams sizes are in pixels.
                            holder.imageListing.getLayoutParams().height =250;
                            holder.imageListing.getLayoutParams().width=250;
                        }
                    }

                    // Music rows start a second load into the same view, this time with a playlist
                    // placeholder; Picasso replaces the earlier request for that target.
                    if (listingModel.getSubject_type().equals("music")) {

                        Picasso.with(context)
                                .load(listingModel.getImage())
                                .placeholder(R.drawable.nophoto_playlist_main)
                                .transform(new CircleTransform())
                                .into(holder.imageListing);
                    }
                    try {
                        // The border colour comes from the GlobalClass header colour. If that
                        // value is missing or Color.parseColor rejects it, the stored
                        // "app_header_bg" preference is used instead.
                        holder.imageListing.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
                    } catch (Exception e) {

                        try {
                            holder.imageListing.setBorderColor(Color.parseColor(MainActivity.retrievePrefVal("app_header_bg")));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }


                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The owner line joins the center title and the owner title with a space; it is hidden
        // when the owner title is null or empty.
        if (listingModel.getOwner_title()!=null){
            if (listingModel.getOwner_title().length()>0){
                holder.ownerTitleTv.setVisibility(View.VISIBLE);
                holder.ownerTitleTv.setText(listingModel.getCenterTitle()+" "+listingModel.getOwner_title());
            } else {
                holder.ownerTitleTv.setVisibility(View.GONE);
            }
        } else {
            holder.ownerTitleTv.setVisibility(View.GONE);
        }



        try {
            if (listingModel.getBottomTitle()!=null){
                // Bottom text that is only whitespace is hidden, like a null one; otherwise it is
                // rendered as HTML.
                if (listingModel.getBottomTitle().trim().length()<1){
                    holder.bottomTextListingTv.setVisibility(View.GONE);
                } else {
                    holder.bottomTextListingTv.setVisibility(View.VISIBLE);
                    holder.bottomTextListingTv.setText(Html.fromHtml(""+listingModel.getBottomTitle()));
                }
            } else {
                holder.bottomTextListingTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.bottomTextListingTv.setVisibility(View.GONE);
        }




        // The tags carry the bound position so the click handler reads the index from the tapped
        // view.
        holder.imageListing.setTag(position);
        holder.rowListingView.setTag(position);
        holder.rowListingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int position = (int) view.getTag();
                // Overwrites the shared listingModel field with the tapped row's model; the fresh
                // ListingModel is replaced at once.
                listingModel = new ListingModel();
                listingModel = mDataset.get(position);
                clickedPosition = position;
                extras = new Bundle();
                extras.putString("id", listingModel.getId());

                // A slug is sent only when the subject type is set. Rows typed exactly "Photo"
                // also pass the attachment ID as photo_id.
                if (listingModel.getSubject_type()!=null){
                    if (listingModel.getSlug() != null) {
                        extras.putString("slug",listingModel.getSlug());
                    }
                }

                if ("Photo".equals(listingModel.getSubject_type())) {
                    extras.putString("photo_id",listingModel.getmAttachmentId());
                }

                extras.putString("title", listingModel.getTitle());
                extras.putString("headerTitle", listingModel.getHeaderHeading());
                extras.putString("paramKey", listingModel.getParamKey());
                extras.putString("url", listingModel.getUrl());
                extras.putString("subject_type", listingModel.getSubject_type());

                Log.d("response sending", "id " + extras.getString("id") + " title" + extras.getString("title") + " headerTitle:" + extras.getString("headerTitle") + " paramKey:" + extras.getString("paramKey") + " url:" + extras.getString("url") + " subject_type"+extras.getString("subject_type"));

                try {

                    // The target class comes from getGoto_activity. Launching through MainActivity
                    // with REQUEST_CODE_FLAG lets it receive a result. A failure, such as a null
                    // class or a context that is not a MainActivity, is logged and a short toast
                    // is shown.
                    Intent intent = new Intent(context, listingModel.getGoto_activity());
                    intent.putExtras(extras);
                    ((MainActivity) context).startActivityForResult(intent, ((MainActivity) context).REQUEST_CODE_FLAG);

                    ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Developer Notes !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // A row slides in only when its position is higher than any already animated.
        setAnimation(holder.rowListingView, position);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Starts the activity without expecting a result, unlike row clicks.
     */
    public void gotoActivity(Class activityName, Bundle extras) {
        intent = new Intent(context, activityName);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    private void setAnimation(final View viewToAnimate, int position) {
        // Scrolling back to rows at or below lastPosition does not replay the animation.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Must be updated with the server's total result count for the paging checks in
     * onBindViewHolder to request more rows.
     */
    public void setTotalProductsCount(int totalProductsCount) {
        this.totalProductsCount=totalProductsCount;
    }


}
