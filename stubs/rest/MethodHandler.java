// Stand-in for Retrofit's ServiceMethod: one API method parsed against the real Retrofit the ApiClient holds.
package rest;

import client.ApiClient;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import retrofit2.Retrofit;
import transport.ConnectionProvider;

public final class MethodHandler {

    public interface Adapter {
        Object adapt(PendingRequest request) throws IllegalAccessException, InvocationTargetException;
    }

    /** 0: the adapter's result is the method's result (the real Retrofit runs every method whole). */
    public int mode;
    public Adapter adapter;
    public ResponseMapper converter;
    public RequestFactory request;
    public ConnectionProvider callFactory;

    public static MethodHandler parse(ApiClient client, Method method) {
        Retrofit retrofit = client.retrofit;
        Annotation[] annotations = method.getAnnotations();
        MethodHandler handler = new MethodHandler();
        handler.request = new RequestFactory(retrofit.create(method.getDeclaringClass()), method);
        handler.callFactory = retrofit.callFactory()::newCall;
        handler.converter = retrofit.<Object>responseBodyConverter(
                retrofit.callAdapter(method.getGenericReturnType(), annotations).responseType(), annotations)::convert;
        // Calls straight into the real service proxy, so the request's route and mapper go unused.
        handler.adapter = pending -> pending.payload.invoke(pending.args);
        return handler;
    }
}
