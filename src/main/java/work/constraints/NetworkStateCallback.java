/*
 * Feeds network changes into a NetworkStateTracker as NetworkState values. Capability changes are
 * read straight from the callback's capabilities on API 28 and up. Older versions and lost
 * networks instead ask the connectivity manager for the active network.
 */
package work.constraints;

import work.Logger;

import kotlin.jvm.internal.Intrinsics;

import network.NetworkState;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateTracker tracker;

    public NetworkStateCallback(NetworkStateTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        NetworkState state;
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(capabilities, "capabilities");
        Logger.get().debug(NetworkStateUtils.TAG, "Network capabilities changed: " + capabilities);
        // On API 28 and up, the state describes the network named in the callback, which need not
        // be the active network that the fallback path reads.
        if (Build.VERSION.SDK_INT >= 28) {
            // internet, validated, metered (not "not metered"), not roaming
            state = new NetworkState(capabilities.hasCapability(12), capabilities.hasCapability(16), capabilities.hasCapability(11) ^ true, capabilities.hasCapability(18));
        } else {
            state = NetworkStateUtils.getNetworkState(this.tracker.connectivityManager);
        }
        this.tracker.setState(state);
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        Logger.get().debug(NetworkStateUtils.TAG, "Network connection lost");
        // The lost network argument is only null-checked; the new state comes from whatever
        // network is active afterwards, if any.
        this.tracker.setState(NetworkStateUtils.getNetworkState(this.tracker.connectivityManager));
    }
}
