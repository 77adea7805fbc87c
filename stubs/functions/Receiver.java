// Stand-in for androidx.core's Consumer.
package functions;

public interface Receiver {
    void accept(Object value);
}
