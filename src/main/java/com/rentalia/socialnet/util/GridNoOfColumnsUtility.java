package com.rentalia.socialnet.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen-size helpers for grids and padding.
 */
public class GridNoOfColumnsUtility {

    /**
     * How many columns of the given width (in dp) fit across the screen, at least one.
     */
    public static int calculateNoOfColumns(Context context, int columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        int noOfColumns = (int) (screenWidthDp / columnWidthDp);
        return Math.max(noOfColumns, 1);
    }

    public static float convertDpToPixel(float dp, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
