// Stands in for RxJava's Disposable.
package disposal;

public interface TaskHandle {
    void dispose();

    boolean isDisposed();
}
