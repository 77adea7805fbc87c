// Stand-in for the compat library's self permission check: 0 when granted, -1 when not.
package app.carrier.util;

import android.content.Context;
import android.os.Process;

public abstract class PermissionChecks {
    public static int checkPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
