/*
 * ListView that ignores the height limit offered by its parent and measures tall enough to hold
 * all of its rows, while keeping the width spec unchanged.
 */
package com.rentalia.socialnet.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public MyListView(Context context) {

        super(context);

    }

    public MyListView(Context context, AttributeSet attrs,

                      int defStyle) {

        super(context, attrs, defStyle);

    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // let the list take the full height of its content
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);


        // Integer.MAX_VALUE >> 2 (536870911) fits in the size bits of a measure spec, whose top
        // two bits carry the mode. AT_MOST with that size lets ListView add up the height of every
        // row.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
