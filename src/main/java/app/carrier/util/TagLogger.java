/*
 * Static wrappers over android.util.Log that shorten tags on older API levels and filter by level
 * before writing.
 */
package app.carrier.util;

import android.os.Build;
import android.util.Log;

public abstract class TagLogger {
    /**
     * Minimum level that logs without asking the platform; at 3, debug, warn and error calls all
     * pass.
     */
    public static int logLevel = 3;

    public static void debug(String tag, String message) {
        String truncateTag = truncateTag(tag);
        if (shouldLog(truncateTag, 3)) {
            Log.d(truncateTag, message);
        }
    }

    public static void error(String tag, String message) {
        String truncateTag = truncateTag(tag);
        if (shouldLog(truncateTag, 6)) {
            Log.e(truncateTag, message);
        }
    }

    public static void warn(String tag, String message) {
        String truncateTag = truncateTag(tag);
        if (shouldLog(truncateTag, 5)) {
            Log.w(truncateTag, message);
        }
    }

    public static boolean shouldLog(String tag, int level) {
        // Passes when the level is at least logLevel or the platform reports the tag loggable;
        // with logLevel 6, a warning still logs if Log.isLoggable allows it.
        return logLevel <= level || Log.isLoggable(tag, level);
    }

    // Tags longer than 23 characters are rejected on API 25 and below
    public static String truncateTag(String tag) {
        // Example: a 30-character tag on API 25 becomes its first 23 characters, while on API 26
        // it is kept whole.
        return Build.VERSION.SDK_INT > 25 || 23 >= tag.length() ? tag : tag.substring(0, 23);
    }

    public static void error(String tag, String message, Throwable throwable) {
        String truncateTag = truncateTag(tag);
        if (shouldLog(truncateTag, 6)) {
            Log.e(truncateTag, message, throwable);
        }
    }

    public static boolean isLoggable(String tag) {
        return shouldLog(truncateTag(tag), 3);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        String truncateTag = truncateTag(tag);
        if (shouldLog(truncateTag, 5)) {
            Log.w(truncateTag, message, throwable);
        }
    }
}
