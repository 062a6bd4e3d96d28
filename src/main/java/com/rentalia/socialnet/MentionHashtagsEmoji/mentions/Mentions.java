package com.rentalia.socialnet.MentionHashtagsEmoji.mentions;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.rentalia.socialnet.R;
import com.rentalia.socialnet.socialengine.CommentsActivity;
import com.rentalia.socialnet.socialengine.PostSomeThingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches an EditText for "@" mentions. A word that starts with "@" at the cursor is a query: its
 * text after the "@" goes to the QueryListener, and without one the suggestions are hidden.
 * insertMention replaces the "@query" with the member's name, coloured. Editing a placed name
 * removes the whole name and tells the host screen which member id was dropped; replacing the
 * whole text with setText does not.
 */
public class Mentions {

    private final Context context;
    private final EditText editText;
    private QueryListener queryListener;
    private SuggestionsListener suggestionsListener;
    private int highlightColor;
    private boolean editing = false;
    private final List<MentionSpan> damagedSpans = new ArrayList<>();
    private CharSequence damagedText;

    private Mentions(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
    }

    public static class Builder {

        private final Mentions mentions;

        public Builder(Context context, EditText editText) {
            mentions = new Mentions(context, editText);
        }

        public Builder suggestionsListener(SuggestionsListener suggestionsListener) {
            mentions.suggestionsListener = suggestionsListener;
            return this;
        }

        public Builder queryListener(QueryListener queryListener) {
            mentions.queryListener = queryListener;
            return this;
        }

        public Mentions build() {
            mentions.highlightColor = ContextCompat.getColor(mentions.context, R.color.mentions_default_color);
            mentions.editText.addTextChangedListener(mentions.new MentionTextWatcher());
            return mentions;
        }
    }

    /**
     * Puts the mention's name in place of the "@query" before the cursor, followed by a space, and
     * hides the suggestions. Nothing is inserted when there is no "@" before the cursor.
     */
    public void insertMention(Mentionable mention) {
        Editable text = editText.getText();
        int cursor = Selection.getSelectionStart(text);
        if (cursor < 0) {
            cursor = text.length();
        }
        int atIndex = findQueryStart(text, cursor);
        if (atIndex < 0) {
            return;
        }
        String name = mention.getMentionName() != null ? mention.getMentionName() : "";
        editing = true;
        try {
            text.replace(atIndex, cursor, name + " ");
            mention.setMentionOffset(atIndex);
            mention.setMentionLength(name.length());
            text.setSpan(new MentionSpan(highlightColor, mention), atIndex, atIndex + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setSelection(atIndex + name.length() + 1);
        } finally {
            editing = false;
        }
        showSuggestions(false);
    }

    /**
     * Returns the index of the "@" that starts the word ending at the cursor, or -1 when that word
     * does not start with "@", the "@" follows another character, or it sits inside a placed name.
     */
    private int findQueryStart(CharSequence text, int cursor) {
        if (cursor <= 0 || cursor > text.length()) {
            return -1;
        }
        int atIndex = CharSequenceUtils.lastIndexOf(text, "@", cursor - 1);
        if (atIndex < 0) {
            return -1;
        }
        for (int i = atIndex + 1; i < cursor; i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return -1;
            }
        }
        if (atIndex > 0 && !Character.isWhitespace(text.charAt(atIndex - 1))) {
            return -1;
        }
        if (text instanceof Spanned && ((Spanned) text).getSpans(atIndex, atIndex + 1, MentionSpan.class).length > 0) {
            return -1;
        }
        return atIndex;
    }

    private void showSuggestions(boolean display) {
        if (suggestionsListener != null) {
            suggestionsListener.displaySuggestions(display);
        }
    }

    /**
     * The composer screens keep the ids of placed mentions; this drops the id of a removed one.
     */
    private void mentionRemoved(Mentionable mention) {
        String id = mention.getMentionId();
        if (id == null) {
            return;
        }
        if (context instanceof PostSomeThingActivity) {
            ((PostSomeThingActivity) context).removeMentionID(id);
        } else if (context instanceof CommentsActivity) {
            ((CommentsActivity) context).removeMentionID(id);
        }
    }

    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (editing || !(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            damagedText = s;
            // A placed name is broken by removing or replacing any of its characters, or by typing
            // inside it; typing at either end leaves it whole.
            for (MentionSpan span : spanned.getSpans(start, start + count, MentionSpan.class)) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                boolean touched = count > 0 ? (start < spanEnd && start + count > spanStart)
                        : (start > spanStart && start < spanEnd);
                if (touched && !damagedSpans.contains(span)) {
                    damagedSpans.add(span);
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editing) {
                return;
            }
            // setText puts a new text in place; the names in the old one are not edits (the
            // comment box is cleared this way before its mentions are posted).
            if (s != damagedText) {
                damagedSpans.clear();
            }
            if (!damagedSpans.isEmpty()) {
                List<MentionSpan> removed = new ArrayList<>(damagedSpans);
                damagedSpans.clear();
                editing = true;
                try {
                    for (MentionSpan span : removed) {
                        int spanStart = s.getSpanStart(span);
                        int spanEnd = s.getSpanEnd(span);
                        s.removeSpan(span);
                        if (spanStart >= 0 && spanEnd > spanStart) {
                            s.delete(spanStart, spanEnd);
                        }
                    }
                } finally {
                    editing = false;
                }
                for (MentionSpan span : removed) {
                    mentionRemoved(span.mention);
                }
            }

            int cursor = Selection.getSelectionStart(s);
            int atIndex = findQueryStart(s, cursor);
            if (atIndex >= 0 && cursor - atIndex > 1) {
                if (queryListener != null) {
                    queryListener.onQueryReceived(s.subSequence(atIndex + 1, cursor).toString());
                }
            } else {
                showSuggestions(false);
            }
        }
    }

    /**
     * Colours a placed name and remembers which mention it is.
     */
    private static class MentionSpan extends ForegroundColorSpan {

        final Mentionable mention;

        MentionSpan(int color, Mentionable mention) {
            super(color);
            this.mention = mention;
        }
    }
}
