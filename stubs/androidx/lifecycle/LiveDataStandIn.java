// Stand-in for androidx.lifecycle's LiveData as the renamed fragments call it.
package androidx.lifecycle;

// Not the real LiveData: the arguments are no androidx.lifecycle.Observer, and it only records the last observer handed to it.
public class LiveDataStandIn {
    public Object lastObserver;

    public void removeObserver(Object observer) {
        this.lastObserver = observer;
    }

    public void observeForever(Object observer) {
        this.lastObserver = observer;
    }
}
