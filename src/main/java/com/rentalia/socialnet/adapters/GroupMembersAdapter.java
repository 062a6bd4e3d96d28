/*
 * Binds a list of Subject rows into a RecyclerView, each showing a name, a round avatar and, when
 * the row has menu entries, an overflow button. Tapping the overflow builds a PopupMenu from that
 * row's GutterFeedMenus; picking an entry opens a confirmation dialog, and confirming hands the
 * entry's URL and action id to the hosting MainActivity along with this adapter. The fields
 * clickedModel, clickedPosition, gutterFeedMenus, customDialog and shouldRemoveModel are set by
 * those click handlers and read by serverRequestResponse, so that method acts on whichever row was
 * confirmed last. The context is cast to MainActivity throughout, so the adapter only works inside
 * that activity or a subclass.
 */
package com.rentalia.socialnet.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.GroupMembersFragment;
import com.rentalia.socialnet.members.MembersActivity;
import com.rentalia.socialnet.model.GutterFeedMenus;
import com.rentalia.socialnet.model.Subject;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.ViewHolder> {
    ArrayList<Subject> mDataset;
    /**
     * Index of the row whose menu was last opened or confirmed; -1 until the first popup, and
     * serverRequestResponse removes the row at this index.
     */
    int clickedPosition = -1;
    Context context;
    GroupMembersFragment groupMembersFragment;
    /**
     * Highest position that has played the slide-in animation; it only grows, so scrolling back up
     * does not replay the animation on earlier rows.
     */
    private int lastPosition = -1;

    AlertDialog.Builder builder;
    LayoutInflater layoutInflater;
    View parentView;
    Dialog customDialog;
    Button btnSend;
    TextView tvDescription;
    TextView tvCancel;
    TextView tvTitle;
    Subject subjectModel;
    String description;
    Subject clickedModel;
    GutterFeedMenus gutterFeedMenusModel;
    ArrayList<GutterFeedMenus> gutterFeedMenuseMData;
    GutterFeedMenus gutterFeedMenus;
    /**
     * Set on confirm for remove, approve and ignore URLs, then read and reset by
     * serverRequestResponse to choose between removing the row and refreshing its menu.
     */
    boolean shouldRemoveModel;
    /**
     * True only after confirming an action whose URL contains events/member/approve; reset to
     * false at the start of every confirm.
     */
    boolean isApprovedMemberCounterIncrease;

    public GroupMembersAdapter(ArrayList<Subject> mDataset, Context context, GroupMembersFragment groupMembersFragment) {
        this.mDataset = mDataset;
        this.context = context;
        this.groupMembersFragment = groupMembersFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_group_member, parent, false);
        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // subjectModel is a shared field overwritten on every bind, so the click handlers below
        // look the row up again through the view tag instead of using it.
        subjectModel = mDataset.get(position);
        ((MainActivity) context).setTextColor(holder.friend_name_tv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        holder.friend_name_tv.setText(subjectModel.getName());
        // The position is stored in the tag so handlers read the row index when clicked; after
        // notifyDataSetChanged every row is rebound and its tag is renewed.
        holder.friend_name_tv.setTag(position);


        holder.popupMenu.setTag(position);
        // The overflow button shows only when the row has at least one menu entry; a null or empty
        // list hides it in the else branch.
        if (subjectModel.getGutterFeedMenuses() != null && subjectModel.getGutterFeedMenuses().size() > 0) {
            holder.popupMenu.setVisibility(View.VISIBLE);
            holder.popupMenu.setText(Html.fromHtml(" " + context.getString(R.string.popup_font_awesome)).toString());
            holder.popupMenu.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));
            holder.popupMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index comes from the tag set at bind time, not from the position
                    // captured by this closure.
                    final int myPosition = (int) view.getTag();
                    PopupMenu popup = new PopupMenu(context, holder.popupMenu);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.popup_menu, popup.getMenu());

                    clickedModel = mDataset.get(myPosition);
                    // The row model is captured as final so the confirm handler can restore
                    // clickedModel even if another row's popup changed the field in between.
                    final Subject rowModel = clickedModel;

                    clickedPosition = myPosition;
                    for (int i = 0; i < clickedModel.getGutterFeedMenuses().size(); i++) {
                        // Each entry's item id and order equal its list index, so the id received
                        // on click maps straight back to the same entry; with three entries the
                        // ids are 0, 1 and 2, and tapping the second gives id 1 and get(1).
                        popup.getMenu().add(1, i, i, mDataset.get(myPosition).getGutterFeedMenuses().get(i).getLabel() + " ");
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            int id = item.getItemId();
                            Log.d("response", "Item Id/Position: " + id);

                            // This placeholder is replaced on the next line; if that lookup
                            // throws, the catch logs it and no dialog appears.
                            gutterFeedMenus = new GutterFeedMenus();

                            try {

                                gutterFeedMenus = clickedModel.getGutterFeedMenuses().get(id);

                                builder = new AlertDialog.Builder(context);
                                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                parentView = layoutInflater.inflate(R.layout.action_confirmation_dialog, null);
                                // this is set the view from XML inside AlertDialog

                                builder.setView(parentView);
                                customDialog = builder.create();
                                // A transparent window background lets only the inflated layout's
                                // own rounded shape and border show.
                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                btnSend = (Button) parentView.findViewById(R.id.btnSend);
                                tvCancel = (TextView) parentView.findViewById(R.id.tvCancel);
                                tvDescription = (TextView) parentView.findViewById(R.id.tvDescription);
                                tvTitle = (TextView) parentView.findViewById(R.id.tvTitle);
                                tvTitle.setText(gutterFeedMenus.getLabel());
                                btnSend.setText(gutterFeedMenus.getLabel());
                                // The confirmation text is a fixed English string, while the title
                                // and button use the entry's label.
                                description = "Are you sure you want to perform this action?";
                                tvDescription.setText(description);

                                ((MainActivity) context).setGradientDrawableBorderColor(parentView, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
                                ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
                                ((MainActivity) context).setGradientDrawableShapeColor(parentView, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));

                                btnSend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shouldRemoveModel = false;
                                        isApprovedMemberCounterIncrease = false;
                                        // clickedModel and clickedPosition are restored from this
                                        // popup's captured values, because opening another row's
                                        // popup may have overwritten them before this confirm.
                                        clickedModel = rowModel;
                                        clickedPosition = myPosition;
                                        // Remove URLs go out as "delete" and approve or ignore
                                        // URLs as "post", and both mark the row for removal; any
                                        // other URL goes out as "post" and keeps the row, so the
                                        // response refreshes its menu instead.
                                        if (gutterFeedMenus.getUrl().contains("groups/member/remove") || gutterFeedMenus.getUrl().contains("events/member/remove")) {
                                            shouldRemoveModel = true;
                                            ((MainActivity) context).sendGroupEventRequest(gutterFeedMenus.getUrl(), gutterFeedMenus.getAction_id(), GroupMembersAdapter.this, "delete");
                                        } else if (gutterFeedMenus.getUrl().contains("groups/member/approve") || gutterFeedMenus.getUrl().contains("groups/member/ignore") || gutterFeedMenus.getUrl().contains("events/member/approve") || gutterFeedMenus.getUrl().contains("events/member/ignore")) {
                                            shouldRemoveModel = true;
                                            ((MainActivity) context).sendGroupEventRequest(gutterFeedMenus.getUrl(), gutterFeedMenus.getAction_id(), GroupMembersAdapter.this, "post");
                                        } else {
                                            ((MainActivity) context).sendGroupEventRequest(gutterFeedMenus.getUrl(), gutterFeedMenus.getAction_id(), GroupMembersAdapter.this, "post");
                                        }

                                        // This flag is set after the request has already been
                                        // sent.
                                        if (gutterFeedMenus.getUrl().contains("events/member/approve")) {
                                            isApprovedMemberCounterIncrease = true;
                                        }
                                    }
                                });
                                tvCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancel closes the dialog without sending anything.
                                        customDialog.cancel();
                                    }
                                });

                                // The dialog stays open until cancelled or until
                                // serverRequestResponse closes it.
                                customDialog.show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        }
                    });

                    popup.show();

                }
            });
        } else {
            holder.popupMenu.setVisibility(View.GONE);
        }


        try {
            // A non-empty image URL is loaded with Picasso. An empty one cancels any pending load
            // on this recycled view, so an earlier row's image cannot arrive late, then shows the
            // default picture. A null URL throws on length() and is caught below.
            if (subjectModel.getImage_profile().length() > 0) {
                Picasso.with(context).load(subjectModel.getImage_profile()).into(holder.userIV);
                // Color.parseColor throws on a malformed colour string; the catch below absorbs
                // that, after the image load has started.
                holder.userIV.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));

            } else {
                Picasso.with(context).cancelRequest(holder.userIV);
                holder.userIV.setImageResource(R.drawable.profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.userIV.setTag(position);
        holder.row.setTag(position);
        // Tapping a row opens that member's profile through whichever of the three activity types
        // hosts the list; any other host does nothing.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int myPosition = (int) view.getTag();
                    String user_id = mDataset.get(myPosition).getUser_id();
                    if (context instanceof MembersActivity) {
                        Log.d("response ", "user_id: " + user_id);
                        ((MembersActivity) context).showUserProfile(user_id);
                    }
                    if (context instanceof LikesActivity) {
                        Log.d("response ", "user_id: " + user_id);
                        ((LikesActivity) context).showUserProfile(user_id);
                    }
                    if (context instanceof PluginProfileActivity) {
                        Log.d("response ", "user_id: " + user_id);
                        ((PluginProfileActivity) context).showUserProfile(user_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs on every bind, but setAnimation only animates positions not reached before.
        setAnimation(holder.row, position);
    }

    /**
     * Plays push_left_in only when position is greater than any position animated so far. With
     * binds of 0, 1 and 2, all three animate, and binding 1 again after scrolling back plays
     * nothing.
     */
    private void setAnimation(View viewToAnimate, int position) {

        if (position > this.lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            viewToAnimate.startAnimation(animation);
            this.lastPosition = position;
        }

    }

    // Returns the size of dataaset
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, so every row uses the single lv_group_member layout.
        return super.getItemViewType(position);
    }

    /**
     * Closes the confirmation dialog if it is still showing, then acts on the state left by the
     * last confirm: it either removes the row or replaces that row's menu from the JSON.
     */
    public void serverRequestResponse(JSONObject jsonObject) {

        if (customDialog != null && customDialog.isShowing()) {
            customDialog.cancel();
        }

        if (shouldRemoveModel) {
            // Removes the row at clickedPosition and rebinds everything, which also renews the
            // position tags of the rows that follow it.
            mDataset.remove(clickedPosition);
            notifyDataSetChanged();
            shouldRemoveModel = false;

            // When the list is now empty and the fragment's toggle reads the
            // view_all_approved_member text, clicking the toggle switches lists. Otherwise, if the
            // toggle is hidden or reads see_waiting, the tab title is updated with the new count;
            // the cast fails and is caught when the host is not a PluginProfileActivity.
            if (mDataset.isEmpty() && groupMembersFragment.tvPendingRequestToggle.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.view_all_approved_member))) {
                groupMembersFragment.tvPendingRequestToggle.performClick();
            } else if (groupMembersFragment.tvPendingRequestToggle.getVisibility() == View.GONE || groupMembersFragment.tvPendingRequestToggle.getText().toString().trim().equalsIgnoreCase(context.getString(R.string.see_waiting))) {
                try {
                    ((PluginProfileActivity) context).adapter.updateTitle(groupMembersFragment.extras.getInt("adapterPosition"), mDataset.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            try {
                // Builds a fresh menu list from the "menu" array; each entry needs label, name,
                // url and urlParams.user_id, and a missing key throws JSONException. The list is
                // attached only after the whole loop, so a failed parse or an empty array leaves
                // the old menu unchanged.
                if (jsonObject.has("menu")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("menu");
                    Log.d("response feed_menus", jsonArray + " ");

                    if (jsonArray.length() > 0) {
                        gutterFeedMenuseMData = new ArrayList<GutterFeedMenus>();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject objectParams = jsonArray.getJSONObject(j);
                            gutterFeedMenusModel = new GutterFeedMenus();
                            gutterFeedMenusModel.setLabel(objectParams.getString("label"));
                            gutterFeedMenusModel.setName(objectParams.getString("name"));
                            gutterFeedMenusModel.setUrl(objectParams.getString("url"));
                            // The action id sent with later requests comes from urlParams.user_id.
                            gutterFeedMenusModel.setAction_id(objectParams.getJSONObject("urlParams").getString("user_id"));
                            gutterFeedMenuseMData.add(gutterFeedMenusModel);
                        }
                        // No notify call is needed here, because the popup reads this list each
                        // time it is opened.
                        clickedModel.setGutterFeedMenuses(gutterFeedMenuseMData);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The whole item view; it takes the row click listener and the slide-in animation.
         */
        View row;

        public TextView friend_name_tv;
        public TextView tvUserFrom;
        public TextView tvFriendsCount;
        public TextView popupMenu;
        CircleImageView userIV;

        public ViewHolder(View v) {
            super(v);
            row = v;
            friend_name_tv = (TextView) v.findViewById(R.id.friend_name_tv);
            tvUserFrom = (TextView) v.findViewById(R.id.tvUserFrom);
            tvFriendsCount = (TextView) v.findViewById(R.id.tvFriendsCount);
            popupMenu = (TextView) v.findViewById(R.id.popupMenu);
            // The generic findViewById returns CircleImageView directly, so no cast is needed.
            userIV = v.findViewById(R.id.user_iv);

        }
    }
}
