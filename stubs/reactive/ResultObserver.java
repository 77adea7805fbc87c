// Stands in for RxJava's SingleObserver.
package reactive;

import disposal.TaskHandle;

public interface ResultObserver {
    void onSubscribe(TaskHandle handle);

    void onSuccess(Object value);

    void onError(Throwable error);
}
