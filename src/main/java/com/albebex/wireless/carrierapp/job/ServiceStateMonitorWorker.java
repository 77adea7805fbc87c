/*
 * WorkManager job that, each time it runs, passes event 146 with two null arguments to the
 * application's sendEvent and always reports success.
 */
package com.albebex.wireless.carrierapp.job;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.albebex.wireless.carrierapp.DishCarrierApp;

public class ServiceStateMonitorWorker extends Worker {
    public final Context context;

    public ServiceStateMonitorWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public final Result doWork() {
        // The cast requires the application context to be a DishCarrierApp; any other application
        // class makes doWork throw ClassCastException.
        DishCarrierApp appCleint = (DishCarrierApp) context.getApplicationContext();
        appCleint.sendEvent(146, null, null);
        return Result.success();
    }

}
