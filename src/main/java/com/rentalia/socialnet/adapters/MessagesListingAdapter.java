/*
 * Binds MessageModel rows into a RecyclerView inbox that shows the sender title, a round avatar,
 * the message subject and a time label, and colours each row by its read flag. Tapping a row marks
 * its model read, refreshes the list so the row repaints, then launches the model's target
 * activity for a result through MainActivity. The context is cast to MainActivity, so it must be
 * one. The messageModel field is shared between binding and clicking. lastPosition limits the
 * slide-in animation to rows beyond any already shown.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MessagesListingAdapter extends RecyclerView.Adapter<MessagesListingAdapter.ViewHolder> {

    Intent intent;
    Bundle extras;
    Context context;
    ArrayList<MessageModel> mDataset;
    private MessageModel messageModel;
    public int clickedPosition;
    TimeSince timeSince;

    private int lastPosition = -1;

    public MessagesListingAdapter(ArrayList<MessageModel> mDataset, Context context) {
        this.mDataset = mDataset;
        this.context = context;
        timeSince = new TimeSince();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_messages_listings, parent, false);
        return new ViewHolder(v);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
       public TextView titleTv;
        ImageView imageListing;
        View rowListingView;
        private TextView ownerTitleTv;
        TextView messageDate;

        public ViewHolder(View v) {
            super(v);
            titleTv = (TextView) v.findViewById(R.id.title);
            imageListing = (ImageView) v.findViewById(R.id.image);
            ownerTitleTv = (TextView) v.findViewById(R.id.ownerTitleTv);
            messageDate = (TextView) v.findViewById(R.id.message_date);
            rowListingView = v;

        }

    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        messageModel = mDataset.get(position);


        try {
            holder.titleTv.setText(messageModel.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // "1" marks a read message, painted with the light background (white fallback); any other
        // value gets the unread colour. A null read flag throws here and ends the bind.
        if (messageModel.getInbox_read().equals("1")) {
            int message_unread_color = ContextCompat.getColor(context, R.color.white);
            ((MainActivity) context).setBackgroundColor(holder.rowListingView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"), message_unread_color);

        } else {
            int message_unread_color = ContextCompat.getColor(context, R.color.bg_color_unread_items);
            ((MainActivity) context).setBackgroundColor(holder.rowListingView, GlobalClass.getInstance().getApp_unread_color(), MainActivity.retrievePrefVal("app_unread_color"), message_unread_color);
        }

        ((MainActivity) context).setTextColor(holder.titleTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));


        try {
            // Cancels any load still running for this recycled view and resets it to the profile
            // drawable, so a row without an image never shows the previous row's avatar.
            Picasso.with(context).cancelRequest(holder.imageListing);
            holder.imageListing.setImageResource(R.drawable.profile);
            if (messageModel.getImage() != null) {
                if (messageModel.getImage().length() > 0) {
                    Picasso.with(context)
                            .load(messageModel.getImage())
                            .transform(new CircleTransform())
                            .into(holder.imageListing);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The subject line is hidden when it is null or empty, or when setting it throws.
        try {
            if (messageModel.getMessage_title() != null) {
                if (messageModel.getMessage_title().length() > 0) {
                    holder.ownerTitleTv.setText(messageModel.getMessage_title());
                    holder.ownerTitleTv.setVisibility(View.VISIBLE);
                } else {
                    holder.ownerTitleTv.setVisibility(View.GONE);
                }
            } else {
                holder.ownerTitleTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.ownerTitleTv.setVisibility(View.GONE);
        }


        try {
            // Cleared first so a recycled row does not keep an older date when this message has
            // none or its date handling fails.
            holder.messageDate.setText("");
            if (messageModel.getMessage_date()!=null){
                if (messageModel.getMessage_date().length()>0){


                    try {

                        final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";
                        final String NEW_FORMAT = "MM-dd-yyyy hh:mm aaa";

                        String oldDateString = messageModel.getMessage_date().trim();

                        // The parser reads the server format; the formatter has no zone set, so it
                        // writes in the device's default zone.
                        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
                        SimpleDateFormat sdfnew = new SimpleDateFormat(NEW_FORMAT);
                        // The server's time is read as UTC and written in the device's zone.
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                        Date d=null;
                        try {
                            // On failure the raw string is shown and d stays null. newDateString
                            // then stays "", parsing "" below throws, and the outer ParseException
                            // catch shows the raw string again.
                            d = sdf.parse(oldDateString);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            holder.messageDate.setText(messageModel.getMessage_date());
                        }

                        String newDateString = "";
                        if (d!=null){
                            newDateString =sdfnew.format(d);
                        }


                        // Re-parses the formatted text in the device zone to get epoch
                        // milliseconds. NEW_FORMAT stops at minutes, so seconds are dropped: on a
                        // device set to UTC, 14:30:45 is formatted as 02:30 PM and read back as
                        // 14:30:00.
                        SimpleDateFormat sdfnewFormat = new SimpleDateFormat(NEW_FORMAT);
                        Date dNew = sdfnewFormat.parse(newDateString);

                        long timeMilliseconds = dNew.getTime();
                        // shift the parsed time by five hours before computing the relative label
                        long additional_time=5 * 60 * 60 * 1000;
                        // 5 * 60 * 60 * 1000 is 18,000,000 ms, added to the epoch value passed to
                        // TimeSince.getTimeAgo.
                        String timeSinceDate = TimeSince.getTimeAgo(timeMilliseconds+additional_time,context);
                        try {
                            // A non-empty server timestamp takes precedence over the computed
                            // label; a null one throws, and the catch falls back to the label.
                            if (messageModel.getMessage_timestamp().length()>0){
                                holder.messageDate.setText(messageModel.getMessage_timestamp());
                            } else {
                                holder.messageDate.setText(timeSinceDate);
                            }
                        } catch (Exception e) {
                            holder.messageDate.setText(timeSinceDate);
                            e.printStackTrace();
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder.messageDate.setText(messageModel.getMessage_date());
                    }


                }
            }
        } catch (Exception e) {

        }



        holder.imageListing.setTag(position);
        holder.rowListingView.setTag(position);
        holder.rowListingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The position comes from the tag set at bind time.
                int position = (int) view.getTag();
                messageModel = new MessageModel();
                messageModel = mDataset.get(position);
                clickedPosition = position;
                // The model itself is marked read and the whole list is refreshed, so this row
                // repaints with the read background.
                messageModel.setInbox_read("1");
                notifyDataSetChanged();
                extras = new Bundle();
                extras.putString("id", messageModel.getId());
                extras.putString("title", messageModel.getTitle());
                extras.putString("headerTitle", messageModel.getHeaderHeading());
                extras.putString("paramKey", messageModel.getParamKey());
                extras.putString("url", messageModel.getUrl());
                Log.d("response sending", "id " + extras.getString("id") + " title" + extras.getString("title") + " headerTitle:" + extras.getString("headerTitle") + " paramKey:" + extras.getString("paramKey") + " url:" + extras.getString("url"));

                try {

                    // The target class comes from the model; launch failures are logged and a
                    // short toast is shown.
                    Intent intent = new Intent(context, messageModel.getGoto_activity());
                    intent.putExtras(extras);
                    ((MainActivity) context).startActivityForResult(intent, ((MainActivity) context).REQUEST_CODE_FLAG);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Developer Notes !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });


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
     * Launches with request code 10001, not the MainActivity.REQUEST_CODE_FLAG used by row clicks.
     */
    public void gotoActivity(Class activityName, Bundle extras) {
        intent = new Intent(context, activityName);
        intent.putExtras(extras);
        ((MainActivity) context).startActivityForResult(intent, 10001);
    }

    private void setAnimation(final View viewToAnimate, int position) {
        // Only positions beyond the highest already animated slide in, so scrolling back does not
        // replay it.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }


}
