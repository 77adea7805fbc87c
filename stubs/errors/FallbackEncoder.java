// Stand-in for the library's checked error that wraps a failed construction.
package errors;

public class FallbackEncoder extends Exception {
    public FallbackEncoder(Throwable cause) {
        super(cause);
    }
}
