/*
 * Throws a NullPointerException with the caller's message when the value is null, and otherwise
 * does nothing.
 */
package app.carrier.util;

public abstract class NullChecker {
    public static void requireNonNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
