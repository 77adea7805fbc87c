/*
 * Starts the app's event loop and holds what the events share. onCreate builds the
 * CarrierMessageHandler and forwards SIM and carrier-config broadcasts to it through sendEvent;
 * screens, services and workers post numbered events too, and the methods here turn them into
 * WorkManager jobs or telephony calls. The service-state path runs: start the monitor, data
 * registered (160) sends a preferred-data request with a one-minute timer, then either the data
 * switch, which stops monitor and timer, or a timeout that retries after a growing backoff.
 */
package com.albebex.wireless.carrierapp;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.CarrierConfigManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.carrier.DeviceModels;
import app.carrier.util.PreferenceHelper;

import carrier.ActionConsumer;
import carrier.NetworkSelectionConsumer;
import carrier.PeriodicCheckTask;
import carrier.ServiceStateMonitor;
import carrier.handler.CarrierMessageHandler;

import com.albebex.wireless.carrierapp.job.ServiceStateMonitorWorker;
import com.albebex.wireless.carrierapp.service.SubscriptionService;
import com.albebex.wireless.carrierapp.service.SwitchSubscriptionService;

import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The application: owns the event handler that every screen, service and worker posts to, and the
 * state the events share (attempt counts, the service-state monitor and its retry backoff).
 */
public class DishCarrierApp extends Application {

    public static final String TAG = "DishCarrierApp";

    /** Level of the app's log lines (android.util.Log priorities). */
    public static int logLevel = Log.DEBUG;
    /** State of the app's current request; read along with the log level. */
    public static int appState;
    /** Failed QR-code download attempts; event 65 resets it. */
    public static int downloadAttempts;
    /** Which accessible profile DownloadProfileWorker deletes next when the eUICC memory is full. */
    public static int profileDeleteIndex;
    /** Deletions retried after a delete result. */
    public static int deleteRetryCount;
    /** Retries of the preferred-data request. */
    public static int retryCount;

    public CarrierMessageHandler handler;
    public ComponentName vvmFilterComponent;
    public ServiceStateMonitor serviceStateMonitor;
    /** Minutes before the next service-state check: 1, doubling up to 64. */
    public int retryBackoff = 1;
    public boolean ddsSwitched;
    /** Hours before the first config-update check of the periodic AssetMonitor work. */
    public long assetMonitorDelay = 24;
    /**
     * The pending timeout of the current preferred-data request; cancelTimer clears it, and
     * refreshServiceState cancels before scheduling, so at most one is live.
     */
    public Timer timer;
    /** Runs the answers to the preferred-data request, off the main thread. */
    public final Executor preferredDataExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new CarrierMessageHandler(this);
        // Built from a class-name string, so renaming or moving VVMMessageFilteringService breaks
        // this without a compile error.
        vvmFilterComponent = new ComponentName(this, "com.albebex.wireless.carrierapp.service.VVMMessageFilteringService");
        // Initializing WorkManager twice throws IllegalStateException, so an existing setup is
        // left in place.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
        // SIM state changes reach the handler as 16, carrier config changes as 33, with their extras.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SIM_STATE_CHANGED);
        filter.addAction(CarrierConfigManager.ACTION_CARRIER_CONFIG_CHANGED);
        // Exported, so broadcasts sent from the system process reach the receiver.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the two registered actions arrive, so anything other than SIM_STATE_CHANGED
                // is a carrier config change.
                int what = Intent.ACTION_SIM_STATE_CHANGED.equals(intent.getAction()) ? 16 : 33;
                sendEvent(what, intent.getExtras(), null);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    /** Posts event what to the handler with its extras and object. */
    public void sendEvent(int what, Bundle data, Object obj) {
        // Message.obtain reuses a pooled message and sets target, what and obj; sendToTarget
        // queues it, so the handler runs it later, not inside this call.
        Message message = Message.obtain(handler, what, obj);
        if (data != null) {
            message.setData(data);
        }
        message.sendToTarget();
    }

    public static void log(String message) {
        // Every line uses the current logLevel, so a change to it affects all later lines at once.
        Log.println(logLevel, TAG, message);
    }

