// Stands in for RxJava's Single: a value or an error delivered to one observer per subscription.
package reactive;

public interface Deferred<T> {
    void subscribe(ResultObserver observer);
}
