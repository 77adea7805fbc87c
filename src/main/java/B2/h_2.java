package B2;

import android.telephony.TelephonyManager;

/**
 * Calls that need API 26, kept apart so older levels never load them.
 */
public abstract class h_2 {

    /** The SIM state of slot 0, the physical SIM. */
    public static int b(TelephonyManager telephonyManager) {
        return telephonyManager.getSimState(0);
    }
}