    public static String eventName(int what) {
        // Unknown numbers fall back to EVENT_ plus the number, so 42 becomes EVENT_42; the name
        // goes into worker input as event_name.
        switch (what) {
            case 16: return "SIM_STATE_CHANGED";
            case 32: return "CARRIER_CONFIG_LOADED";
            case 33: return "CARRIER_CONFIG_CHANGED";
            case 64: return "APPLY_CUSTOMIZATIONS";
            case 65: return "DOWNLOAD_QR_CODE";
            case 80: return "ENABLE_VVM_FILTER";
            case 81: return "DISABLE_VVM_FILTER";
            case 96: return "APN_CONFIG_DONE";
            case 97: return "APPLY_APN_CONFIG";
            case 112: return "SWITCH_SUBSCRIPTION";
            case 113: return "SWITCH_SUBSCRIPTION_RESULT";
            case 114: return "GROUP_SUBSCRIPTIONS";
            case 115: return "PSIM_REMOVED";
            case 116: return "WAIT_FOR_ESIM";
            case 117: return "DOWNLOAD_PROFILE";
            case 128: return "LOGGING_EVENT";
            case 144: return "START_SERVICE_STATE_MONITOR";
            case 145: return "STOP_SERVICE_STATE_MONITOR";
            case 146: return "INIT_SERVICE_STATE_MONITOR";
            case 160: return "DATA_REGISTERED";
            case 161: return "DATA_NOT_REGISTERED";
            case 162: return "DDS_SWITCHED";
            case 163: return "DDS_NOT_SWITCHED";
            default: return "EVENT_" + what;
        }
    }

    /** A model listed in DeviceModels supports DSDS. */
    public static boolean isDsdsDevice() {
        // Build.MODEL must equal a listed entry exactly, case included.
        return Arrays.asList(DeviceModels.MODELS).contains(Build.MODEL);
    }

    /** DSDS is active once a carrier config change has stored enable_dsds as true. */
    public boolean isDsdsActive() {
        // Reads the same file as PreferenceHelper.PREFS; false when the key was never written.
        return getSharedPreferences("sim_config.pref", 0).getBoolean("enable_dsds", false);
    }

