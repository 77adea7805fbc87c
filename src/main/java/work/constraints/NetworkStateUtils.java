/*
 * Builds a NetworkState snapshot of the active network from the connectivity manager; it is the
 * fallback for older APIs and for lost networks.
 */
package work.constraints;

import work.Logger;

import kotlin.jvm.internal.Intrinsics;

import network.NetworkState;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public abstract class NetworkStateUtils {

    public static final String TAG = Logger.tagFor("NetworkStateTracker");

    static {
        Intrinsics.checkNotNullExpressionValue(TAG, "tagWithPrefix(\"NetworkStateTracker\")");
    }

    /**
     * With no active network info, the first and last fields are false, and metered always comes
     * from isActiveNetworkMetered. The second field is capability 16 of the active network; it
     * turns false when capabilities are null or reading them throws SecurityException, which is
     * logged. The last field is true only for a known network that is not roaming.
     */
    public static final NetworkState getNetworkState(ConnectivityManager connectivityManager) {
        boolean capable;
        Intrinsics.checkNotNullParameter(connectivityManager, "<this>");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) ? false : true;
        try {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            capable = networkCapabilities != null ? networkCapabilities.hasCapability(16) : false;
        } catch (SecurityException e) {
            Logger.get().error(TAG, "Unable to validate active network", e);
            capable = false;
        }
        return new NetworkState(connected, capable, connectivityManager.isActiveNetworkMetered(), activeNetworkInfo != null && !activeNetworkInfo.isRoaming());
    }
}
