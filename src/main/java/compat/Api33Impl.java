/*
 * Wraps two API 33 telephony calls behind static methods.
 */
package compat;

import android.app.PendingIntent;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

/**
 * Calls that need API 33, kept apart so older levels never load them.
 */
public abstract class Api33Impl {

    /** The service state without location data, so no location permission is needed. */
    public static ServiceState getServiceState(TelephonyManager telephonyManager) {
        // Location fields are left out of the returned state, which may be null when the phone
        // service is unavailable.
        return telephonyManager.getServiceState(TelephonyManager.INCLUDE_LOCATION_DATA_NONE);
    }

    /** Switches to the subscription on the eUICC's first port. */
    public static void switchToSubscription(EuiccManager euiccManager, int subscriptionId, PendingIntent callbackIntent) {
        // Port index 0 picks the eUICC's first port; the outcome arrives through callbackIntent,
        // not as a return value.
        euiccManager.switchToSubscription(subscriptionId, 0, callbackIntent);
    }
}