    /** Asks to switch (112) once the stored pSIM and eSIM are both marked ready. */
    public void applySimConfig(android.content.SharedPreferences prefs) {
        // An id never stored reads as -1, and the ready key is then built from -1.
        boolean psimReady = prefs.getBoolean(app.carrier.util.SimStateKeys.psimLoadedKey(prefs.getInt("psim_sub_id", -1)), false);
        boolean esimReady = prefs.getBoolean(app.carrier.util.SimStateKeys.esimLoadedKey(prefs.getInt("esim_sub_id", -1)), false);
        if (psimReady && esimReady) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_switch_to_subscription", false);
            sendEvent(112, bundle, null);
        }
    }

    /** 112 asks the eUICC to switch; 113, its result, goes on to grouping. */
    public void handleSwitchEvent(int what, Bundle data) {
        if (what == 113) {
            handleSubscriptionEvent(data, false, what);
            return;
        }
        // Any event other than 113 starts SwitchSubscriptionService; false is only the fallback
        // when the extras carry no switch flag.
        enqueue(SwitchSubscriptionService.class, data, false, what);
    }

    /** Enqueues SubscriptionService with the event's extras. */
    public void handleSubscriptionEvent(Bundle data, boolean switchToDefault, int what) {
        enqueue(SubscriptionService.class, data, switchToDefault, what);
    }

    /** The pSIM is gone on an active DSDS setup: data goes back to the default subscription. */
    public void handleSimRemoved() {
        log("pSIM removed, switching data to the default subscription");
        // No extras are passed, so the worker gets sub id Integer.MAX_VALUE, switch flag true and
        // event 115.
        handleSubscriptionEvent(null, true, 115);
    }

    private void enqueue(Class<? extends androidx.work.ListenableWorker> worker, Bundle data, boolean switchToDefault, int what) {
        Data.Builder input = new Data.Builder();
        // A missing bundle or key gives Integer.MAX_VALUE, matching PreferenceHelper's absent
        // value; the flag falls back to switchToDefault. Example: handleSimRemoved yields sub id
        // MAX_VALUE, flag true, event_id 115, event_name PSIM_REMOVED.
        input.putInt("extra_sub_id", data == null ? Integer.MAX_VALUE : data.getInt("extra_sub_id", Integer.MAX_VALUE));
        input.putBoolean("extra_switch_to_subscription",
                data == null ? switchToDefault : data.getBoolean("extra_switch_to_subscription", switchToDefault));
        input.putInt("event_id", what);
        input.putString("event_name", eventName(what));
        // Plain enqueue, not unique work, so repeated events run as separate jobs that may
        // overlap.
        WorkManager.getInstance(this).enqueue(new OneTimeWorkRequest.Builder(worker).setInputData(input.build()).build());
    }

    /** The retry (146) checks afresh: the monitor registers anew, and the phone reports the current state. */
    public static void initServiceStateMonitor(DishCarrierApp app) {
        // Dropping the old monitor makes startServiceStateMonitor register a new one; kept, it
        // would be left as it is and no fresh state reported.
        if (app.serviceStateMonitor != null) {
            ((TelephonyManager) app.getSystemService("phone")).unregisterTelephonyCallback(app.serviceStateMonitor);
            app.serviceStateMonitor = null;
        }
        app.startServiceStateMonitor();
    }

    /**
     * Listens to the service state; the monitor posts 160 or 161. Registering makes the phone report
     * the current state, so a monitor that already listens is left as it is.
     */
    public void startServiceStateMonitor() {
        if (serviceStateMonitor == null) {
            serviceStateMonitor = new ServiceStateMonitor(this);
            ((TelephonyManager) getSystemService("phone")).registerTelephonyCallback(getMainExecutor(), serviceStateMonitor);
        }
    }

    public void stopServiceStateMonitor() {
        if (serviceStateMonitor != null) {
            ((TelephonyManager) getSystemService("phone")).unregisterTelephonyCallback(serviceStateMonitor);
            serviceStateMonitor = null;
        }
        // The retry check is tagged the same way, so a stop also drops a pending scheduled check.
        WorkManager.getInstance(this).cancelAllWorkByTag("ServiceStateMonitorWorker");
    }

    /** Checks the service state again after retryBackoff minutes. */
    public void scheduleServiceStateRetry() {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ServiceStateMonitorWorker.class)
                .setInitialDelay(retryBackoff, TimeUnit.MINUTES).addTag("ServiceStateMonitorWorker").build();
        // REPLACE makes a new retry supersede a pending one instead of queuing a second; with
        // retryBackoff 4 the check runs about four minutes later.
        WorkManager.getInstance(this).enqueueUniqueWork("ServiceStateMonitorWorker", ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Data is registered (160): the eSIM is asked for as preferred data, while the monitor goes on
     * listening for a later change; the answer goes to NetworkSelectionConsumer, off the main
     * thread since it may poll for minutes, and a timer retries if none comes within a minute.
     */
    public void refreshServiceState() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        // The earlier timer is cancelled first, so only the latest request can time out.
        cancelTimer(this);
        timer = new Timer();
        // 60000 ms is the one minute an answer has before PeriodicCheckTask runs.
        timer.schedule(new PeriodicCheckTask(this), 60000L);
        // An unstored eSIM id is passed as Integer.MAX_VALUE; false asks for no network validation
        // before the switch.
        telephonyManager.setPreferredOpportunisticDataSubscription(PreferenceHelper.getInt(this, "esim_sub_id"), false,
                preferredDataExecutor, new NetworkSelectionConsumer(this, telephonyManager));
    }

    /** Data is registered on the preferred eSIM: grouping and the data switch go on (114). */
    public void continueSetup() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_switch_to_subscription", false);
        sendEvent(114, bundle, null);
    }

    public static void cancelTimer(DishCarrierApp app) {
        if (app.timer != null) {
            app.timer.cancel();
            app.timer = null;
        }
    }

    /** No answer to the preferred-data request in time: retry with a longer backoff. */
    public static void onTimeout(DishCarrierApp app) {
        new ActionConsumer(0, app).accept(-1);
    }

    /** Data now runs on the eSIM: monitoring ends. */
    public static void onDdsSwitched(DishCarrierApp app) {
        // Stopping the monitor also cancels the tagged retry work, and dropping the timer keeps
        // its timeout from firing.
        app.stopServiceStateMonitor();
        cancelTimer(app);
    }

    /** Reads the digit after "mDataRegState=" in a ServiceState's text; 1 when it can't. */
    public static int parseDataRegState(String serviceState) {
        try {
            // mDataRegState has 13 characters, so +14 skips the name and the equals sign: in "a,
            // mDataRegState=2, b" indexOf is 3, charAt(17) is '2', giving 2. A null text throws
            // inside the try and also yields 1.
            return Character.getNumericValue(serviceState.charAt(serviceState.indexOf("mDataRegState") + 14));
        } catch (Exception e) {
            log("Service State parse error: " + e.getMessage());
            return 1;
        }
    }
}
