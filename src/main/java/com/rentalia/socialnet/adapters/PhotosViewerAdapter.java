/*
 * Shows photo thumbnails loaded with Glide from the models' URIs and lets the user remove photos
 * or open them. A removable photo has a remove icon that deletes it from the list passed to the
 * constructor; when the list becomes empty the host's rvPhotos is hidden. Tapping a photo opens
 * the album viewer when it has an album id, otherwise a fullscreen view of its URI. The context is
 * cast to MainActivity for colours and the title, to PhotoPicker for rvPhotos and to Activity for
 * the transitions.
 */
package com.rentalia.socialnet.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rentalia.socialnet.FullscreenImageViewActivity;
import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.PhotoViewerModel;
import com.rentalia.socialnet.socialengine.AlbumPhotosActivity;
import com.rentalia.socialnet.socialengine.PhotoPicker;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class PhotosViewerAdapter extends
        RecyclerView.Adapter<PhotosViewerAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list object, so removals here change the caller's data too.
     */
    private ArrayList<PhotoViewerModel> photoViewerModelArrayList;
    Gson gson;

    public PhotosViewerAdapter(Context context, ArrayList<PhotoViewerModel> photoViewerModelArrayList) {
        this.context = context;
        this.photoViewerModelArrayList = photoViewerModelArrayList;
        gson = new Gson();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View row;
        private ImageView ivPhoto;
        private ImageView ivRemove;
        RelativeLayout rlImageBack;

        MyViewHolder(View v) {
            super(v);
            row = v;
            ivPhoto = (ImageView) row.findViewById(R.id.ivPhoto);
            ivRemove = (ImageView) row.findViewById(R.id.ivRemove);
            rlImageBack = (RelativeLayout) row.findViewById(R.id.rlImageBack);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lv_photo_viewer, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // The model is looked up by the holder's current adapter position rather than the position
        // argument.
        PhotoViewerModel photoViewerModel = photoViewerModelArrayList.get(holder.getAdapterPosition());

        Glide.with(context).load(photoViewerModel.getUri()).centerCrop().into(holder.ivPhoto);

        // If the colour setup throws, including when the context is not a MainActivity, the row
        // keeps its layout background.
        try {
            ((MainActivity) context).setBackgroundColor(holder.rlImageBack, GlobalClass.getInstance().getApp_header_bg(), MainActivity.retrievePrefVal("app_header_bg"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time because earlier removals shift the items;
                // NO_POSITION means the holder is no longer bound, so nothing is removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                photoViewerModelArrayList.remove(pos);
                // Rebinds every row, so each remaining holder picks up its new position.
                notifyDataSetChanged();
                if (photoViewerModelArrayList.size() < 1) {
                    ((PhotoPicker) context).rvPhotos.setVisibility(View.GONE);
                }
            }
        });

        // The remove icon appears only for models marked removable.
        if (photoViewerModel.isRemoveAble()) {
            holder.ivRemove.setVisibility(View.VISIBLE);
        } else {
            holder.ivRemove.setVisibility(View.GONE);
        }

        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                String aId = photoViewerModelArrayList.get(holder.getAdapterPosition()).getAlbum_id();

                // A non-null, non-empty album id opens AlbumPhotosActivity at this photo, with the
                // page and subject type; otherwise the URI is opened in
                // FullscreenImageViewActivity.
                if (aId != null && aId.length() > 0) {
                    Intent a = new Intent(context, AlbumPhotosActivity.class);
                    a.putExtra("id", aId);
                    a.putExtra("photo_id", photoViewerModelArrayList.get(holder.getAdapterPosition()).getPhoto_id());
                    a.putExtra("title", ((MainActivity) context).title);
                    a.putExtra("pageNumber",photoViewerModelArrayList.get(holder.getAdapterPosition()).getmPage());
                    a.putExtra("subject_type",photoViewerModelArrayList.get(holder.getAdapterPosition()).getmSubjectType());
                    context.startActivity(a);
                    ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                } else {
                    Intent a = new Intent(context, FullscreenImageViewActivity.class);
                    a.putExtra("imageURL", photoViewerModelArrayList.get(holder.getAdapterPosition()).getUri().toString());
                    context.startActivity(a);
                    ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_in_up);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return photoViewerModelArrayList.size();
    }

}
