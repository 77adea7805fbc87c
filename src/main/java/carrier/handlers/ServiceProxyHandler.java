/*
 * Serves dynamic-proxy calls in one of two modes fixed by the constructor. In mode 0 it wraps a
 * CustomizationService, reflectively creates an android.app.PackageDeleteObserver, answers
 * asBinder and getBinder with that observer's cached binder, and returns null for every other
 * method. In mode 1 it dispatches an ApiClient interface. Object methods run on the handler
 * itself, default methods go to RuntimeSupport, and all other methods are parsed once into a
 * MethodHandler cached in the client's methodCache. The handler then adapts that into a call,
 * which is either returned directly or, for continuation-style calls, enqueued as a retrofit2 Call
 * and bridged to the trailing Continuation.
 */
package carrier.handlers;

import client.ApiClient;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import coroutines.ResumableTask;

import android.content.ComponentName;

import com.albebex.wireless.carrierapp.service.CustomizationService;

import transport.ConnectionProvider;

import kotlin.coroutines.Continuation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

import rest.CallCancellation;
import rest.CallErrors;
import rest.RequestFactory;
import rest.MethodHandler;
import rest.PendingRequest;
import retrofit2.Call;
import rest.ResponseMapper;
import rest.ResultCallback;
import rest.RuntimeSupport;

public final class ServiceProxyHandler implements InvocationHandler {

    /**
     * 0 - package delete observer proxy for CustomizationService
     * 1 - API client proxy
     */
    public final int mode;

    /**
     * Holds the CustomizationService in mode 0 and the ApiClient in mode 1.
     */
    public final Object target;
    /**
     * Holds the PackageDeleteObserver class in mode 0 and the proxied interface in mode 1, which
     * is passed to invokeDefault.
     */
    public Class mAutoCloseableInterface;
    /**
     * Holds the observer instance in mode 0 and RuntimeSupport.current in mode 1.
     */
    public Object instance;
    /**
     * In mode 0 this is the lazily fetched binder. In mode 1 it is an empty Object[] that stands
     * in for a null argument array.
     */
    public Object binder;

    public ServiceProxyHandler(CustomizationService cs) {
        mode = 0;
        target = cs;
        try {
            // If the class lookup or instantiation fails, instance stays null, and later binder
            // requests fail inside the inner catch and return null.
            mAutoCloseableInterface = Class.forName("android.app.PackageDeleteObserver");
            instance = mAutoCloseableInterface.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public ServiceProxyHandler(ApiClient target, Class autoCloseableInterface) {
        mode = 1;
        this.target = target;
        this.mAutoCloseableInterface = autoCloseableInterface;
        this.instance = RuntimeSupport.current;
        this.binder = new Object[0];
    }

    @Override
    public Object invoke(Object proxy, final Method method, Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException {

        Object retVal = null;
        switch (mode) {
            case 0:
                try {
                    String message = "Invoked method: " + method.getName();
                    if (args != null) {
                        if (args.length > 0) {
                            message += " With Args:";
                        }

                        for (Object arg : args) {
                            message += " " + arg.toString();
                        }
                    }
                    ComponentName component = CustomizationService.dsdsComponent;
                    if (method.getName().equals("asBinder") || method.getName().equals("getBinder")) {
                        try {
                            // The binder is fetched only once it is non-null. A null result is not
                            // cached, so the next binder request tries again.
                            if (binder == null) {
                                binder = mAutoCloseableInterface.getMethod("getBinder").invoke(instance);
                                if (binder == null) {
                                    CustomizationService.logMessage("Unable to get Binder");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        retVal = binder;
                    } else if (method.getName().equals("onPackageDeleted")) {

                    } else if (method.getName().equals("onUserActionRequired")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // equals, hashCode and toString resolve against the handler, not the remote
                // interface.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                if (args == null) {
                    // A no-argument call gets the shared empty array, so later code always has a
                    // real array to pass along.
                    args = (Object[]) binder;
                }
                RuntimeSupport loader = (RuntimeSupport) instance;
                if (method.isDefault()) {
                    return loader.invokeDefault(method, mAutoCloseableInterface, proxy, args);
                }
                ApiClient apiService = (ApiClient) target;
                // This is double-checked caching: an unlocked read first, then a re-read under the
                // map's lock. Concurrent first calls therefore parse a method only once and share
                // the same MethodHandler.
                MethodHandler methodInfo = (MethodHandler) ((ConcurrentHashMap) apiService.methodCache).get(method);
                if (methodInfo == null) {
                    synchronized (((ConcurrentHashMap) apiService.methodCache)) {
                        methodInfo = (MethodHandler) ((ConcurrentHashMap) apiService.methodCache).get(method);
                        if (methodInfo == null) {
                            methodInfo = MethodHandler.parse(apiService, method);
                            ((ConcurrentHashMap) apiService.methodCache).put(method, methodInfo);
                        }
                    }
                }
                ResponseMapper methodAdapter = methodInfo.converter;
                RequestFactory payload = methodInfo.request;
                ConnectionProvider route = methodInfo.callFactory;
                // Bundles the request factory, call arguments, call factory and response converter
                // into one request for the adapter.
                PendingRequest requestInfo = new PendingRequest(payload, args, route, methodAdapter);
                // Mode 0 returns whatever the adapter produces. The other modes treat the last
                // argument as a Continuation, enqueue the adapted Call and return the task's
                // awaitResult. Those two branches differ only in the flag (0 or 1) passed to
                // CallCancellation and ResultCallback.
                switch (methodInfo.mode) {
                    case 0:
                        retVal = methodInfo.adapter.adapt(requestInfo);
                        break;
                    case 1: {
                        Call call = (Call) methodInfo.adapter.adapt(requestInfo);
                        Continuation continuation = (Continuation) args[args.length - 1];
                        try {
                            // The continuation is intercepted so resumption goes through its
                            // dispatcher. The cancellation hook is registered before enqueue, so
                            // it is in place before any callback can arrive.
                            ResumableTask future = new ResumableTask(1, IntrinsicsKt.intercepted(continuation));
                            future.onCancel(new CallCancellation(call, 0));
                            call.enqueue(new ResultCallback(future, 0));
                            retVal = future.awaitResult();
                        } catch (Exception e) {
                            // Setup failures are handed to CallErrors.deferThrow with the
                            // continuation instead of being thrown straight out of the proxy.
                            retVal = CallErrors.deferThrow(e, continuation);
                        }
                        break;
                    }
                    default: {
                        Call call = (Call) methodInfo.adapter.adapt(requestInfo);
                        Continuation continuation = (Continuation) args[args.length - 1];
                        try {
                            ResumableTask future = new ResumableTask(1, IntrinsicsKt.intercepted(continuation));
                            future.onCancel(new CallCancellation(call, 1));
                            call.enqueue(new ResultCallback(future, 1));
                            retVal = future.awaitResult();
                        } catch (Exception e2) {
                            retVal = CallErrors.deferThrow(e2, continuation);
                        }
                    }
                }
                break;
        }

        return retVal;
    }
}
