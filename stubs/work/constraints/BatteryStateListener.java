// Stand-in for WorkManager's broadcast-driven trackers: mode 0 charging, 1 battery not low, else storage not low.
package work.constraints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import taskexecutor.TaskExecutor;

public final class BatteryStateListener extends ConstraintController<Boolean> {
    public final int mode;
    public final ConstraintBroadcastReceiver receiver = new ConstraintBroadcastReceiver(0, this);

    public BatteryStateListener(Context context, TaskExecutor taskExecutor, int mode) {
        super(context, taskExecutor);
        this.mode = mode;
    }

    public IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        if (mode == 0) {
            filter.addAction("android.os.action.CHARGING");
            filter.addAction("android.os.action.DISCHARGING");
        } else if (mode == 1) {
            filter.addAction("android.intent.action.BATTERY_OKAY");
            filter.addAction("android.intent.action.BATTERY_LOW");
        } else {
            filter.addAction("android.intent.action.DEVICE_STORAGE_OK");
            filter.addAction("android.intent.action.DEVICE_STORAGE_LOW");
        }
        return filter;
    }

    // The sticky battery broadcast gives the starting state; storage starts as not low unless the sticky low broadcast is there.
    @Override
    public Boolean readState() {
        if (mode > 1) {
            Intent low = appContext.registerReceiver(null, new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW"), Context.RECEIVER_NOT_EXPORTED);
            return low == null;
        }
        Intent battery = appContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_NOT_EXPORTED);
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        if (mode == 0) {
            return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        float level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return status == BatteryManager.BATTERY_STATUS_UNKNOWN || level > 0.15f;
    }

    @Override
    public void startTracking() {
        appContext.registerReceiver(receiver, filter(), Context.RECEIVER_EXPORTED);
    }

    @Override
    public void stopTracking() {
        appContext.unregisterReceiver(receiver);
    }
}
