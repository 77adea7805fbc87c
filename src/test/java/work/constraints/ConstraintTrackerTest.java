/*
 * Tests BatteryStateListener: broadcasts set the tracker's state and registered listeners hear
 * only changes in value.
 */
package work.constraints;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import executors.ExecutorProvider;
import taskexecutor.TaskExecutor;
import tracking.ConstraintListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConstraintTrackerTest {
    /**
     * Registers a listener that appends every value it is given, so the list holds exactly the
     * notifications in order.
     */
    static List<Object> listen(BatteryStateListener tracker) {
        List<Object> seen = new ArrayList<>();
        tracker.listeners.add((ConstraintListener) seen::add);
        return seen;
    }

    @Test
    public void broadcastsSetTrackerStateAndListenersHearOnlyChanges() {
        Application app = RuntimeEnvironment.getApplication();
        TaskExecutor executor = new TaskExecutor(new ExecutorProvider());
        // Built with 0, this tracker reacts to the charging broadcasts below. startTracking
        // registers its receiver for the real sendBroadcast calls.
        BatteryStateListener charging = new BatteryStateListener(app, executor, 0);
        List<Object> seen = listen(charging);
        charging.startTracking();
        // CHARGING gives true and POWER_CONNECTED repeats true, which sends no notice. DISCHARGING
        // gives false and SCREEN_ON changes nothing, so the list is [true, false].
        for (String action : new String[]{"android.os.action.CHARGING", "android.intent.action.ACTION_POWER_CONNECTED",
                "android.os.action.DISCHARGING", "android.intent.action.SCREEN_ON"}) {
            app.sendBroadcast(new Intent(action));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of(true, false), seen);
        charging.stopTracking();

        BatteryStateListener battery = new BatteryStateListener(app, executor, 1);
        BatteryStateListener storage = new BatteryStateListener(app, executor, 2);
        List<Object> batterySeen = listen(battery);
        List<Object> storageSeen = listen(storage);
        for (String action : new String[]{"android.intent.action.BATTERY_LOW", "android.intent.action.DEVICE_STORAGE_LOW",
                "android.intent.action.BATTERY_OKAY", "android.intent.action.DEVICE_STORAGE_OK"}) {
            // Here the receiver is called directly, with no startTracking. Each tracker gets all
            // four actions, yet each list ends as [false, true]: low gives false, okay gives true.
            battery.receiver.onReceive(app, new Intent(action));
            storage.receiver.onReceive(app, new Intent(action));
            ShadowLooper.idleMainLooper();
        }
        // An intent with no action adds nothing, as the assertions on both lists show.
        battery.receiver.onReceive(app, new Intent());
        assertEquals(List.of(false, true), batterySeen);
        assertEquals(List.of(false, true), storageSeen);
    }
}
