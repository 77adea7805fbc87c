package Z0;

import android.telephony.euicc.EuiccManager;

/**
 * Casts that name API 28 classes, kept apart so older levels never load them.
 */
public abstract class c {

    public static EuiccManager v(Object euiccService) {
        return (EuiccManager) euiccService;
    }
}
