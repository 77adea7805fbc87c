package carrier.handlers;

import android.content.ComponentName;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.service.CustomizationService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The package-delete observer proxy for CustomizationService. Its API-client mode was Retrofit's
 * own service proxy, which the real Retrofit now supplies.
 */
public final class ServiceProxyHandler implements InvocationHandler {

    /**
     * 0 - package delete observer proxy for CustomizationService
     */
    public final int mode;

    public final Object target;
    public Class mAutoCloseableInterface;
    public Object instance;
    public Object binder;

    public ServiceProxyHandler(CustomizationService cs) {
        mode = 0;
        target = cs;
        try {
            // The observer class is loaded by name through reflection. Any failure is printed and
            // leaves instance null.
            mAutoCloseableInterface = Class.forName("android.app.PackageDeleteObserver");
            instance = mAutoCloseableInterface.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                    int logLevel = DishCarrierApp.logLevel;
                    // The binder is fetched from the observer instance and kept once non-null, so
                    // later calls reuse it without reflection.
                    if (method.getName().equals("asBinder") || method.getName().equals("getBinder")) {
                        try {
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
        }

        return retVal;
    }
}
