/*
 * Shows a list of members with a name, an avatar and an action button whose label and confirmation
 * text follow the item's menu name: remove_friend, accept_request, add_friend or cancel_request.
 * The row and the button both store their adapter position in their view tag during binding, and
 * the click handlers read it back. Tapping a row passes the member's user id to showUserProfile on
 * whichever of MembersActivity, LikesActivity or PluginProfileActivity hosts the list. Tapping the
 * button opens a confirmation dialog whose confirm button calls addRemoveFriend, on
 * PluginProfileActivity if that is the host and on MainActivity otherwise. Several steps cast the
 * context to MainActivity, so the host must be one. Rows slide in only the first time a higher
 * position is bound.
 */
package com.rentalia.socialnet.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.members.MembersActivity;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserFriendsAdapter extends RecyclerView.Adapter<UserFriendsAdapter.ViewHolder>{

    /**
     * The list passed to the constructor is kept by reference, not copied.
     */
    ArrayList<Subject> mDataset;
    Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastPosition = -1;
    /**
     * Shared by onBindViewHolder and the click handlers; each assignment replaces it for all of
     * them. The confirm handler keeps its own copy of the tapped item.
     */
    private Subject subjectModel;
    /**
     * Replaced with a new builder on every button tap.
     */
    AlertDialog.Builder builder;
    Intent intent;


    public UserFriendsAdapter(ArrayList<Subject> adapterData, Context context) {
        this.mDataset = adapterData;
        this.context = context;

    }

    // Create new views (invoked by the layout manager)
    @Override
    public UserFriendsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_friends_row, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final UserFriendsAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view

        subjectModel = mDataset.get(position);
        holder.friend_name_tv.setText(subjectModel.getName());
        // The position is stored as a tag so the shared listeners can look up the item for the row
        // that was tapped.
        holder.friend_name_tv.setTag(position);
        ((MainActivity)context).setTextColor(holder.friend_name_tv,
                GlobalClass.getInstance().getApp_links_color(),
                MainActivity.retrievePrefVal("app_links_color"));

        ((MainActivity) context).setTextColor(holder.removeFriendBtn, GlobalClass.
                        getInstance().getApp_drawer_icon(),
                MainActivity.retrievePrefVal("app_drawer_icon"));

        holder.removeFriendBtn.setTag(position);

        // The member's own row gets no action button.
        if (subjectModel.isUserHimSelf()) {
            holder.removeFriendBtn.setVisibility(View.GONE);
        } else {
            holder.removeFriendBtn.setVisibility(View.VISIBLE);

            MenusModel menusModel = new MenusModel();
            menusModel = subjectModel.getMenusModel();
            Log.d("response adapter", " notify Menus:" + menusModel.toString());
            // Sets the button label from the menu name. Any other name leaves the label from the
            // row's previous binding. Only accept_request recolours the button, using the header
            // colour, instead of the drawer-icon colour set above.
            switch (menusModel.getName()) {
                case "remove_friend":
                    holder.removeFriendBtn.setText(R.string.remove);

                    break;
                case "accept_request":
                    holder.removeFriendBtn.setText(R.string.add_user);

                    ((MainActivity) context).setTextColor(holder.removeFriendBtn, GlobalClass.
                                    getInstance().getApp_header_bg(),
                            MainActivity.retrievePrefVal("app_header_bg"));

                    break;
                case "add_friend":
                    holder.removeFriendBtn.setText(R.string.add_user);
                    break;

                case "cancel_request":
                    holder.removeFriendBtn.setText(R.string.remove_user);

                    break;
            }

            // The button label is drawn with the Font Awesome font loaded from the app's assets.
            holder.removeFriendBtn.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
        }

        try {
            // An image is only loaded for a non-empty URL; otherwise the default picture is shown.
            // A null URL or a bad border colour is caught and only logged.
            if (subjectModel.getImage_profile().length() > 0) {
                Picasso.with(context).load(subjectModel.getImage_profile()).into(holder.userIV);
                holder.userIV.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
            } else {
                // Cancelling first stops a pending load from an earlier binding of this recycled
                // view from replacing the default picture.
                Picasso.with(context).cancelRequest(holder.userIV);
                holder.userIV.setImageResource(R.drawable.profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.userIV.setTag(position);
        holder.row.setTag(position);
        // The checks are independent, so a host that is none of the three activities ignores the
        // tap. A bad tag or a stale position throws and is only logged.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    final int pos=(int)v.getTag();
                    final String user_id = mDataset.get(pos).getUser_id();

                    if(context instanceof MembersActivity){
                        Log.d("response ", "user_id: "+ user_id );
                        ((MembersActivity)context).showUserProfile(user_id);
                    }

                    if(context instanceof LikesActivity){
                        Log.d("response ", "user_id: "+ user_id );
                        ((LikesActivity)context).showUserProfile(user_id);
                    }

                    if(context instanceof PluginProfileActivity){
                        Log.d("response ", "user_id: "+ user_id );
                        ((PluginProfileActivity)context).showUserProfile(user_id);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        holder.removeFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Log.d("response  ", "button clicked" );

                    // Position from the tag set in the last bind of this button.
                    final int pos=(int)v.getTag();
                    Log.d("response pos", pos + " button clicked");

                    // Overwrites the shared field. selected pins the tapped item so the confirm
                    // handler still uses it after other rows are bound.
                    subjectModel = new Subject();
                    subjectModel = mDataset.get(pos);
                    final Subject selected = subjectModel;

                    builder = new AlertDialog.Builder (context);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);

                    // Inflated with no parent because the dialog takes the view through setView.
                    View customView = inflater.inflate(R.layout.action_confirmation_dialog, null);
                    builder.setView(customView);
                    final Dialog dialog = builder.create();

                    // A transparent window background lets the custom layout's rounded shape show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    Button btnSend = customView.findViewById(R.id.btnSend);
                    TextView tvCancel = customView.findViewById(R.id.tvCancel);
                    TextView tvDescription = customView.findViewById(R.id.tvDescription);
                    TextView tvTitle = customView.findViewById(R.id.tvTitle);

                    tvTitle.setText(subjectModel.getMenusModel().getLabel());
                    btnSend.setText(subjectModel.getMenusModel().getLabel());

                    // Used as is for any menu name not listed in the switch.
                    String text = "Please confirm the action!";
                    switch (subjectModel.getMenusModel().getName()) {
                        case "remove_friend":
                            text = "Are you sure you want to remove this member as a friend?";

                            break;
                        case "accept_request":
                            text = "Would you like to confirm this member as a friend?";

                            break;
                        case "add_friend":
                            text = "Would you like to add this member as a friend?";
                            break;

                        case "cancel_request":
                            text = "Do you want to cancel your friend request?";

                            break;
                    }
                    tvDescription.setText(text);

                    ((MainActivity)context).setGradientDrawableBorderColor(customView,
                            GlobalClass.getInstance().getApp_header_bg(),
                            MainActivity.retrievePrefVal("app_header_bg"), 10);

                    ((MainActivity)context).setGradientDrawableShapeColor(btnSend,
                            GlobalClass.getInstance().getApp_header_bg(),
                            MainActivity.retrievePrefVal("app_header_bg"));

                    ((MainActivity)context).setGradientDrawableShapeColor(customView,
                            GlobalClass.getInstance().getApp_light_bg(),
                            MainActivity.retrievePrefVal("app_light_bg"));

                    btnSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                // The host activity receives the member's user id, the action URL,
                                // the tapped position, the fixed value 24 and the dialog; nothing
                                // here dismisses the dialog.
                                if(context instanceof PluginProfileActivity){
                                    ((PluginProfileActivity)context).addRemoveFriend(
                                            selected.getMenusModel().getUser_id(), context,
                                                selected.getMenusModel().getUrl(), pos,
                                            24, dialog);
                                }else{
                                    ((MainActivity)context).addRemoveFriend(
                                            selected.getMenusModel().getUser_id(), context,
                                            selected.getMenusModel().getUrl(), pos,
                                            24, dialog);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; no request is made.
                            dialog.cancel();
                        }
                    });

                    dialog.show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        setAnimation(holder.row, position);
    }

    /**
     * Example: scrolling down binds 0 to 5, which all animate, and lastPosition becomes 5.
     * Scrolling back to 3 does not animate, and reaching 6 does.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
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
     * Every row uses the same layout, so the default single view type is returned.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View row;
        CircleImageView userIV;
        TextView friend_name_tv, tvUserFrom, tvFriendsCount;
        Button removeFriendBtn;

        public ViewHolder(View v) {
            super(v);
            row=v;

            friend_name_tv = (TextView) row.findViewById(R.id.friend_name_tv);
            tvUserFrom = (TextView) row.findViewById(R.id.tvUserFrom);
            tvFriendsCount = (TextView) row.findViewById(R.id.tvFriendsCount);
            removeFriendBtn = (Button) row.findViewById(R.id.removeFriendBtn);
            userIV = (CircleImageView) row.findViewById(R.id.user_iv);

        }
    }
}
