/*
 * Puts dynamic receiver registration with an explicit export flag in one place.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Receiver registration with the export flag that API 33 adds.
 */
public abstract class ReceiverCompat {

    /** Exported, so the eUICC callbacks the system fires for this app reach it. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // The flag form of registerReceiver exists from API 26; the receiver stays registered
        // until the context unregisters it.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
