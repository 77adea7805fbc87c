// Stands in for RxJava's Consumer.
package functions;

public interface ValueConsumer {
    void accept(Object value);
}
