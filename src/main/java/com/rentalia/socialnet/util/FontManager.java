package com.rentalia.socialnet.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the app's assets, such as the icon font "fonts/fontawesome-webfont.ttf",
 * and keeps each one once loaded.
 */
public class FontManager {

    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        synchronized (cache) {
            Typeface typeface = cache.get(font);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), font);
                cache.put(font, typeface);
            }
            return typeface;
        }
    }
}
