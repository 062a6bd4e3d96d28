// Stand-in for HashTagHelper (not served by any registry): colours every #tag of a TextView or
// EditText, and keeps doing so as the text changes; with a listener the tags are also clickable.
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public final class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {
        private Creator() {
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener, new char[0]);
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener, char... additionalHashTagChars) {
            return new HashTagHelper(color, listener, additionalHashTagChars);
        }
    }

    private final int mColor;
    private final OnHashTagClickListener mListener;
    private final char[] mAdditionalChars;

    private HashTagHelper(int color, OnHashTagClickListener listener, char[] additionalChars) {
        mColor = color;
        mListener = listener;
        mAdditionalChars = additionalChars == null ? new char[0] : additionalChars;
    }

    /** Colours the tags now and after every change of the text. */
    public void handle(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colourTags(s);
            }
        });
        if (mListener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            colourTags((Spannable) text);
        } else {
            // With a watcher attached the view keeps the text as Editable, and the watcher colours it.
            textView.setText(text, TextView.BufferType.SPANNABLE);
        }
    }

    private void colourTags(Spannable text) {
        for (TagSpan old : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(old);
        }
        for (ClickableTagSpan old : text.getSpans(0, text.length(), ClickableTagSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) != '#') {
                i++;
                continue;
            }
            int end = i + 1;
            while (end < text.length() && isTagChar(text.charAt(end))) {
                end++;
            }
            if (end > i + 1) {
                CharacterStyle span = mListener == null ? new TagSpan(mColor)
                        : new ClickableTagSpan(mColor, mListener, text.subSequence(i + 1, end).toString());
                text.setSpan(span, i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
    }

    private boolean isTagChar(char c) {
        if (Character.isLetterOrDigit(c)) {
            return true;
        }
        for (char extra : mAdditionalChars) {
            if (c == extra) {
                return true;
            }
        }
        return false;
    }

    /** Our own colour span, so that only our spans are removed on a change. */
    private static class TagSpan extends ForegroundColorSpan {
        TagSpan(int color) {
            super(color);
        }
    }

    private static class ClickableTagSpan extends ClickableSpan {
        private final int mColor;
        private final OnHashTagClickListener mListener;
        private final String mTag;

        ClickableTagSpan(int color, OnHashTagClickListener listener, String tag) {
            mColor = color;
            mListener = listener;
            mTag = tag;
        }

        @Override
        public void onClick(View widget) {
            mListener.onHashTagClicked(mTag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }
}
