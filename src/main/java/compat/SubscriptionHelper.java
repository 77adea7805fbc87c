/*
 * Reads a subscription's country and network codes as strings.
 */
package compat;

import android.telephony.SubscriptionInfo;

/** SubscriptionInfo members added in API 29, called only behind a version check. */
public final class SubscriptionHelper {
    public static String getMccString(SubscriptionInfo info) {
        // The string form keeps leading zeros, so MNC 05 stays 05 rather than 5; either value may
        // be null.
        return info.getMccString();
    }

    public static String getMncString(SubscriptionInfo info) {
        return info.getMncString();
    }
}
