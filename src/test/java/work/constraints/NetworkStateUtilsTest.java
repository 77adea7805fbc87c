/*
 * Tests that NetworkStateUtils.getNetworkState builds its NetworkState from the active network's
 * info and capabilities through ConnectivityManager. It covers a connected roaming mobile network
 * and the case of no active network.
 */
package work.constraints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import network.NetworkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStateUtilsTest {
    @Test
    public void stateComesFromTheActiveNetwork() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A connected mobile network, marked as roaming on the next line.
        NetworkInfo roaming = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        roaming.setRoaming(true);
        shadowOf(manager).setActiveNetworkInfo(roaming);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Only the VALIDATED capability is added, which gives the second field true.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // The metered value is taken from the manager itself, so the test does not depend on what
        // the shadow reports. Roaming makes the last field false.
        assertEquals(new NetworkState(true, true, manager.isActiveNetworkMetered(), false), NetworkStateUtils.getNetworkState(manager));

        // With no active network nothing is connected, validated or known not to roam.
        shadowOf(manager).setActiveNetworkInfo(null);
        NetworkState none = NetworkStateUtils.getNetworkState(manager);
        assertEquals(new NetworkState(false, false, manager.isActiveNetworkMetered(), false), none);
        // The log tag is pinned as well.
        assertEquals("WM-NetworkStateTracker", NetworkStateUtils.TAG);
    }
}
