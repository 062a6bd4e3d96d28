/*
 * Turns a past Unix timestamp into a short English relative-time phrase such as "5 minutes ago",
 * or a formatted calendar date once it is three days old or more. Both getTimeAgo overloads run
 * the same steps: treat small values as seconds, reject future and non-positive times, sort the
 * gap from the current clock into minute, hour or day bands, and pick the unit word through
 * getSingularPlural. They differ only in the date pattern used for the fallback.
 */
package com.rentalia.socialnet.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeSince {

    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;
    private static final int WEEK_MILLIS = 7 * DAY_MILLIS;

    /*
     * get time ago
     * input is in seconds or milliseconds (dates from year 2001 onwards)
     */
    public static String getTimeAgo(long time, Context ctx) {
        // Values below 10^12 are read as seconds; for example 1,700,000,000 becomes
        // 1,700,000,000,000 ms, while a millisecond value is left as is.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        // A non-positive time is never greater than now, so it passes this check and returns null
        // on the next one.
        if (time > now) {
            return "in Future";
        }
        if (time <= 0) {
            return null;
        }

        // TODO: localize
        final long diff = now - time;
        // Bands are checked smallest first, so each branch only sees gaps at least as large as the
        // previous bound; a gap of 150,000 ms skips the first two bands and gives minute = 2, "2
        // minutes ago".
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 60 * MINUTE_MILLIS) {
            long minute = diff / MINUTE_MILLIS;
            return minute + " " + getSingularPlural(minute, "minute", "minutes") + " ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            long hour = diff / HOUR_MILLIS;
            return hour + " " + getSingularPlural(hour, "hour", "hours") + " ago";
        }  else if (diff < 3 * DAY_MILLIS) {
            // Integer division truncates, so a gap of 47 hours gives "1 day ago" and 50 hours
            // gives "2 days ago".
            long days = diff / (24 * HOUR_MILLIS);
            return days + " " + getSingularPlural(days, "day", "days") + " ago";
        } else {
            // TODO: human readable date
            SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("MMMM d yyyy");
            return dateTimeFormatter.format(new Date(time));
        }
    }

    /*
     * get time ago
     * input is in seconds or milliseconds (dates from year 2001 onwards)
     */
    public static String getTimeAgo(long time, String format) {
        // Works exactly like the Context overload except for the fallback, where the caller's
        // pattern is passed to SimpleDateFormat, which throws IllegalArgumentException for an
        // invalid pattern.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now) {
            return "in Future";
        }
        if (time <= 0) {
            return null;
        }

        // TODO: localize
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 60 * MINUTE_MILLIS) {
            long minute = diff / MINUTE_MILLIS;
            return minute + " " + getSingularPlural(minute, "minute", "minutes") + " ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            long hour = diff / HOUR_MILLIS;
            return hour + " " + getSingularPlural(hour, "hour", "hours") + " ago";
        }  else if (diff < 3 * DAY_MILLIS) {
            long days = diff / (24 * HOUR_MILLIS);
            return days + " " + getSingularPlural(days, "day", "days") + " ago";
        } else {
            // TODO: human readable date
            SimpleDateFormat dateTimeFormatter = new SimpleDateFormat(format);
            return dateTimeFormatter.format(new Date(time));
        }
    }

    public static String getSingularPlural(long count, String singularValue, String pluralValue) {

        // Counts of 0 or 1 get the singular word and only counts above 1 get the plural.
        return count > 1 ? pluralValue : singularValue;

    }

}
