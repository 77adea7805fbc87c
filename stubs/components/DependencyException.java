// Stand-in for the component library's dependency error, with a code telling its kind.
package components;

public class DependencyException extends RuntimeException {
    public final int code;

    public DependencyException(String message, int code) {
        super(message);
        this.code = code;
    }
}
