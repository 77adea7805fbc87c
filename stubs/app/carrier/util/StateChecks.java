// Stand-in for the library's precondition helper.
package app.carrier.util;

public abstract class StateChecks {
    public static void checkState(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
