/*
 * Binds mention suggestions into rows showing the user's full name and an optional picture, and
 * colours the part of the name that matches the search text. The query is set separately through
 * setCurrentQuery before binding, and items come from the RecyclerArrayAdapter base through
 * getItem. One ForegroundColorSpan is created per adapter and reused for every highlight.
 */
package com.rentalia.socialnet.MentionHashtagsEmoji.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.rentalia.socialnet.MentionHashtagsEmoji.models.MentionsUser;
import com.rentalia.socialnet.R;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class UsersAdapter extends RecyclerArrayAdapter<MentionsUser, UsersAdapter.UserViewHolder>{

    private final Context context;
    private final ForegroundColorSpan colorSpan;

    private String currentQuery;

    public UsersAdapter(Context context){
        this.context = context;
        int color = ContextCompat.getColor(context,R.color.mentions_default_color);
        colorSpan = new ForegroundColorSpan(color);
    }

    /**
     * Stored lower-cased so matching ignores case. A blank or null query is ignored, and the
     * previous query stays in effect.
     */
    public void setCurrentQuery(String query){
        if(StringUtils.isNotBlank(query)){
            this.currentQuery = query.toLowerCase(Locale.US);
        }
    }

    @NonNull
    @Override
    public UsersAdapter.UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user,parent,false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UsersAdapter.UserViewHolder holder, int position) {
        MentionsUser user = getItem(position);

        // Rows whose user is null or has a blank full name are not updated, so they keep whatever
        // the recycled view last showed.
        if(user != null && StringUtils.isNotBlank(user.getFullName())){
            // The SPANNABLE buffer type makes getText() return a Spannable, which the highlight
            // step casts to.
            holder.name.setText(user.getFullName(), TextView.BufferType.SPANNABLE);
            highlightSearchQueryInUserName(holder.name.getText());

            if(StringUtils.isNotBlank(user.getImageUrl())){
                holder.imageView.setVisibility(View.VISIBLE);
                Picasso.with(context).load(user.getImageUrl()).into(holder.imageView); 
            }else {
                holder.imageView.setVisibility(View.GONE);
            }

        } 
    }

    private void highlightSearchQueryInUserName(CharSequence text){
        if(StringUtils.isNotBlank(currentQuery)){
            // Only the first match is coloured. Query "an" in "Ann Hanson" colours index 0 up to,
            // but not including, index 2.
            int searchStartIndex = text.toString().toLowerCase(Locale.US).indexOf(currentQuery);
            if(searchStartIndex != -1) {
                Spannable spannable = (Spannable) text;
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                // either edge of the match.
                spannable.setSpan(colorSpan,searchStartIndex,searchStartIndex + currentQuery.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    static class UserViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView imageView; 

        UserViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.user_full_name);
            imageView = itemView.findViewById(R.id.user_picture);
        }
    }
}
