/*
 * Holds the log tag that Logger.tagFor builds for the battery-low branch; class initialization
 * throws if it is null.
 */
package work.constraints;

import work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BatteryNotLowTag {

    public static final String TAG = Logger.tagFor("BatteryNotLowTracker");

    static {
        Intrinsics.checkNotNullExpressionValue(TAG, "tagWithPrefix(\"BatteryNotLowTracker\")");
    }
}
