// Stands in for RxJava's Exceptions.throwIfFatal.
package app.carrier.util;

public final class ErrorUtils {
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }
}
