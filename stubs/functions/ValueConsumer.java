// Stands in for RxJava's Consumer, as the decompiled code names it.
package functions;

public interface ValueConsumer {
    void accept(Object value);
}
