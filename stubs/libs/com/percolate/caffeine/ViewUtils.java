// Stand-in for Caffeine's ViewUtils (not served by any registry): finds, shows and hides an
// activity's views by id; a missing view is left alone.
package com.percolate.caffeine;

import android.app.Activity;
import android.view.View;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static View findViewById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static void showView(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
