/*
 * Registers broadcast receivers and starts foreground services, one method each. A registration
 * that sets the not-exported bit but gives no permission is guarded by a package-scoped permission
 * that the app must hold. Every other registration passes only the lowest flag bit, so flags 5
 * with a permission given reach the platform as 1.
 */
package app.compat;

import helpers.Strings;

import app.carrier.util.PermissionChecks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverCompat {

    public static Intent registerReceiverCompat(final Context context, final BroadcastReceiver receiver, final IntentFilter filter, final String broadcastPermission, final Handler scheduler, final int flags) {
        // 4 is the "not exported" receiver flag
        if ((flags & 4) != 0 && broadcastPermission == null) {
            // The permission name is the package name plus a fixed suffix, so package a.b gives
            // a.b.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
            var dynamicPermission = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            // Any nonzero check result counts as not held and fails at once; when held, the
            // four-argument call registers with no flags at all.
            if (PermissionChecks.checkPermission(context, dynamicPermission) != 0) {
                throw new RuntimeException(Strings.concat("Permission ", dynamicPermission,
                        " is required by your application to receive broadcasts, please add it to your manifest"));
            } else
                return context.registerReceiver(receiver, filter, dynamicPermission, scheduler);
        } else
            // only the "visible to instant apps" flag is passed on
            return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags & 1);
    }

    public static ComponentName startForegroundCompat(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
