/*
 * Binds a list of chat messages to RecyclerView rows, using one row layout for the current user's
 * messages and another for everyone else's, chosen by getItemViewType and onCreateViewHolder.
 * onBindViewHolder fills each row with the sender name or "Me", the padded body, the avatar and an
 * optional attachment loaded through Picasso, and a tick on the user's own messages. A date in
 * yyyy-MM-dd HH:mm:ss form becomes a relative time string through TimeSince. The text "just now"
 * and any date that cannot be parsed are shown as received. The item being bound is kept in the
 * userModel field for the length of one bind.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 * Reads the list given to the constructor through the same reference, so item count, view type and
 * binding all index that one list.
 */
public class ChatWindowAdapter extends RecyclerView.Adapter<ChatWindowAdapter.ViewHolder> {

    /**
     * Overwritten at the start of every onBindViewHolder call, so it only describes the row
     * currently being bound.
     */
    MessageModel userModel;
    LayoutInflater xmlInflater;
    ArrayList<MessageModel> mUsersData;

    /**
     * Looks up the row's subviews once per holder so that later binds reuse them; both row layouts
     * are read through the same six ids.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView dateView;
        public TextView body;
        public ImageView avatar;
        public ImageView attachmentPic;
        public ImageView tick;


        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            dateView = (TextView) v.findViewById(R.id.date);
            body = (TextView) v.findViewById(R.id.body);
            avatar = (ImageView) v.findViewById(R.id.avatar);
            attachmentPic = (ImageView) v.findViewById(R.id.attachment);
            tick = (ImageView) v.findViewById(R.id.tick);
        }
    }

    MainActivity mMainActivityObj;
    Context mContext;

    /**
     * Message objects to be passed to Chat window adapter
     */
    public ChatWindowAdapter(Context context, ArrayList<MessageModel> mDataSet) {

        this.mContext = context;
        this.mUsersData = mDataSet;

        xmlInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMainActivityObj=new MainActivity();
    }

    @Override
    public void onBindViewHolder(ChatWindowAdapter.ViewHolder holder, int position) {

        try{
            userModel=new MessageModel();
            userModel= mUsersData.get(position);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Only owner rows change the tick: a message whose id is "-99" hides it, and any other
        // owner message shows it.
        if( userModel.getis_Owner()) {
            if(userModel.getId().equals("-99")) {
                holder.tick.setVisibility(View.GONE);
            }else{
                holder.tick.setVisibility(View.VISIBLE);
            }
        }

         ((MainActivity)mContext).setTextColor(holder.name, GlobalClass.getInstance().getApp_links_color(),MainActivity.retrievePrefVal("app_links_color"));

        // The raw date is set first, so it stays on screen when the text is "just now" and the
        // conversion below is skipped.
        holder.dateView.setText(userModel.getMessage_date());

        String sDate = userModel.getMessage_date();
        sDate=sDate.trim();
        Log.d("received Date: " , position+" "+ userModel.getMessage_date().trim());

        if (!sDate.equals("just now")) {

            try {
                DateFormat currentTimezoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat desiredTimezoneFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The server's time is read as UTC, written in the device's zone, and read back
                // below as the same moment before the five hours are added.
                currentTimezoneFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                try {
                    date = currentTimezoneFormat.parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                   holder.dateView.setText(userModel.getMessage_date());
                }
                // If the first parse failed, currentTime stays empty, the parse below throws
                // ParseException, and the outer catch shows the raw date again.
                String currentTime = "";
                if (date != null) {
                    currentTime = desiredTimezoneFormat.format(date);
                }

                Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(currentTime);
                // shift the server time by five hours
                parsed.setTime(parsed.getTime() + 18000000L);

                // 18000000 ms is 5 × 3600 × 1000, so a stored 10:00:00 UTC becomes 15:00:00 UTC,
                // and that shifted instant is what TimeSince formats with this pattern.
                String timeAgoString = TimeSince.getTimeAgo(parsed.getTime(), "d MMM yy EEE HH:mm");

                holder.dateView.setText("".concat(timeAgoString));

            } catch (ParseException e) {
                e.printStackTrace();
                holder. dateView.setText(userModel.getMessage_date());
            }

        }

        Picasso.with(mContext).load(userModel.getImage())
                .into(holder.avatar);

        Log.d("Empty Attachment " , position+" "+userModel.getAttachment_Pic());
        try{
            // The attachment view is hidden when the URL is null or empty, so a recycled row does
            // not keep showing a picture from an earlier message.
            if (userModel.getAttachment_Pic()!=null && userModel.getAttachment_Pic().length() > 0){

                Log.d("Attachment " , position+" "+userModel.getAttachment_Pic());
                Picasso.with(mContext).load(userModel.getAttachment_Pic())
                        .into(holder.attachmentPic);
                holder.attachmentPic.setVisibility(View.VISIBLE);



            }else{
                holder.attachmentPic.setVisibility(View.GONE);
                Log.d("Empty Attachment " , position+" "+userModel.getAttachment_Pic());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Own messages are labelled "Me" rather than with the model's title, which is used only
        // for other senders.
        if( userModel.getis_Owner()){
            holder.name.setText("Me");
        }
        else {
            holder.name.setText(userModel.getTitle());
        }

        holder.body.setText("  ".concat(userModel.getBody()).concat(" "));

    }

    /**
     * Returns view type 0 for current user and view type 1 for other's messages
     */
    @Override
    public int getItemViewType(int position) {

        //message owner ? return 0
        return mUsersData.get(position).getis_Owner() ? 0 : 1;

    }

    /**
     * Creates the view holder with the right-side layout for own messages
     * and the left-side layout for other's messages (view type 1)
     */
    @Override
    public ChatWindowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        //if viewtype is not 1, create the view with right chat layout
        if (viewType != 1) {

            // Own messages and any view type other than 1 use the right-side row layout.
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_row_right, parent, false);
                    ViewHolder holder = new ViewHolder(rowView);
            return holder;
        } else {

            //else create viewholder with view as inflated other person's chat window layout

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_row_left, parent, false);
            ViewHolder holder = new ViewHolder(rowView);
            return holder;
        }
    }

    /**
     * Return the size of your data
     */
    @Override
    public int getItemCount() {
        // The count comes from the same list that onBindViewHolder and getItemViewType read, so
        // every position they receive indexes that list.
        return mUsersData.size();
    }


}
