// Stand-in for Retrofit's request factory: here the real Retrofit service method, which builds and sends the request.
package rest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RequestFactory {
    private final Object service;
    private final Method method;

    public RequestFactory(Object service, Method method) {
        this.service = service;
        this.method = method;
    }

    Object invoke(Object[] args) throws IllegalAccessException, InvocationTargetException {
        return method.invoke(service, args);
    }
}
