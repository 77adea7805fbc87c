/*
 * Holds the slot-indexed SIM-state call for API 26 and later.
 */
package compat;

import android.telephony.TelephonyManager;

/**
 * Calls that need API 26, kept apart so older levels never load them.
 */
public abstract class Api26Impl {

    /** The SIM state of slot 0, the physical SIM. */
    public static int getSimState(TelephonyManager telephonyManager) {
        // Returns one of TelephonyManager's SIM_STATE_ constants for slot index 0.
        return telephonyManager.getSimState(0);
    }
}
