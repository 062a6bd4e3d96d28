/*
 * Fills a RecyclerView with notification rows and drives the actions a user can take on them. Each
 * model's view type picks a row layout, and binding sets the title, avatar, a coloured type badge,
 * the time stamp and a read or unread background. Tapping a row marks it read, builds a Bundle
 * from the model and starts the activity class the model names. Accept, maybe and reject buttons
 * open a confirmation dialog whose confirm button hands the request to the owning fragment along
 * with this adapter, and friendRequestActionResponse closes that dialog and drops the row. The
 * click fields notificationModel, gutterFeedMenus and clickedPosition, together with the dialog
 * views, are set by the latest click and read later, so the order is click, dialog, confirm,
 * response.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.NotificationFragment;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.NotificationModel;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The context given to the constructor is cast to MainActivity and Activity throughout binding and
 * clicks, so it must be a MainActivity instance.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    /**
     * The list is used as given, not copied, so removals in friendRequestActionResponse also
     * change the caller's list.
     */
    ArrayList<NotificationModel> mDataset;
    Context context;
    /**
     * This field is shared. Each bind overwrites it with the row being bound, and each click
     * handler sets it again to the clicked row, so the dialog confirm buttons see whichever row
     * was clicked last.
     */
    NotificationModel notificationModel;
    /**
     * Holds the advance-menu entry picked by the latest accept, maybe or reject click. The invite
     * branches of the dialogs read its URL and action id.
     */
    GutterFeedMenus gutterFeedMenus;
    Bundle extras;
    Intent intent;
    /**
     * Row index of the latest accept, maybe or reject click. It stays -1 until one of those
     * buttons is pressed, and friendRequestActionResponse removes this index.
     */
    int clickedPosition=-1;
    /**
     * The fragment that performs the network requests for the dialog confirm buttons.
     */
    private final NotificationFragment mfragment;

    /**
     * These dialog fields are rebuilt on every call to acceptUserFriendRequest or
     * RejectFriendRequest, so they always refer to the most recently opened dialog.
     */
    AlertDialog.Builder builder;
    LayoutInflater layoutInflater;
    Dialog customDialog;
    Button btnSend;
    TextView tvCancel, tvDescription, tvTitle;
    View parentView;
    String description;

    /**
     * Keeps references only and does no work. The dataset must not be null, because getItemCount
     * reads its size.
     */
    public NotificationAdapter(ArrayList<NotificationModel> dataset,
                               Context context,
                               NotificationFragment fragment) {
        super();
        mDataset = dataset;
        this.context = context;
        mfragment = fragment;
    }

    /**
     * The viewType comes from getItemViewType, meaning each model's getFeedAdapterViewType value.
     * Values 0 to 3 choose the plain, friend-request, group-request or event-request layout, and
     * any other value falls back to the plain row layout.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.notification_row, parent, false);
                return new ViewHolder(v);
            case 1:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.notification_row_friend_request, parent, false);
                return new ViewHolder(v);
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row_group_request, parent, false);
                return new ViewHolder(v);
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row_event_request, parent, false);
                return new ViewHolder(v);
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.notification_row, parent, false);
                return new ViewHolder(v);
        }

    }

    /**
     * Binding writes into the shared notificationModel field. Each visual step sits in its own
     * try, so a failure in one step, such as a null title or type, does not stop the steps after
     * it.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // After this line, notificationModel points at the row being bound, not at any row clicked
        // earlier.
        notificationModel = mDataset.get(position);
        try {
            holder.titleTv.setText(notificationModel.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Null or empty image paths load nothing. Any pending load is cancelled and the default
            // picture shown, so a recycled view does not keep the image it showed before.
            if (notificationModel.getImage() != null && notificationModel.getImage().length() > 0) {
                Picasso.with(context).load(notificationModel.getImage()).into(holder.imageListing);
            } else {
                Picasso.with(context).cancelRequest(holder.imageListing);
                holder.imageListing.setImageResource(R.drawable.profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Maps the notification type string to a badge colour and icon. Both colour arguments
            // are the same, so each badge is a solid colour. For example, "liked" gives #f2594b
            // with ic_liked, and an unknown type gives black with ic_info_sign. A null type throws
            // inside the switch, and the catch leaves the badge as it was.
            switch (notificationModel.getType()){
                case "friend_accepted":
                case "friend_request":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType, "#FF9B30","#FF9B30");
                    Picasso.with(context).load(R.drawable.ic_friends).into(holder.ivNotificationType);
                    break;
                case "liked_commented":
                case "commented_commented":
                case "commented":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#58B002","#58B002");
                    Picasso.with(context).load(R.drawable.ic_comment).into(holder.ivNotificationType);
                    break;
                case "shared":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#c59480","#c59480");
                    Picasso.with(context).load(R.drawable.ic_shared).into(holder.ivNotificationType);
                    break;
                case "group_invite":
                case "group_accepted":
                case "group_approve":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#4C2672","#4C2672");
                    Picasso.with(context).load(R.drawable.ic_group).into(holder.ivNotificationType);
                    break;
                case "event_discussion_response":
                case "event_invite":
                case "event_approve":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#800180","#800180");
                    Picasso.with(context).load(R.drawable.ic_event).into(holder.ivNotificationType);
                    break;
                case "liked":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#f2594b","#f2594b");
                    Picasso.with(context).load(R.drawable.ic_liked).into(holder.ivNotificationType);
                    break;
                case "tagged":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#737373","#737373");
                    Picasso.with(context).load(R.drawable.ic_tag).into(holder.ivNotificationType);
                    break;
                case "chat_message":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#0080FF","#0080FF");
                    Picasso.with(context).load(R.drawable.ic_messages).into(holder.ivNotificationType);
                    break;
                case "group_promote":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#A049FF","#A049FF");
                    Picasso.with(context).load(R.drawable.ic_promotion).into(holder.ivNotificationType);
                    break;
                case "forum_topic_reply":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#d81d1d","#d81d1d");
                    Picasso.with(context).load(R.drawable.ic_forums).into(holder.ivNotificationType);
                    break;
                case "post_user":
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#0000a0","#0000a0");
                    Picasso.with(context).load(R.drawable.ic_user_post).into(holder.ivNotificationType);
                    break;
                default:
                    ((MainActivity)context).setGradientDrawableShapeColor(holder.ivNotificationType,"#000000","#000000");
                    Picasso.with(context).load(R.drawable.ic_info_sign).into(holder.ivNotificationType);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line and the read check below sit outside any try, so a null read flag ends binding
        // before the click listeners are attached.
        holder.date.setText(notificationModel.getNotifyTimeStamp());
        // Unread rows pass the unread colour from the global settings, the stored preference and
        // the resource colour. Read rows pass the light-background equivalents.
        // MainActivity.setBackgroundColor chooses among them.
        if (!notificationModel.getRead()) {
            int color_unread = ContextCompat.getColor(context, R.color.bg_color_unread_items);
            ((MainActivity) context).setBackgroundColor(holder.notificationRow,
                    GlobalClass.getInstance().getApp_unread_color(),
                    MainActivity.retrievePrefVal("app_unread_color"),
                    color_unread);
        } else {
            int color_read = ContextCompat.getColor(context, R.color.white);
            ((MainActivity) context).setBackgroundColor(holder.notificationRow,
                    GlobalClass.getInstance().getApp_light_bg(),
                    MainActivity.retrievePrefVal("app_light_bg"),
                    color_read);
        }

        // The position is kept in each view's tag, so the listeners read the index that was
        // current at the last bind. The next bind overwrites it.
        holder.imageListing.setTag(position);

        // The whole row view is the click target for opening the notification's detail activity.
        holder.rowListingView.setTag(position);
        holder.rowListingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is re-read from the tag and looked up in mDataset again, so the
                // handler works on the list as it is now, not on the model captured at bind time.
                int position = (int) view.getTag();
                notificationModel = new NotificationModel();
                notificationModel = mDataset.get(position);
                try {
                    // An unread row is marked read locally first and painted with the plain white
                    // resource colour. The server is told through reqMarkRead only when the
                    // context is a MainActivity, and a row that is already read sends nothing.
                    if (!notificationModel.getRead()) {
                        notificationModel.setRead(true);
                        int bg_color_read = ContextCompat.getColor(context, R.color.white);
                        holder.notificationRow.setBackgroundColor(bg_color_read);

                        if(context instanceof MainActivity)
                            ((MainActivity)context).reqMarkRead("action_id", notificationModel.getNotification_id(), "notifications/markread");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A fresh Bundle is built on every tap, so no extras carry over from an earlier
                // click. Keys that the model leaves null are still put, with null values.
                extras = new Bundle();
                extras.putString("id", notificationModel.getId());
                extras.putString("title", notificationModel.getProfileTitle());
                extras.putString("headerTitle", (notificationModel.getHeaderHeading()));
                extras.putString("paramKey", (notificationModel.getParamKey()));
                extras.putString("url", notificationModel.getUrl());
                extras.putString("subject_type", notificationModel.getSubject_type());

                try {
                    extras.putString("previousActivity", "Notifications");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extras.putString("viewPostURL", notificationModel.getmViewPostURL());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extras.putString("slug", notificationModel.getSlug());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extras.putString("objectId", notificationModel.getPhotoID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extras.putString("contentId", notificationModel.getmContentId());
                    extras.putString("contentType", notificationModel.getmContentType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    extras.putString("urlpostcomment", notificationModel.getmUrlPostComment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The action_id extra is added only for the object type "activity_action", and it
                // carries the subject id. The null check keeps other types from throwing.
                try {
                    String objectType = notificationModel.getObjectType();
                    if (objectType != null && objectType.equals("activity_action"))
                        extras.putString("action_id", notificationModel.getSubjectID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null params value throws on equals and is caught here, so photo_id is then
                // simply left out.
                try {
                    String hubType = notificationModel.getmParams();
                    if (hubType.equals("photo"))
                        extras.putString("photo_id", notificationModel.getPhotoID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("response sending", "id " + extras.getString("id") + " title" + extras.getString("title")
                        + " headerTitle:" + extras.getString("headerTitle") +
                        " paramKey:" + extras.getString("paramKey") +
                        " url:" + extras.getString("url") +
                        " subject_type" + extras.getString("subject_type"));
                // The target class comes from the model. Any exception while starting it is caught
                // and shows a short toast, and the slide transition is skipped in that case.
                try {
                    gotoActivity(notificationModel.getGoto_activity(), extras);
                    ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Developer Notes !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((MainActivity) context).setGradientDrawableShapeColor(holder.AcceptFriendReq,
                GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"));

        // The accept button is themed with the header colour, then tagged with the position for
        // the same reason as the row.
        holder.AcceptFriendReq.setTag(position);
        holder.AcceptFriendReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Accepted","Accepted Button Clicked");
                int position = (int) view.getTag();
                // Remembered here so that friendRequestActionResponse can later remove this row
                // once the request is answered.
                clickedPosition=position;
                Log.d("Accepted Position",position+" Accept Button");
                notificationModel = new NotificationModel();
                notificationModel = mDataset.get(position);
                // The subject id must be a decimal integer string, as Integer.parseInt requires.
                // The parsed value goes to the dialog helper, while the confirm buttons there send
                // the raw string from the model.
                int friendId = Integer.parseInt(notificationModel.getSubjectID());
                Log.d("You have accepted ",friendId + " Friend Request");
                try {
                    // Scans the advance menu for "accept_invite" and stops at the first match. If
                    // nothing matches, gutterFeedMenus keeps the last entry scanned, and an empty
                    // or null menu leaves it unchanged from earlier clicks.
                    for (int i = 0; i < notificationModel.getmAdvanceMenu().size(); i++) {
                        gutterFeedMenus = notificationModel.getmAdvanceMenu().get(i);
                        if (gutterFeedMenus.getName().equals("accept_invite"))
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                };
                // The type decides the dialog wording and whether the confirm goes to the
                // join-request call or to the friend-request call.
                acceptUserFriendRequest(friendId,position,notificationModel.getType());
            }
        });

        ((MainActivity) context).setGradientDrawableShapeColor(holder.MayBeAttendintingReq,
                GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"));
        // The maybe-attending button follows the same steps as accept but looks for the menu entry
        // "may_accept_invite". It goes through the same accept dialog, so an invite-type
        // notification confirms through networkRequestsAcceptJoinRequest.
        try {

            holder.MayBeAttendintingReq.setTag(position);
            holder.MayBeAttendintingReq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("Accepted","Accepted Button Clicked");
                    int position = (int) view.getTag();
                    clickedPosition=position;
                    Log.d("Accepted Position",position+" Accept Button");
                    notificationModel = new NotificationModel();
                    notificationModel = mDataset.get(position);
                    int friendId = Integer.parseInt(notificationModel.getSubjectID());
                    Log.d("You have accepted ",friendId + " Friend Request");
                    try {
                        for (int i = 0; i < notificationModel.getmAdvanceMenu().size(); i++) {
                            gutterFeedMenus = notificationModel.getmAdvanceMenu().get(i);
                            if (gutterFeedMenus.getName().equals("may_accept_invite"))
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    };
                    acceptUserFriendRequest(friendId,position,notificationModel.getType());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reject mirrors accept. It records the position, picks a menu entry and opens the cancel
        // dialog, passing the notification id as well.
        holder.RejectFriendReq.setTag(position);
        holder.RejectFriendReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Rejected", "Reject Button Clicked");
                int position = (int) view.getTag();
                clickedPosition = position;
                Log.d("Rejected position",position + " Reject Button Click");
                notificationModel = new NotificationModel();
                notificationModel = mDataset.get(position);
                int friendId = Integer.parseInt(notificationModel.getSubjectID());
                Log.d("You have rejected ",friendId + " request");
                try {
                    for (int i = 0; i < notificationModel.getmAdvanceMenu().size(); i++) {
                        gutterFeedMenus = notificationModel.getmAdvanceMenu().get(i);
                        // The first entry named either "reject_invite" or "ignore_invite" ends the
                        // scan, so whichever of the two comes first in the menu supplies the URL.
                        if (gutterFeedMenus.getName().equals("reject_invite") || gutterFeedMenus.getName().equals("ignore_invite"))
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The notification id is passed because the invite rejection sends it in place of
                // a menu action id.
                RejectFriendRequest(friendId,position,notificationModel.getType(),notificationModel.getId());
            }
        });

        // Logs the type of the row bound last, since notificationModel was set at the top of this
        // method.
        Log.d("Notification",String.valueOf(notificationModel.getType()));
    }
    /**
     * Builds and shows a confirmation dialog. Type strings containing "invite" get join wording,
     * and all other types get friend wording. The user_id and position arguments are not read
     * here; the confirm button uses the shared fields instead.
     */
    private void acceptUserFriendRequest(int user_id, int position, String type){

        builder = new AlertDialog.Builder(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = layoutInflater.inflate(R.layout.action_confirmation_dialog, null);
        builder.setView(parentView);
        // The dialog is stored in a field because friendRequestActionResponse cancels it after the
        // fragment's request completes.
        customDialog = builder.create();

        //remove black background surround dialog
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnSend = parentView.findViewById(R.id.btnSend);
        tvCancel = parentView.findViewById(R.id.tvCancel);
        tvDescription = parentView.findViewById(R.id.tvDescription);
        tvTitle = parentView.findViewById(R.id.tvTitle);
        // A substring test, so group_invite and event_invite both take the join branch, while
        // friend_request takes the friend branch.
        if (type.contains("invite")){
            tvTitle.setText("Confirm Join");
            btnSend.setText("Confirm Join");
            description = "Would you like to confirm to Join Request?";
        } else {
            tvTitle.setText("Confirm Friend");
            btnSend.setText("Confirm Friend");
            description = "Would you like to confirm this member as a friend?";
        }
        tvDescription.setText(description);
        ((MainActivity) context).setGradientDrawableBorderColor(parentView, GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"), 10);
        ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"));
        ((MainActivity) context).setGradientDrawableShapeColor(parentView,
                GlobalClass.getInstance().getApp_light_bg(),
                MainActivity.retrievePrefVal("app_light_bg"));
        // Nothing closes the dialog here. It stays open until friendRequestActionResponse cancels
        // it or the user taps cancel.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.contains("invite")) {
                    // Join confirmations use the menu entry chosen at click time, with its URL and
                    // action id, so gutterFeedMenus must have been set by that click.
                    mfragment.networkRequestsAcceptJoinRequest(gutterFeedMenus.getUrl(), gutterFeedMenus.getAction_id(), NotificationAdapter.this);
                } else {
                    // Friend confirmations send the subject id of the model set by the most recent
                    // click.
                    mfragment.networkRequestsAcceptFriendRequest(notificationModel.getSubjectID(), NotificationAdapter.this);
                }
            }
        });

        // Cancel only dismisses the dialog. clickedPosition keeps its value until the next button
        // click replaces it.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.cancel();
            }
        });
        customDialog.show();

    }
    /**
     * Same dialog layout and theming as the accept path, with cancel wording. The id argument is
     * captured by the confirm listener for invite rejections.
     */
    private void RejectFriendRequest(int user_id, int position, String type, String id){
        builder = new AlertDialog.Builder(context);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parentView = layoutInflater.inflate(R.layout.action_confirmation_dialog, null);
        builder.setView(parentView);
        customDialog = builder.create();

        //remove black background surround dialog
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnSend = parentView.findViewById(R.id.btnSend);
        tvCancel = parentView.findViewById(R.id.tvCancel);
        tvDescription = parentView.findViewById(R.id.tvDescription);
        tvTitle = parentView.findViewById(R.id.tvTitle);
        // The same "invite" substring test as in the accept dialog picks the join wording or the
        // friend wording.
        if (type.contains("invite")){
            tvTitle.setText("Cancel Request");
            btnSend.setText("Cancel Request");
            description = "Are you sure you want to cancel Join request?";
        } else {
            tvTitle.setText("Cancel Friend Request");
            btnSend.setText("Cancel Friend Request");
            description = "Are you sure you want to cancel friend request of this member?";
        }
        tvDescription.setText(description);
        ((MainActivity) context).setGradientDrawableBorderColor(parentView, GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"), 10);
        ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"));
        ((MainActivity) context).setGradientDrawableShapeColor(parentView,
                GlobalClass.getInstance().getApp_light_bg(),
                MainActivity.retrievePrefVal("app_light_bg"));
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invite rejections send the menu URL with the notification id. Friend rejections
                // send only the subject id.
                if (type.contains("invite")) {
                    mfragment.networkRequestsRejectRequest(gutterFeedMenus.getUrl(),
                            id, NotificationAdapter.this);
                } else {
                    mfragment.networkRequestsRejectFriendRequest(notificationModel.getSubjectID(), NotificationAdapter.this);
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
    }

    /**
     * The row count is read straight from the live list, so removals show after
     * notifyDataSetChanged.
     */
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Each model supplies its own view type, and onCreateViewHolder turns that value into a
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataset.get(position).getFeedAdapterViewType();
    }

    /**
     * Starts the given activity from the adapter's context with the extras attached. The intent is
     * kept in a field and replaced on every call.
     */
    public void gotoActivity(Class activity, Bundle extras) {
        intent = new Intent(context, activity);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Expected to run after an accept or reject request succeeds. It closes the open dialog and
     * removes the row at clickedPosition, for example dropping index 2 so the following rows shift
     * up by one. The response argument is not read, and a full data refresh redraws every row.
     */
    public void friendRequestActionResponse(JSONObject response) {
        customDialog.cancel();
        // Removal by index relies on clickedPosition still matching the clicked row. With the
        // initial value of -1 the list throws IndexOutOfBoundsException.
        mDataset.remove(clickedPosition);
        notifyDataSetChanged();
    }


    /**
     * Looks up every view once per holder. The lookups return null for any id that the inflated
     * row layout does not contain, so which fields are usable depends on the layout that viewType
     * selected.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rowListingView;
        RelativeLayout notificationRow;
        public TextView titleTv;
        ImageView imageListing;
        public TextView ownerTitleTv;
        public TextView date;
        LinearLayout llRequestButtons;
        Button AcceptFriendReq;
        Button RejectFriendReq;
        Button MayBeAttendintingReq;
        ImageView ivNotificationType;


        /**
         * rowListingView is the whole inflated row, and onBindViewHolder uses it as the click
         * target for opening a notification.
         */
        public ViewHolder(View rowView) {
            super(rowView);
            notificationRow = rowView.findViewById(R.id.notification_row);
            titleTv = rowView.findViewById(R.id.title);
            imageListing = rowView.findViewById(R.id.image);
            ownerTitleTv = rowView.findViewById(R.id.ownerTitleTv);
            llRequestButtons = rowView.findViewById(R.id.llRequestButtons);
            date = rowView.findViewById(R.id.notify_date);
            AcceptFriendReq = rowView.findViewById(R.id.accept_friend_request);
            MayBeAttendintingReq = rowView.findViewById(R.id.may_attend_request);
            RejectFriendReq = rowView.findViewById(R.id.reject_friend_request);
            ivNotificationType = rowView.findViewById(R.id.ivNotificationType);
            this.rowListingView = rowView;
        }
    }
}
