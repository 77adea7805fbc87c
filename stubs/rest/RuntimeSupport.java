// Stand-in for Retrofit's Platform: runs an API interface's default methods on the proxy.
package rest;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class RuntimeSupport {
    public static final RuntimeSupport current = new RuntimeSupport();

    public Object invokeDefault(Method method, Class<?> service, Object proxy, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        try {
            return MethodHandles.privateLookupIn(service, MethodHandles.lookup())
                    .unreflectSpecial(method, service).bindTo(proxy).invokeWithArguments(args);
        } catch (IllegalAccessException | RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new InvocationTargetException(t);
        }
    }
}
