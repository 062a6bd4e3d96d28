/*
 * RelativeLayout that measures its height with the same constraints as its width.
 */
package com.rentalia.socialnet.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // height follows the width spec so the layout stays square
    @SuppressLint("SuspiciousNameCombination")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded. With an exact width such as 300 pixels, the
        // layout measures 300 by 300. With a wrap or bounded width, the height is limited by the
        // same bound.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
