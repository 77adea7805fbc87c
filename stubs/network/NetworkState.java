// Stand-in for WorkManager's network state value as its constraint trackers report it.
package network;

import java.util.Objects;

public final class NetworkState {
    public final boolean connected;
    public final boolean validated;
    public final boolean metered;
    public final boolean notRoaming;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof NetworkState)) {
            return false;
        }
        NetworkState state = (NetworkState) other;
        return connected == state.connected && validated == state.validated && metered == state.metered && notRoaming == state.notRoaming;
    }

    @Override
    public int hashCode() {
        return Objects.hash(connected, validated, metered, notRoaming);
    }

    @Override
    public String toString() {
        return "[ Connected=" + connected + " Validated=" + validated + " Metered=" + metered + " NotRoaming=" + notRoaming + " ]";
    }
}
