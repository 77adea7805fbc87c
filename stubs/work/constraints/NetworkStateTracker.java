// Stand-in for WorkManager's network tracker: follows the default network through NetworkStateCallback.
package work.constraints;

import android.content.Context;
import android.net.ConnectivityManager;

import network.NetworkState;
import taskexecutor.TaskExecutor;

public final class NetworkStateTracker extends ConstraintController<NetworkState> {
    public final ConnectivityManager connectivityManager;
    public final NetworkStateCallback callback = new NetworkStateCallback(this);

    public NetworkStateTracker(Context context, TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        this.connectivityManager = appContext.getSystemService(ConnectivityManager.class);
    }

    @Override
    public NetworkState readState() {
        return NetworkStateUtils.getNetworkState(connectivityManager);
    }

    @Override
    public void startTracking() {
        // Register and unregister failures propagate here, whereas WorkManager catches
        // IllegalArgumentException and SecurityException and logs them.
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    @Override
    public void stopTracking() {
        connectivityManager.unregisterNetworkCallback(callback);
    }
}
