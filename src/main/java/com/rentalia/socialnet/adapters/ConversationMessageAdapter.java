/*
 * Binds a conversation's messages into a RecyclerView, choosing a left or right row layout per
 * message and filling in the sender, avatar, converted timestamp, body and any photo, video or
 * link attachment. Each bind also applies theme colors through the hosting MainActivity and shows
 * the message's editing and selection state. A long press on any row turns on editing for every
 * message. After that, each checkbox tap toggles one message's selection and its membership in
 * mSelectedMessage. Both actions call notifyDataSetChanged, so every visible row is rebound. The
 * context is cast to MainActivity throughout, and the selection and forward controls cast it to
 * MessageConversationActivity.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.FullscreenImageViewActivity;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.MessageConversationActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.ConversationMessageModel;
import com.rentalia.socialnet.socialengine.ListingProfileActivity;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ConversationMessageAdapter extends RecyclerView.Adapter<ConversationMessageAdapter.ViewHolder> {
    Context mContext;
    /**
     * Messages currently ticked, in the order they were ticked. The checkbox listener keeps this
     * list in step with each model's selected flag, and every bind reads its size to decide
     * whether the forward icon shows.
     */
    public ArrayList<ConversationMessageModel> mSelectedMessage = new ArrayList<>();
    private ArrayList<ConversationMessageModel> mUsersData;
    /**
     * Holds the last model touched. Every bind and the video and checkbox click handlers overwrite
     * it, so listeners look their item up again through the view tag instead of reading this
     * field.
     */
    private ConversationMessageModel userModel;
    private Bundle extras;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list reference, so later changes to that list appear once a notify method
     * is called.
     */
    public ConversationMessageAdapter(Context context, ArrayList<ConversationMessageModel> mUsersData) {
        mContext = context;
        this.mUsersData = mUsersData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mUsersData.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only reuses a
     * holder for the same position, and onCreateViewHolder can read the item at index viewType.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the view type is the item position, see getItemViewType
        if (mUsersData.get(viewType).getMessageAdapterViewType() != 1) {
            // A message whose adapter view type is 1 gets the left-hand layout; any other value,
            // such as 0 or 2, gets the right-hand one.
            View view = inflater.inflate(R.layout.layout_message_row_right_attachemnt, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.layout_message_row_left_attachment, parent, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // An exception anywhere in the outer try ends the bind at that step, so later fields keep
        // whatever the holder showed from its previous bind of this position.
        userModel = mUsersData.get(position);
        try {
            ((MainActivity) mContext).setTextColor(holder.name, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
            // The raw server string is shown first and remains if the conversion below fails.
            holder.dateView.setText(userModel.getmMessageDate());

            String input_date = userModel.getmMessageDate().trim();
            Log.d("received Date: ", position + " " + userModel.getmMessageDate().trim());

            try {
                // The server's time is read as UTC and written in the device's zone, so the
                // format-then-parse round trip below keeps the same instant.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                // A string that does not match the pattern leaves date null and formattedDate
                // empty. Parsing that empty string then throws, and the outer catch shows the raw
                // date.
                try {
                    date = dateFormat.parse(input_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.dateView.setText(userModel.getmMessageDate());
                }
                String formattedDate = "";
                if(date != null){
                    formattedDate = targetFormat.format(date);
                }
                // shift the server time by five hours
                long oldTimeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(formattedDate).getTime() + 18000000L;
                formattedDate = TimeSince.getTimeAgo(oldTimeStamp, "d MMM yy EEE HH:mm");
                holder.dateView.setText("".concat(formattedDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.dateView.setText(userModel.getmMessageDate());
            }
            Picasso.with(mContext).load(userModel.getmUserImage()).into(holder.avatar);


            // Own messages show as "Me" with a trimmed body and use the header color for the
            // bubble, its container and the attachment. Other messages show the sender's name and
            // use the drawer heading color for the text bubble and the dark color for the
            // container and attachment.
            if (userModel.isOwner()) {
                holder.name.setText("Me");
                holder.body.setText(Html.fromHtml(userModel.getBody().trim()));
                ((MainActivity) mContext).setGradientDrawableShapeColor(holder.body, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                ((MainActivity) mContext).setGradientDrawableShapeColor(holder.llBody, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                ((MainActivity) mContext).setGradientDrawableShapeColor(holder.attachmentPic, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));

            } else {
                holder.name.setText(userModel.getmMessageSenderName().concat(""));
                holder.body.setText(Html.fromHtml(userModel.getBody()));
                ((MainActivity) mContext).setGradientDrawableShapeColor(holder.body, GlobalClass.getInstance().getApp_drawer_heading_bg(), MainActivity.retrievePrefVal("app_drawer_heading_bg"));
                ((MainActivity) mContext).setGradientDrawableShapeColor(holder.llBody, GlobalClass.getInstance().getApp_dark_bg(), MainActivity.retrievePrefVal("app_dark_bg"));
                ((MainActivity) mContext).setGradientDrawableShapeColor(holder.attachmentPic, GlobalClass.getInstance().getApp_dark_bg(), MainActivity.retrievePrefVal("app_dark_bg"));
            }

            try {
                // Only an empty body hides the text view. Any exception from the check falls to
                // the catch, which keeps the body visible.
                if (userModel.getBody().equals("") || userModel.getBody() == null) {
                    holder.body.setVisibility(View.GONE);
                } else {
                    holder.body.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                holder.body.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }

            try {
                // Each case sets the visibility of the attachment views it uses, because the
                // holder may still show values from an earlier bind of this row. An unrecognised
                // type hides the whole attachment area. A null type throws inside the switch, and
                // the catch leaves the area as it was.
                switch (userModel.getmPostType()) {
                    case "photo":
                        holder.rlAttachments.setVisibility(View.VISIBLE);
                        holder.attachmentTitle.setVisibility(View.GONE);
                        holder.attachmentURL.setVisibility(View.GONE);
                        holder.videoPlay.setVisibility(View.GONE);
                        holder.attachmentDescription.setVisibility(View.GONE);
                        // Locally picked images load from a file path and others load from a URL.
                        // Both are center-cropped to 250 by 300 pixels, with a placeholder shown
                        // while loading.
                        if (userModel.isLocalImage()) {
                            Picasso.with(mContext).load(new File(userModel.getmAttachmentPic())).resize(250, 300).centerCrop().placeholder(R.drawable.loading_blue).into(holder.attachmentPic);
                        } else {
                            Picasso.with(mContext).load(userModel.getmAttachmentPic()).resize(250, 300).centerCrop().placeholder(R.drawable.loading_blue).into(holder.attachmentPic);
                        }
                        holder.attachmentPic.setVisibility(View.VISIBLE);

                        // The position is stored in the view's tag, so the click opens the image
                        // of the row's own item rather than whatever the shared userModel field
                        // holds at tap time.
                        holder.attachmentPic.setTag(position);
                        holder.attachmentPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int position = (int) view.getTag();
                                Intent intent = new Intent(mContext, FullscreenImageViewActivity.class);
                                intent.putExtra("imageURL", mUsersData.get(position).getmAttachmentPic());
                                mContext.startActivity(intent);
                                ((MessageConversationActivity) mContext).overridePendingTransition(0, 0);
                            }
                        });
                        break;
                    case "video":
                        holder.rlAttachments.setVisibility(View.VISIBLE);
                        holder.attachmentTitle.setVisibility(View.GONE);
                        holder.attachmentURL.setVisibility(View.GONE);

                        if (userModel.isLocalImage()) {
                            Picasso.with(mContext).load(new File(userModel.getmAttachmentPic())).resize(250, 300).centerCrop().placeholder(R.drawable.loading_blue).into(holder.attachmentPic);
                        } else {
                            Picasso.with(mContext).load(userModel.getmAttachmentPic()).resize(250, 300).centerCrop().placeholder(R.drawable.loading_blue).into(holder.attachmentPic);
                        }
                        holder.attachmentPic.setVisibility(View.VISIBLE);
                        holder.videoPlay.setVisibility(View.VISIBLE);
                        holder.attachmentDescription.setVisibility(View.VISIBLE);
                        holder.attachmentDescription.setText(userModel.getmAttachmentDesc().concat(""));
                        holder.videoPlay.setTag(position);

                        holder.videoPlay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The tag gives the row's position. The listing screen receives
                                // the video id under paramKey video_id and the /videos/view path,
                                // with the attachment title used as both title and header.
                                int position = (int) v.getTag();
                                Intent intent = new Intent(mContext, ListingProfileActivity.class);
                                userModel = mUsersData.get(position);
                                extras = new Bundle();
                                extras.putString("id", userModel.getmVideoId());
                                extras.putString("title", userModel.getmAttachmentTitle());
                                extras.putString("headerTitle", userModel.getmAttachmentTitle());
                                extras.putString("paramKey", "video_id");
                                extras.putString("url", "/videos/view");
                                extras.putString("subject_type", "video");

                                Log.d("ExtraVideoId", extras.toString());
                                intent.putExtras(extras);
                                mContext.startActivity(intent);
                            }
                        });

                        break;
                    case "link":
                        holder.rlAttachments.setVisibility(View.VISIBLE);
                        // Link attachments hide the picture and play button and show the URL text
                        // view instead.
                        holder.attachmentPic.setVisibility(View.GONE);
                        holder.videoPlay.setVisibility(View.GONE);
                        holder.attachmentURL.setVisibility(View.VISIBLE);
                        Linkify.addLinks(holder.attachmentURL, Linkify.WEB_URLS);
                        holder.attachmentURL.setText(userModel.getmAttachLinkURL().concat(""));
                        break;
                    default:
                        holder.rlAttachments.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            int color2;
            // The checkbox drawable is rebuilt from the header color on every bind.
            holder.cbRemoveMessage.setButtonDrawable(((MainActivity) mContext).makeCheckBoxSelector(GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg")));

            // In editing mode the checkbox shows and the inner row padding is cleared. Otherwise
            // the checkbox hides and the root gets 32 dp of padding on the left for own messages
            // or on the right for others, pushing each bubble toward its side.
            if (userModel.isEditingEnable()) {
                holder.cbRemoveMessage.setVisibility(View.VISIBLE);
                holder.llRow.setPadding(0, 0, 0, 0);
            } else {
                holder.cbRemoveMessage.setVisibility(View.GONE);
                color2 = ContextCompat.getColor(mContext, R.color.transparent);
                holder.rowListingView.setBackgroundColor(color2);

                if (mUsersData.get(position).isOwner()) {
                    holder.rowListingView.setPadding(MainActivity.convertDpToPixel(32, mContext), 0, 0, 0);
                } else {
                    holder.rowListingView.setPadding(0, 0, MainActivity.convertDpToPixel(32, mContext), 0);
                }
            }

            // Selection is applied after the editing block, so a selected row's highlight color
            // replaces the transparent background set above.
            if (userModel.isMessageSelected()) {
                holder.cbRemoveMessage.setChecked(true);
                color2 = ContextCompat.getColor(mContext, R.color.bg_color_unread_items);
                holder.rowListingView.setBackgroundColor(color2);
            } else {
                holder.cbRemoveMessage.setChecked(false);
                color2 = ContextCompat.getColor(mContext, R.color.transparent);
                holder.rowListingView.setBackgroundColor(color2);
            }

            try {
                // The forward icon shows only while at most one message is selected: with 0 or 1
                // selected it is visible, and with 2 it is hidden. A host that is not a
                // MessageConversationActivity fails the cast, and the catch skips this step.
                if (mSelectedMessage.size() > 1) {
                    ((MessageConversationActivity) mContext).ivForwardMessage.setVisibility(View.GONE);
                } else {
                    ((MessageConversationActivity) mContext).ivForwardMessage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.cbRemoveMessage.setTag(position);
            holder.cbRemoveMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle flips the model's flag and adds the model to or removes it from
                    // mSelectedMessage, keeping the two in step. The removal finds the model
                    // through indexOf, which uses its equals. notifyDataSetChanged then rebinds
                    // every row so highlights and the forward icon update.
                    final int pos = (int) view.getTag();
                    userModel = mUsersData.get(pos);
                    if (userModel.isMessageSelected()) {
                        userModel.setMessageSelected(false);
                        mSelectedMessage.remove(mSelectedMessage.indexOf(userModel));
                    } else {
                        userModel.setMessageSelected(true);
                        mSelectedMessage.add(userModel);
                    }
                    notifyDataSetChanged();
                }
            });

            holder.rowListingView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // A long press on any row switches every message to editing mode, not only the
                    // pressed one, then rebinds all rows so their checkboxes appear.
                    for (int i = 0; i < mUsersData.size(); i++) {
                        mUsersData.get(i).setEditingEnable(true);
                    }
                    notifyDataSetChanged();

                    // Only a MessageConversationActivity host gets its edit bar shown, its
                    // isRefresh flag cleared and its menu rebuilt. Other hosts still see editing
                    // mode on the rows.
                    if (mContext instanceof MessageConversationActivity) {
                        ((MessageConversationActivity) mContext).llEditConversation.setVisibility(View.VISIBLE);
                        ((MessageConversationActivity) mContext).isRefresh = false;
                        ((MessageConversationActivity) mContext).invalidateOptionsMenu();
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each child view once per holder. rowListingView is the inflated root itself, which
     * receives the background, padding and long-press listener. Both row layouts must contain
     * these ids, or the lookup returns null and using that view fails inside the bind's try block.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rowListingView;
        TextView name;
        ImageView avatar;
        TextView body;
        TextView dateView;
        LinearLayout llRow;
        ImageView attachmentPic;
        TextView attachmentURL;
        RelativeLayout rlAttachments;
        TextView attachmentTitle;
        TextView attachmentDescription;
        ImageView videoPlay;
        CheckBox cbRemoveMessage;
        LinearLayout llBody;

        public ViewHolder(View v) {
            super(v);
            rowListingView = v;
            llRow = (LinearLayout) v.findViewById(R.id.llRow);
            name = (TextView) v.findViewById(R.id.name);
            dateView = (TextView) v.findViewById(R.id.date);
            body = (TextView) v.findViewById(R.id.body);
            avatar = (ImageView) v.findViewById(R.id.avatar);
            attachmentPic = (ImageView) v.findViewById(R.id.attachment);
            videoPlay = (ImageView) v.findViewById(R.id.attachment_play);
            attachmentURL = (TextView) v.findViewById(R.id.attachmentUrl);
            attachmentDescription = (TextView) v.findViewById(R.id.attachmentDescription);
            attachmentTitle = (TextView) v.findViewById(R.id.attachment_Title);
            rlAttachments = (RelativeLayout) v.findViewById(R.id.rlAttachments);
            cbRemoveMessage = (CheckBox) v.findViewById(R.id.cbRemoveMessage);
            llBody = (LinearLayout) v.findViewById(R.id.llBody);
        }
    }
}
