/*
 * Item decoration for a RecyclerView that reserves dividerHeight pixels after every item and draws
 * a line with the stored paint along the edge of that gap. The gap goes on the right in a
 * horizontal LinearLayoutManager and at the bottom otherwise. Orientation is read once, lazily, in
 * getItemOffsets and cached in layoutOrientation, and onDraw picks its drawing method from that
 * cached value. The two constructors differ only in the paint color they set.
 */
package com.rentalia.socialnet.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private int dividerHeight;
    private Paint paint;
    /**
     * A value of -1 means the orientation has not been read yet. It stays -1 under any layout
     * manager other than LinearLayoutManager, which then gets bottom gaps and horizontal lines.
     * Once set it is never read again, so a later orientation change is not picked up.
     */
    private int layoutOrientation = -1;

    /**
     * If you want to make a transparent divider that provides spacing between the list of items
     * Use this method
     * @param context the context resource
     * @param dividerHeight the height of the divider
     */
    public DividerItemDecoration(Context context, int dividerHeight) {
        this.paint = new Paint();
        //Make the paint color transparent
        paint.setColor(Color.parseColor("#00000000"));
        // The stroke width equals the gap size, and the line is centered on the gap's starting
        // edge, so only half its thickness lies inside the reserved gap.
        paint.setStrokeWidth(dividerHeight);
        this.dividerHeight = dividerHeight;
        this.context = context;
    }
    /**
     * If  you want to make a normal divider  Use this method
     * @param context the context resource
     * @param dividerHeight the height of the divider
     */
    public DividerItemDecoration(Context context, int layoutOrientation, int dividerHeight) {
        this.paint = new Paint();
        paint.setColor(Color.parseColor("#25000000"));
        paint.setStrokeWidth(dividerHeight);
        this.dividerHeight = dividerHeight;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //determine layout orientation once
        if (parent.getLayoutManager() instanceof LinearLayoutManager && layoutOrientation == -1){
            layoutOrientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        }

        // Example: with dividerHeight 8 in a horizontal list, outRect becomes (0, 0, 8, 0), which
        // is an 8-pixel gap to the right of each item, the last item included.
        if (layoutOrientation == LinearLayoutManager.HORIZONTAL){
            outRect.set(0, 0, dividerHeight, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (layoutOrientation == LinearLayoutManager.HORIZONTAL){
            horizontalDivider(c, parent);
        }else {
            verticalDivider(c, parent);
        }

    }
    /**
     * Draws a vertical line at each attached child's right edge plus its right margin, spanning
     * the padded height. Left equals right, so the line's thickness comes only from the stroke
     * width.
     */
    private void horizontalDivider(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final float left =  child.getRight() + params.rightMargin;
            final float right = left;
            c.drawLine(left, top, right, bottom, paint);
        }
    }
    /**
     * Does the same for vertical lists: a horizontal line just past each child's bottom margin,
     * across the padded width.
     */
    private void verticalDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final float top = child.getBottom() + params.bottomMargin;
            final float bottom = top;
            c.drawLine(left, top, right, bottom, paint);
        }
    }
}
