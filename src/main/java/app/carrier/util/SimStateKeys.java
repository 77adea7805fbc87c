/*
 * Builds indexed keys: esimLoadedKey(1) gives "esim_loaded_1" and psimLoadedKey(0) gives
 * "psim_loaded_0".
 */
package app.carrier.util;

public abstract class SimStateKeys {
    public static String esimLoadedKey(final int index) {
        return "esim_loaded".concat("_") + String.valueOf(index);
    }

    public static String psimLoadedKey(final int index) {
        return "psim_loaded".concat("_") + String.valueOf(index);
    }
}
