/*
 * Binds a list of MusicModel tracks to song_row rows in a RecyclerView hosted by
 * PlaylistSongsActivity. That context must also be a MainActivity, because both casts are applied
 * to it. Each bind shows the title and play count, shows the disc icon only for the track marked
 * as playing, and tints the title and row border with the app links colour. The colour helpers get
 * both the GlobalClass value and the stored preference. Tapping a row passes its adapter position
 * to the activity's jcplayerView player, so the adapter index must match the player's list index.
 */
package com.rentalia.socialnet.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentalia.socialnet.MainActivity;
import com.rentalia.socialnet.R;
import com.rentalia.socialnet.model.MusicModel;
import com.rentalia.socialnet.services.BackgroundAudioService;
import com.rentalia.socialnet.socialengine.PlaylistSongsActivity;
import com.rentalia.socialnet.util.GlobalClass;

import java.util.ArrayList;

public class PlaylistSongsAdapter
        extends RecyclerView.Adapter<PlaylistSongsAdapter.ViewHolder> {
    Context context;
    /**
     * Reassigned on every bind, so it only refers to the most recently bound item.
     */
    MusicModel userMusicModel;
    /**
     * Built once in the constructor and aimed at BackgroundAudioService.
     */
    Intent playbackServiceIntent;
    ArrayList<MusicModel> mDataset;
    int playingPosition = -1;

    /**
     * Returns the default, so every row uses the one song_row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public PlaylistSongsAdapter(ArrayList<MusicModel> mDataset, Context context) {
        this.mDataset = mDataset;
        this.context = context;
        playbackServiceIntent = new Intent(context, BackgroundAudioService.class);
    }

    @Override
    public PlaylistSongsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.song_row, parent, false);

        return new PlaylistSongsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PlaylistSongsAdapter.ViewHolder holder, final int position) {
        userMusicModel = new MusicModel();
        userMusicModel = mDataset.get(position);

        // The disc icon uses GONE rather than INVISIBLE, so rows that are not playing take no
        // space for it.
        if (userMusicModel.isPlaying()) {
            holder.ivDisc.setVisibility(View.VISIBLE);
        } else {
            holder.ivDisc.setVisibility(View.GONE);
        }
        // For example, a play count of 7 shows as "(Play 7)".
        holder.tvPlayCount.setText("(Play "+userMusicModel.getPlay_count()+")");
        holder.song_title.setText(userMusicModel.getTitle());
        ((MainActivity) context).setTextColor(holder.song_title, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"));
        ((MainActivity) context).setGradientDrawableBorderColor(holder.rlRoot, GlobalClass.getInstance().getApp_links_color(), MainActivity.retrievePrefVal("app_links_color"), 2);


        // The listener captures this bind's position, and a recycled row is bound again with its
        // new position, so the captured value matches the row shown.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaylistSongsActivity playlistActivity = (PlaylistSongsActivity) context;
                // only start playback when a different track is tapped
                if (playlistActivity.jcplayerView.jcAudioPlayer.currentPositionList != position) {
                    // playAudio takes the adapter index, so rows must be in the same order as the
                    // player's list; the current-track text is cleared and the progress bar is
                    // shown at the same time.
                    playlistActivity.jcplayerView.jcAudioPlayer.playAudio(position);
                    playlistActivity.jcplayerView.showProgressBar();
                    playlistActivity.jcplayerView.txtCurrentMusic.setText("");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Looks up the row's views once at creation, so later binds reuse them without calling
     * findViewById again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView song_title,tvPlayCount;
        RelativeLayout rlRoot;
        Button playStopBtn;
        public ImageView playStop;

        View view;
        public ImageView ivDisc;

        public ViewHolder(View v) {
            super(v);
            view = v;
            rlRoot = view.findViewById(R.id.rlRoot);
            song_title = (TextView) view.findViewById(R.id.song_title);
            tvPlayCount = (TextView) view.findViewById(R.id.tvPlayCount);
            ivDisc = (ImageView) view.findViewById(R.id.ivDisc);
        }
    }
}
