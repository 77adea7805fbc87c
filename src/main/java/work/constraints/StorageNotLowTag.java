/*
 * Holds the log tag that Logger.tagFor builds for the storage branch; class initialization throws
 * if it is null.
 */
package work.constraints;

import work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class StorageNotLowTag {

    public static final String TAG = Logger.tagFor("StorageNotLowTracker");

    static {
        Intrinsics.checkNotNullExpressionValue(TAG, "tagWithPrefix(\"StorageNotLowTracker\")");
    }
}
