// Stands in for Retrofit's RxJava call adapter: a service method returning Deferred runs its call on subscribe.
package reactive;

import app.carrier.util.ErrorUtils;

import disposal.TaskHandle;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class CallDeferred implements Deferred<Object> {
    public static final CallAdapter.Factory FACTORY = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Deferred.class) {
                return null;
            }
            // A raw Deferred fails here with a ClassCastException, while Retrofit's RxJava factory
            // throws an IllegalStateException asking for a parameterized type.
            final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Deferred<?>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Deferred<?> adapt(Call<Object> call) {
                    return new CallDeferred(call);
                }
            };
        }
    };

    public final Call<Object> call;

    public CallDeferred(Call<Object> call) {
        this.call = call;
    }

    @Override
    public void subscribe(ResultObserver observer) {
        final Call<Object> running = call.clone();
        observer.onSubscribe(new TaskHandle() {
            @Override
            public void dispose() {
                running.cancel();
            }

            @Override
            public boolean isDisposed() {
                return running.isCanceled();
            }
        });
        final Response<Object> response;
        try {
            response = running.execute();
        } catch (Throwable ex) {
            ErrorUtils.throwIfFatal(ex);
            observer.onError(ex);
            return;
        }
        // A non-2xx answer is an error carrying the HTTP status.
        if (response.isSuccessful()) {
            // The result is delivered even after the handle is disposed, whereas Retrofit's RxJava
            // adapter first checks disposal.
            observer.onSuccess(response.body());
        } else {
            observer.onError(new HttpException(response));
        }
    }
}
