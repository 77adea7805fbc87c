/*
 * Receives an Integer subscription id and acts on it in three steps: it stores the "esim_made_dds"
 * preference, sets on one manufacturer's devices whether data is allowed during calls through a
 * vendor TelephonyManager method found by reflection, and then either schedules a retry or sends
 * an application event. An id of 0 takes the event path. Any other id takes the retry path.
 */
package carrier.handlers;

import tasks.ServiceTask;

import app.carrier.util.PreferenceHelper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.R;
import com.albebex.wireless.carrierapp.service.SubscriptionService;

import java.lang.reflect.Method;
import java.util.function.Consumer;

public final class DefaultDataSubscriptionConsumer implements Consumer {
    public final SubscriptionService service;
    public final boolean enableDataAfterDefault;
    public final boolean allowDuringCall;

    public DefaultDataSubscriptionConsumer(SubscriptionService service, boolean enableDataAfterDefault, boolean allowDuringCall) {
        this.service = service;
        this.enableDataAfterDefault = enableDataAfterDefault;
        this.allowDuringCall = allowDuringCall;
    }
    @Override
    public void accept(Object o) {
        // The reflected method takes an int parameter, so the boolean is turned into 1 or 0.
        int allowDataDuringCall = allowDuringCall ? 1 : 0;
        Integer subscriptionId = (Integer) o;
        String message = service.context.getString(R.string.esim_make_oda_dds, subscriptionId);
        if (message != null) {
        }

        boolean defaultSubId = subscriptionId == 0;
        // Stores true only when the id is 0 and enableDataAfterDefault is set. For example, id 0
        // with the flag on stores true, while id 3 stores false whatever the flag is.
        PreferenceHelper.putBoolean(service.context, "esim_made_dds", defaultSubId && enableDataAfterDefault);
        // A failed lookup or invoke is caught and printed, so the retry or event step below still
        // runs.
        try{
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
                TelephonyManager telephonyManager = ((TelephonyManager) service.context.getSystemService(Context.TELEPHONY_SERVICE));
                // The class is resolved from the runtime object, so getMethod searches the
                // concrete implementation, not only the platform type.
                Class manager = Class.forName(telephonyManager.getClass().getName());
                Method semSetAllowDataDuringCall = manager.getMethod("semSetAllowDataDuringCall", int.class);
                if (semSetAllowDataDuringCall == null) {
                    String message2 = service.context.getString(R.string.service_method_not_available, "semSetAllowDataDuringCall");
                    if (message2 != null) {
                        DishCarrierApp.log("AcmeSubscriptionService, " + message2);
                    }
                } else {
                    semSetAllowDataDuringCall.invoke(telephonyManager, allowDataDuringCall);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a non-zero id, a ServiceTask(25, service) is posted to the main looper 5000 ms later
        // while retryCount is below 3. retryCount is not changed here, and once it reaches 3 a
        // non-zero id does nothing.
        if (!defaultSubId && DishCarrierApp.retryCount < 3) {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new ServiceTask(25, service), 5000);
        } else if (defaultSubId) {
            // Event 163 is sent when data should follow the default selection, and 162 otherwise.
            int event = enableDataAfterDefault ? 163 : 162;
            ((DishCarrierApp)service.context.getApplicationContext())
                    .sendEvent(event, null, null);
        }
    }
}
