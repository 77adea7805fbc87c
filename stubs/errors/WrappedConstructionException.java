// Stand-in for the library's checked error that wraps a failed construction.
package errors;

public class WrappedConstructionException extends Exception {
    public WrappedConstructionException(Throwable cause) {
        super(cause);
    }
}
