/*
 * Starts an eSIM subscription download with switchAfterDownload set to false, so the profile is
 * not switched to. The outcome arrives through the given PendingIntent.
 */
package telephony;

import android.app.PendingIntent;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;

public abstract class EuiccDownloader {
    public static void startDownload(EuiccManager euicc, DownloadableSubscription subscription, PendingIntent intent) {
        euicc.downloadSubscription(subscription, false, intent);
    }
}
