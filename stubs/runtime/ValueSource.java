// Stand-in for a value supplier that may throw.
package runtime;

public interface ValueSource {
    Object value() throws Exception;
}
