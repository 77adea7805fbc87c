/*
 * Stores activation statuses for later sending, each as JSON under its key in a separate
 * preference file.
 */
package app.carrier.util;

import android.content.Context;

import com.albebex.wireless.carrierapp.model.LoggingStatus;

/**
 * Tracks activation statuses in sim_config_tracking.pref, one JSON status per key, for
 * LoggingEventWorker to send.
 */
public abstract class LoggingEvents {

    public static void record(Context context, String key, LoggingStatus status) {
        // Mode 0 is MODE_PRIVATE; apply() writes in the background, and a second status under the
        // same key replaces the first.
        context.getSharedPreferences("sim_config_tracking.pref", 0).edit().putString(key, status.getJSON()).apply();
    }
}
