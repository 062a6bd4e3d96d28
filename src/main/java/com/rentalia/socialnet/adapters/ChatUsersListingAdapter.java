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

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.MessageModel;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Shows one row per conversation and, on tap, opens the activity named by that row's MessageModel,
 * passing the chat user's id, title and messages URL as extras.
 */
public class ChatUsersListingAdapter extends RecyclerView.Adapter<ChatUsersListingAdapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder

    Context context;
    Intent intent;
    MessageModel messageModel;
    ArrayList<MessageModel> mDataset;
    Bundle extras;

    /**
     * Starts at -1 so that row 0 also animates. After that, only rows past the highest position
     * animated so far slide in, so scrolling back up does not replay the animation.
     */
    private int lastPosition = -1;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView titleTv;
        public ImageView imageListing;
        public View rowListingView;
        public TextView tvLastMessage,messageDate;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View rowView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(rowView);

            titleTv = (TextView) rowView.findViewById(R.id.title);
            imageListing = (ImageView) rowView.findViewById(R.id.image);
            tvLastMessage = (TextView) rowView.findViewById(R.id.tvLastMessage);
            messageDate = (TextView) rowView.findViewById(R.id.message_date);
            rowListingView = rowView;
        }
    }

    /**
     * The context must be a MainActivity, because onBindViewHolder casts it to set the title
     * color. It also starts the chat activity on tap.
     */
    public ChatUsersListingAdapter(ArrayList<MessageModel> arr_mDataSet, Context context) {
        mDataset = arr_mDataSet;
        this.context=context;
    }

    @Override
    public ChatUsersListingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View rowTagsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_chat_users_listing, parent, false);

        ViewHolder vh = new ChatUsersListingAdapter.ViewHolder(rowTagsView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ChatUsersListingAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        messageModel = mDataset.get(position);

        try{
            holder.titleTv.setText(messageModel.getTitle());
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // The image is only requested for a non-null, non-empty URL, so Picasso is never asked
            // to load an empty path.
            Picasso.with(context).cancelRequest(holder.imageListing);
            holder.imageListing.setImageResource(R.drawable.profile);
            if(messageModel.getImage()!=null){
                if (messageModel.getImage().length()>0){
                    Picasso.with(context).load(messageModel.getImage())
                            .into(holder.imageListing);


                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        if(messageModel.getMessage_date()!=null) {
            String sDate = messageModel.getMessage_date();
            sDate=sDate.trim();

            if (sDate.length()>0) {
                holder.messageDate.setVisibility(View.VISIBLE);

                try {
                    // The server's time is read as UTC and written in the device's zone, so the
                    // parse below gives the same moment before the five hours are added.
                    DateFormat currentTimezoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat desiredTimezoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    currentTimezoneFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = null;
                    try {
                        // On a parse failure, date stays null and currentTime stays "". The parse
                        // of "" below then throws too, and the outer catch shows the raw string.
                        date = currentTimezoneFormat.parse(sDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        holder. messageDate.setText(messageModel.getMessage_date());
                    }
                    String currentTime = "";
                    if (date != null) {
                        currentTime = desiredTimezoneFormat.format(date);
                    }

                    Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentTime);
                    // shift the server time by five hours
                    parsed.setTime(parsed.getTime() + 18000000L);

                    String timeAgoString = TimeSince.getTimeAgo(parsed.getTime(), context);

                    holder.messageDate.setText("".concat(timeAgoString));

                } catch (ParseException e) {
                    e.printStackTrace();
                    holder. messageDate.setText(messageModel.getMessage_date());
                }
           } else {
                // A blank or missing date hides the date view entirely instead of leaving an empty
                // gap.
                holder.messageDate.setVisibility(View.GONE);
            }
        }else{
            holder.messageDate.setVisibility(View.GONE);
        }


        // The last-message preview is hidden when the text is null or empty.
        String message_title=messageModel.getMessage_title();
        if(message_title!=null) {
            if (message_title.length() > 0) {
                holder.tvLastMessage.setVisibility(View.VISIBLE);
                holder.tvLastMessage.setText(message_title + "");
            } else {
                holder.tvLastMessage.setVisibility(View.GONE);
            }
        }else{
            holder.tvLastMessage.setVisibility(View.GONE);
        }



        // The adapter position is stored as the tag, so the click handler looks up the row by
        // index when it is clicked. This means mDataset must not shrink between binding and the
        // click.
        holder.imageListing.setTag( position);
        holder.rowListingView.setTag( position);

        holder.rowListingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    // The tag was set from an int, so it unboxes straight back to the row index.
                    int i=(int) v.getTag();

                    messageModel=new MessageModel();
                    messageModel = mDataset.get(i);


                    extras =new Bundle();
                    // Example: user_id "42" gives id "42", paramKey "user_id" and url
                    // "chat/messages?user_id=42".
                    extras.putString("id", messageModel.getUser_id());
                    extras.putString("title", messageModel.getTitle());
                    extras.putString("paramKey", "user_id");

                    String messagesUrl = "chat/messages?user_id="+messageModel.getUser_id();
                    extras.putString("url",messagesUrl);

                    Log.d("response sending", "id "+extras.getString("id")+" title"+
                            extras.getString("title")+" paramKey:"+
                            extras.getString("paramKey")+" url:"+
                            extras.getString("url"));

                    // If the activity cannot be started, a short toast is shown and the app does
                    // not crash.
                    try{
                        gotoActivity(messageModel.getGoto_activity(),extras);
                    }catch (Exception e){
                        e.printStackTrace();

                        Toast.makeText(context,"Developer Notes !!!", Toast.LENGTH_SHORT).show();
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        ((MainActivity)context).setTextColor(holder.titleTv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));


        // Runs on every bind, but setAnimation only animates positions not shown before.
        setAnimation(holder.rowListingView, position);

    }

    /**
     * Slides a row in only the first time its position is reached, then raises lastPosition to
     * that position.
     */
    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Every row uses the single lv_chat_users_listing layout, so the default view type is kept.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    //will help to goto required activity from title list
    public void gotoActivity(Class targetActivity, Bundle extras) {
        // The extras carry the values read by the target chat screen.
        intent = new Intent(context, targetActivity);
        intent.putExtras(extras);
        context.startActivity(intent);
    }




}
