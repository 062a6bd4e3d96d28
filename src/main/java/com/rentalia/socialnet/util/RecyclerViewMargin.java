/*
 * Item decoration that adds margin pixels above the item at layout position 2 only; every other
 * item gets no offset.
 */
package com.rentalia.socialnet.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewMargin extends RecyclerView.ItemDecoration {
    private final int items;
    private int margin;

    public RecyclerViewMargin(int margin, int items){
        this.margin=margin;
        this.items=items;

    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions count from 0, so this matches the third item in layout order.
        if(parent.getChildLayoutPosition(view)==2){
             outRect.top=margin;
        }
    }
}
