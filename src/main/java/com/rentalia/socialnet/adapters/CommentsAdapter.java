/*
 * Binds a list of comment models into comments_row views inside a RecyclerView, showing each
 * comment's author, relative time, like count and a body view that the model itself holds. Taps on
 * the author open a profile screen and taps on the count open a likes screen. The like and delete
 * controls send requests through MainActivity, then change the shared list and rebind every row.
 * Binding the last row while the owning fragment's loading flag is true clears that flag and asks
 * the fragment for more comments. Several fields are scratch state reused by binding and the click
 * handlers, and the context must be a MainActivity.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.fragments.CommentsFragment;
import com.rentalia.socialnet.model.CommentsModel;
import com.rentalia.socialnet.model.MenusModel;
import com.rentalia.socialnet.socialengine.LikesActivity;
import com.rentalia.socialnet.socialengine.PluginProfileActivity;
import com.rentalia.socialnet.util.CircleTransform;
import com.rentalia.socialnet.util.FontManager;
import com.rentalia.socialnet.util.GlobalClass;
import com.rentalia.socialnet.util.TimeSince;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Scratch reference to the model being bound or liked. Every bind and every like tap
     * overwrites it, so its value is only meaningful inside the current call.
     */
    private CommentsModel CommentsModel;
    /**
     * The same list object the fragment passed in, not a copy. Rows are removed and like fields
     * are changed in place here, and getItemCount reads its size.
     */
    ArrayList<CommentsModel> mDataset;
    Context context;
    /**
     * pos, user_id and intent are scratch values set by the click handlers and are not read
     * between taps.
     */
    int pos;
    String user_id;
    /**
     * Set when a delete dialog opens and read by that dialog's confirm button.
     */
    private String comment_id;
    Intent intent;
    private String action_id;
    /**
     * The "delete" menu entry of the comment whose dialog was last opened. Its type and subject id
     * go into the delete request.
     */
    private MenusModel menusModel;
    AlertDialog.Builder builder = null;
    private String comments_id;
    /**
     * Paging depends on this fragment: its loading flag gates requests and its fetch method loads
     * more comments.
     */
    private CommentsFragment commentsFragment;

    /**
     * Stores references only. Nothing is bound until the RecyclerView asks for views.
     */
    public CommentsAdapter(ArrayList<CommentsModel> mDataset, Context context, CommentsFragment commentsFragment) {
        this.mDataset = mDataset;
        this.context = context;
        this.commentsFragment = commentsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userName_tv:
            case R.id.user_iv:
                try {
                    pos = (Integer) v.getTag();
                    user_id = mDataset.get(pos).getUser_id();
                    Log.d("response ", "user_id: " + user_id);
                    Log.d("response user_id", user_id + " " + "rece");

                    Bundle bundle4 = new Bundle();
                    // For user_id "42" the url becomes "user/profile/42". The same id is also put
                    // under "id", with subject_type "user".
                    bundle4.putString("url", "user/profile/" + user_id);
                    bundle4.putString("paramKey", "user_id");
                    bundle4.putString("id", user_id);
                    bundle4.putString("subject_type", "user");
                    intent = new Intent(context, PluginProfileActivity.class);
                    try {
                        intent.putExtras(bundle4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_up,
                            R.anim.slide_in_up);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public CommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_row, parent, false);
        ViewHolder vh = new ViewHolder(v);


        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.tvIconFooterLike.setText(Html.fromHtml(" " + context.getString(R.string.likes_font_awesome)).toString());
        // The icon label is an HTML-decoded string resource drawn with the bundled icon font, so
        // its glyph appears only once this typeface is applied.
        holder.tvIconFooterLike.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));

        holder.tvIconFooterDelete.setText(Html.fromHtml(" " + context.getString(R.string.delete_font_awesome)).toString());
        // The colour calls that follow cast the context to MainActivity outside any try block, so
        // the adapter must be built with a MainActivity context.
        holder.tvIconFooterDelete.setTypeface(FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf"));

        ((MainActivity) context).setTextColor(holder.userName_tv, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) context).setTextColor(holder.tvIconFooterLike, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) context).setTextColor(holder.tvFooterLike, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) context).setTextColor(holder.tvIconFooterDelete, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) context).setTextColor(holder.tvFooterDelete, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) context).setTextColor(holder.tvLikeCount, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));

        // Color.parseColor throws for an unparseable colour string. The catch leaves the avatar's
        // current border colour.
        try {
            holder.user_iv.setBorderColor(Color.parseColor(GlobalClass.getInstance().getApp_header_bg()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the last row can trigger paging, and only while the fragment's loading flag is
        // true.
        if (holder.getAdapterPosition() == mDataset.size() - 1 ) {
            if(commentsFragment.loading) {
                // The flag is cleared before the request so that rebinding the last row does not
                // send duplicate load-more requests until the flag is set true again.
                commentsFragment.loading = false;
                //this is the last record
                Log.v("...", "Last Item Wow !");
                commentsFragment.fetchCommentsServerRequest("loadmore");
            }
        }
        // Any exception in the rest of binding, such as a null like count, is printed. This row
        // then keeps whatever values a previous bind left in these recycled views.
        try {
            CommentsModel = new CommentsModel();
            CommentsModel = mDataset.get(holder.getAdapterPosition());

            holder.userName_tv.setText(CommentsModel.getAuthor_title());
            // The raw server date is shown first. It stays on screen if the conversion below
            // fails.
            holder.date.setText(CommentsModel.getComment_date());

            // Only a count equal to "0" hides the counter. Any other text, including an empty
            // string, is shown as it is.
            if (CommentsModel.getLike_count().equalsIgnoreCase("0"))
                holder.tvLikeCount.setVisibility(View.GONE);
            else {
                holder.tvLikeCount.setVisibility(View.VISIBLE);
                holder.tvLikeCount.setText(CommentsModel.getLike_count());
            }
            // The listener reads the row's position when tapped through getAdapterPosition, not
            // the position captured at bind time.
            holder.tvLikeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action_id = mDataset.get(holder.getAdapterPosition()).getAction_id();
                    Log.d("response action_id", action_id + " ");

                    intent = new Intent(context, LikesActivity.class);

                    intent.putExtra("comment_id", mDataset.get(holder.getAdapterPosition()).getComment_id());
                    // An empty action_id sends MainActivity's own id and subject_type with url
                    // "likes-comments". Otherwise the action_id is sent with
                    // "activity/likes-comments".
                    if (action_id.length() < 1) {
                        intent.putExtra("id", ((MainActivity) context).id);
                        intent.putExtra("subject_type", ((MainActivity) context).subject_type);
                        intent.putExtra("url", "likes-comments");
                    } else {
                        intent.putExtra("action_id", action_id);
                        intent.putExtra("url", "activity/likes-comments");
                    }

                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_up,

                            R.anim.slide_in_up);
                }
            });

            String commentDate = CommentsModel.getComment_date();

            // The date goes from text to Date to text and back to Date before being turned into
            // relative "time ago" text.
            try {
                DateFormat inputFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                DateFormat outputFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // The server's time is read as UTC and written back in the device's zone.
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                String str = "";
                try {
                    date = inputFormat.parse(commentDate);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // If parsing failed, str stays "". The later parse of that empty string then
                // throws ParseException, which this block catches, so the raw date remains shown.
                if (date != null)

                    str = outputFormat.format(date);


                // This parser and outputFormat both use the device default zone and the same
                // pattern, so the text is read back as the instant parsed above.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date1 = null;

                date1 = format.parse(str);
                // The instant is moved forward by 5 * 60 * 60 * 1000 = 18,000,000 ms, which is
                // five hours, before TimeSince builds the relative text.
                String time = TimeSince.getTimeAgo(
                        date1.getTime() + (5 * 60 * 60 * 1000),
                        context);

                holder.date.setText("".concat(time));

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The tags hold the bound position. Like and delete call notifyDataSetChanged, which
            // rebinds every row, so each tag is refreshed after the list changes.
            holder.likeBtn.setTag(position);
            holder.deleteBtn.setTag(position);
            try {
                // A can_delete of "0" hides the delete control. A null value throws here and is
                // also hidden by the catch, and any other value shows the control.
                if (CommentsModel.getCan_delete().equals("0"))
                    holder.deleteBtn.setVisibility(View.GONE);
                else
                    holder.deleteBtn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.deleteBtn.setVisibility(View.GONE);
            }

            Log.d("like: ", CommentsModel.getIsLike());
            Log.d("like: action_id", CommentsModel.getAction_id() + " ");

            // The label follows isLike. The like handler later decides between like and unlike by
            // comparing this label text.
            if (CommentsModel.getIsLike().equals("1")) {
                holder.tvFooterLike.setText(context.getString(R.string.unlike));
            } else {
                holder.tvFooterLike.setText(context.getString(R.string.like));
            }
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This shadows the bind position and uses the tag instead.
                    int position = (Integer) v.getTag();
                    Log.d("delete comment: ", "Position: " + position);
                    deleteActivityComment(position);
                }
            });


            try {

                // A View can have only one parent. The model's body view may still sit in another
                // recycled row, so it is detached first, because otherwise addView would throw
                // IllegalStateException.
                if (CommentsModel.getMentions_body().getParent() != null) {
                    Log.d("response task", "Already Has Parent");
                    ((ViewGroup) CommentsModel.getMentions_body().getParent()).removeView(CommentsModel.getMentions_body());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Clearing the container drops whatever body view this recycled row showed before.
                holder.rlCommentBody.removeAllViews();
                holder.rlCommentBody.addView(CommentsModel.getMentions_body());
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.likeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        Log.d("like ", "button clicked");
                        // The label is read before the model is touched, because it alone chooses
                        // between the like and unlike requests.
                        String likeBtnText = holder.tvFooterLike.getText().toString();

                        // A new MediaPlayer is created on each tap and released when playback
                        // completes. If create returns null, the call on it throws, and the catch
                        // skips the whole like action.
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.click);
                        mp.setLooping(false);
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });


                        String positionGet = v.getTag().toString();
                        Log.d("like position TAG: ", positionGet);
                        // The tag is parsed from its text form, for example "3", into the row
                        // index.
                        int pos = Integer.parseInt(positionGet.trim());

                        CommentsModel = new CommentsModel();

                        CommentsModel = mDataset.get(pos);

                        action_id = CommentsModel.getAction_id();
                        comments_id = CommentsModel.getComment_id();
                        Log.d("like ", " action_id: " + action_id + " comment_id" + comments_id);
                        // The branch depends on the on-screen text equalling the like label,
                        // ignoring case. Any other text takes the unlike path.
                        if (likeBtnText.equalsIgnoreCase(context.getString(R.string.like))) {
                            try {
                                ((MainActivity) context).likeUnlikeDelete(action_id, context, "activity/like", comments_id, holder.likeBtn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The count is updated without waiting for the request, for example
                            // "3" becomes "4". A non-numeric count throws here after the request
                            // has already been sent, so the model is left unchanged.
                            CommentsModel.setLike_count(String.valueOf(Integer.parseInt(CommentsModel.getLike_count()) + 1));
                            CommentsModel.setIsLike("1");
                        } else {
                            try {
                                ((MainActivity) context).likeUnlikeDelete(action_id, context, "activity/unlike", comments_id, holder.likeBtn);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For example "4" becomes "3", and isLike returns to "0".
                            CommentsModel.setLike_count(String.valueOf(Integer.parseInt(CommentsModel.getLike_count()) - 1));
                            CommentsModel.setIsLike("0");
                        }

                        // Rebinding every row shows the new label and count, and it also refreshes
                        // all the position tags.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // The tag must be set before the shared onClick runs, because onClick reads the
                // row position from it.
                holder.user_iv.setTag(position);
                holder.user_iv.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            } try {
                holder.userName_tv.setTag(position);
                holder.userName_tv.setOnClickListener(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picasso loads the author image asynchronously and crops it to a circle before
            // placing it in the avatar view.
            Picasso.with(context)
                    .load(CommentsModel.getAuthor_image_normal())
                    .transform(new CircleTransform())
                    .into(holder.user_iv);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Shows a confirmation dialog for deleting the comment at position. Confirming sends the
     * delete request and removes that row from the list.
     */
    private void deleteActivityComment(final int position) {

        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.action_confirmation_dialog, null);
        builder.setView(layout);
        final Dialog dialog = builder.create();
        // A transparent window background lets only the layout's own drawable, tinted below, show
        // around the dialog content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        final TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        final TextView tvDescription = (TextView) layout.findViewById(R.id.tvDescription);
        Button btnSend = (Button) layout.findViewById(R.id.btnSend);

        TextView tvCancel = (TextView) layout.findViewById(R.id.tvCancel);
        tvTitle.setText(context.getString(R.string.delete) + "?");
        tvDescription.setText("Are you sure you want to delete this comment?");
        btnSend.setText(context.getString(R.string.delete));


        // The model's ids are captured when the dialog opens. The confirm button uses these
        // captured values rather than reading the model again.
        final CommentsModel model = mDataset.get(position);
        final String action_id = model.getAction_id();
        comment_id = model.getComment_id();

        ArrayList<MenusModel> menusModelArrayList = model.getMenusModelArrayList();
        // Picks the menu entry named "delete". If several match, the last one wins. If none match,
        // menusModel stays null. A null makes the call at 383 throw,
        // and that exception is caught.
        menusModel = null;
        // Linear scan over the model's menu entries, matching on the exact name "delete".
        for (int i = 0; i < menusModelArrayList.size(); i++) {
            if (menusModelArrayList.get(i).getName().equals("delete"))
                menusModel = menusModelArrayList.get(i);
        }



        ((MainActivity) context).setGradientDrawableBorderColor(layout, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"), 10);
        ((MainActivity) context).setGradientDrawableShapeColor(btnSend, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        ((MainActivity) context).setGradientDrawableShapeColor(layout, GlobalClass.getInstance().getApp_light_bg(), MainActivity.retrievePrefVal("app_light_bg"));
        // Confirm sends "activity/delete" with the comment id, the delete entry's type and subject
        // id, and the dialog itself.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((MainActivity) context).likeUnlikeDelete(String.valueOf(action_id), context, "activity/delete", comment_id, menusModel.getType(), menusModel.getSubjectId(), dialog);
                    // The row is removed from the list and the view only if the request call
                    // above did not throw.
                    mDataset.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // The dialog is closed whether or not the request call threw.
                dialog.cancel();
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.cancel();
            }
        });


        // The dialog is built fully, with text, colours and listeners, before it is shown.
        dialog.show();

    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list, so removals here and load-more
        // additions by the fragment change it.
        return mDataset.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so all rows are inflated from comments_row.
        return super.getItemViewType(position);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps the views found once per inflated row so that binding does not search
         * the view tree again.
         */
        public TextView commentBody,date,userName_tv;
        public CircleImageView user_iv;
        public LinearLayout likeBtn;
        public LinearLayout deleteBtn;
        public TextView tvLikeCount;
        public TextView tvFooterLike;
        public TextView tvIconFooterLike;
        public TextView tvFooterDelete;
        public TextView tvIconFooterDelete;
        /**
         * Container for the comment body view that the model holds. It is emptied and refilled on
         * each bind.
         */
        RelativeLayout rlCommentBody;

        /**
         * Looks up each child of comments_row by id. The casts assume the layout declares these
         * exact widget types.
         */
        public ViewHolder(View v) {
            super(v);
            commentBody = (TextView) v.findViewById(R.id.comment);
            userName_tv = (TextView) v.findViewById(R.id.userName_tv);
            tvLikeCount = (TextView) v.findViewById(R.id.tvLikeCount);
            user_iv = (CircleImageView) v.findViewById(R.id.user_iv);
            date = (TextView) v.findViewById(R.id.date);
            likeBtn = (LinearLayout) v.findViewById(R.id.likeBtn);
            deleteBtn = (LinearLayout) v.findViewById(R.id.deleteBtn);
            tvFooterDelete = (TextView) v.findViewById(R.id.tvFooterDelete);
            tvIconFooterDelete = (TextView) v.findViewById(R.id.tvIconFooterDelete);
            tvFooterLike = (TextView) v.findViewById(R.id.tvFooterLike);
            tvIconFooterLike = (TextView) v.findViewById(R.id.tvIconFooterLike);
            rlCommentBody = (RelativeLayout) v.findViewById(R.id.rlCommentBody);
        }


    }
}
