// Stand-in for the library's checked error raised when a component cannot be built.
package errors;

public class ConstructionException extends Exception {
    public ConstructionException(String message) {
        super(message);
    }
}
