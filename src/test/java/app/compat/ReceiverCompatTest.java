/*
 * Checks registerReceiverCompat on Robolectric's application. With flag 4 and no permission it
 * needs the package's DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION: it throws until that permission is
 * granted and then registers the receiver guarded by it. With an explicit permission and flags 2 |
 * 4 the registration records that permission and flags 0. A real broadcast then shows the receiver
 * runs.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// The library parts need no app: the plain Application runs them.
@Config(application = android.app.Application.class)
public class ReceiverCompatTest {
    /**
     * Counts deliveries, so the test can tell the registered receiver actually ran.
     */
    static class Counter extends BroadcastReceiver {
        int received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received++;
        }
    }

    @Test
    public void notExportedNeedsTheDynamicPermission() {
        Application app = RuntimeEnvironment.getApplication();
        String permission = app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
        Counter counter = new Counter();
        // The permission is not granted yet, so registration throws with the manifest hint.
        RuntimeException missing = assertThrows(RuntimeException.class,
                () -> ReceiverCompat.registerReceiverCompat(app, counter, new IntentFilter("a"), null, null, 4));
        assertEquals("Permission " + permission + " is required by your application to receive broadcasts, please add it to your manifest", missing.getMessage());

        shadowOf(app).grantPermissions(permission);
        ReceiverCompat.registerReceiverCompat(app, counter, new IntentFilter("a"), null, null, 4);
        // Index 0 is the first successful registration; the failed attempt recorded none, which is
        // why the size later reaches exactly 2.
        ShadowApplication.Wrapper wrapper = shadowOf(app).getRegisteredReceivers().get(0);
        assertEquals(permission, wrapper.broadcastPermission);

        // Other flags pass on only the instant-apps bit; an explicit permission skips the check.
        Counter open = new Counter();
        ReceiverCompat.registerReceiverCompat(app, open, new IntentFilter("b"), "p.PERM", null, 2 | 4);
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
        assertEquals("p.PERM", shadowOf(app).getRegisteredReceivers().get(1).broadcastPermission);
        assertEquals(0, shadowOf(app).getRegisteredReceivers().get(1).flags);
        // The receiver is guarded by p.PERM, so the app sending to itself must hold it for
        // delivery.
        shadowOf(app).grantPermissions("p.PERM");
        app.sendBroadcast(new Intent("b"));
        // Delivery is queued on the main looper and runs only when the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(1, open.received);
    }
}
