/*
 * Shows emoji images in a RecyclerView and, on tap, writes the tapped emoji's code into a text
 * field supplied by the caller. Each row's position is stored as its view tag at bind time, and
 * the click handler reads it back to look up the model, so tags and list must stay in step.
 */
package com.rentalia.socialnet.MentionHashtagsEmoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.EmojiModel;
import com.rentalia.socialnet.R;

import java.util.ArrayList;

public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private ArrayList<EmojiModel> mEmojiData;
    private  EditText mPost;
    private Context mContext;
    /**
     * Shared by binding and clicks, it only holds the last model touched and carries nothing
     * between calls.
     */
    private EmojiModel mModel;


    public EmojiAdapter(ArrayList<EmojiModel> emojiData, Context context,EditText post) {
        mEmojiData = emojiData;
        mContext = context;
        mPost = post;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_row, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        mModel = mEmojiData.get(position);

        // The placeholder drawable shows until the image from getImage() has loaded.
        Picasso.with(mContext).load(mModel.getImage()).placeholder(R.drawable.default_emoji).into(holder.mEmojiImage);

        holder.row.setTag(position);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posi = (int) v.getTag();
                mModel = mEmojiData.get(posi);
                // Inserts at the cursor start with a space on each side. For example, code ":)"
                // with the cursor at 5 in "Hello" gives "Hello :) ".
                mPost.getText().insert(mPost.getSelectionStart()," "+mModel.getCode() + " ");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mEmojiData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mEmojiImage;
        View row;

        ViewHolder(View view) {
            super(view);
            row = view;
            mEmojiImage = view.findViewById(R.id.image_emoji);

        }
    }
}
