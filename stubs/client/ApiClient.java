// Stand-in for the Retrofit instance an API-client proxy serves: the real retrofit2.Retrofit and the parsed-method cache.
package client;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import rest.MethodHandler;
import retrofit2.Retrofit;

public final class ApiClient {
    public final Retrofit retrofit;
    public final ConcurrentHashMap<Method, MethodHandler> methodCache = new ConcurrentHashMap<>();

    public ApiClient(Retrofit retrofit) {
        this.retrofit = retrofit;
    }
}
