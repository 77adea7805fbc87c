/*
 * Holds the log tag that Logger.tagFor builds for the charging branch; class initialization throws
 * if it is null.
 */
package work.constraints;

import work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BatteryChargingTag {

    public static final String TAG = Logger.tagFor("BatteryChrgTracker");

    static {
        Intrinsics.checkNotNullExpressionValue(TAG, "tagWithPrefix(\"BatteryChrgTracker\")");
    }
}
