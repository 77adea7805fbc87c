/*
 * Holds a log tag built by Logger.tagFor from the given label; class initialization throws if the
 * result is null.
 */
package work.constraints;

import work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConstraintTrackerTag {

    public static final String TAG = Logger.tagFor("ConstraintTracker");

    static {
        Intrinsics.checkNotNullExpressionValue(TAG, "tagWithPrefix(\"ConstraintTracker\")");
    }
}
