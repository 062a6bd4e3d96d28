/*
 * Lists photos attached to a post as cropped thumbnails, each with a delete button, and records
 * the ids of removed photos that had one. Rows are bound from a caller-owned list. Tapping delete
 * removes the photo from that list and refreshes the whole adapter, and getRemovedImagesIDs
 * returns the collected ids as one comma-separated string. The context has to be a MainActivity,
 * because binding casts to it to colour the delete button.
 */
package com.rentalia.socialnet.MentionHashtagsEmoji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.PhotoViewerModel;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class MultipleImagsAttachmentsAdapter extends
        RecyclerView.Adapter<MultipleImagsAttachmentsAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<PhotoViewerModel> photoViewerModelArrayList;
    /**
     * Grows only when a photo with a non-empty id is deleted and is never cleared, so each read
     * returns every removal since construction.
     */
    private ArrayList<String> removedImagesIDs = new ArrayList<>();

    public MultipleImagsAttachmentsAdapter(Context context, ArrayList<PhotoViewerModel> photoViewerModelArrayList) {
        this.context = context;
        this.photoViewerModelArrayList = photoViewerModelArrayList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_photo_attachment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Reads the item by the holder's adapter position rather than by the position argument.
        PhotoViewerModel photoViewerModel = photoViewerModelArrayList.get(holder.getAdapterPosition());


        Glide.with(context)
                .load(photoViewerModel.getUri().toString())
                .centerCrop()
                .into(holder.ivPhoto);
        // Puts a colour filter from a resource over every thumbnail.
        holder.ivPhoto.setColorFilter(context.getResources().getColor(R.color.bg_color_unread_items));
        Picasso.with(context).load(R.drawable.ic_delete_white_24dp).into(holder.ivRemove);

        holder.row.setTag(position);
        // The delete button's tag holds the bind-time position, which the click handler uses as
        // the list index.
        holder.ivRemove.setTag(position);

        ((MainActivity)context).setGradientDrawableShapeColor(holder.ivRemove,
                GlobalClass.getInstance().getApp_header_bg(),
                MainActivity.retrievePrefVal("app_header_bg"));

        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posi = (int) v.getTag();
                PhotoViewerModel photoViewerModel = photoViewerModelArrayList.get(posi);
                // A photo picked on the device has no id; only those already stored are recorded.
                if (!TextUtils.isEmpty(photoViewerModel.getPhoto_id())) {
                    removedImagesIDs.add(photoViewerModel.getPhoto_id());
                }
                photoViewerModelArrayList.remove(posi);
                // A full refresh rebinds every row and rewrites the tags, so later positions shift
                // down by one. Deleting index 1 of 3 gives the former index 2 the tag 1.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return photoViewerModelArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View row;
        private ImageView ivPhoto;
        private ImageView ivRemove;

        MyViewHolder(View view) {
            super(view);
            row = view;
            ivPhoto = view.findViewById(R.id.ivPhoto);
            ivRemove = view.findViewById(R.id.ivRemove);
        }
    }

    public String getRemovedImagesIDs() {
        // Ids "12" and "40" give "12,40", and with no removals the result is an empty string.
        return TextUtils.join(",", removedImagesIDs);
    }
}
