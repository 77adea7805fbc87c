/*
 * Exposes WorkManager's own byte form of worker input to the app's code.
 */
package app.carrier.util;

import androidx.work.Data;

public abstract class DataUtils {

    /** Serializes worker input as WorkManager stores it, so input over its size limit fails here. */
    public static byte[] serialize(Data data) {
        return Data.toByteArrayInternal(data);
    }
}
