/*
 * Sends an activation log for the eSIM named by the extra_e_id input. The event is built from
 * every entry stored in the sim_config_tracking.pref preferences, each parsed by StatusParser into
 * a LoggingStatus. When an event exists, a client-credentials token request is scheduled on the
 * default scheduler, paired with a LoggingEventRequestMapper that holds the config, eid and event.
 * doWork returns success without waiting for that request, and also when the eid is missing or no
 * status is stored.
 */
package com.albebex.wireless.carrierapp.dsds;

import callbacks.CallbackDispatcher;
import callbacks.IndexedAction;

import parsing.StatusParser;

import androidx.work.Data;

import app.carrier.util.ErrorUtils;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.model.LoggingEvent;
import com.albebex.wireless.carrierapp.model.LoggingOperation;
import com.albebex.wireless.carrierapp.model.LoggingStatus;
import com.albebex.wireless.carrierapp.model.Token;

import network.ApiClientFactory;

import carrier.EncryptedConfig;

import api.TokenApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import reactive.Deferred;
import reactive.ResultObserver;
import reactive.TaskScheduler;

import disposal.DisposableSet;
import disposal.TaskHandle;

import handles.HandleSlots;
import handles.SerialHandle;

import observers.CallbackObserver;

import operators.SubscribeTask;

import schedulers.SchedulerPool;

public class LoggingEventWorker extends Worker {

    /**
     * Receives the observer subscribed in doWork.
     */
    public final DisposableSet disposables;
    public final Context context;

    public LoggingEventWorker(final Context context, final WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.disposables = new DisposableSet(0);
        this.context = context;
    }

    @Override
    public final Result doWork() {
        final Context context = this.context;
        final String eid = getInputData().getString("extra_e_id");
        Data inputData;
        // A null or empty eid skips sending, and the worker still reports success.
        if (eid == null || eid.isEmpty()) {
            DishCarrierApp.log("LoggingEventRequest, empty eId");
            inputData = getInputData();
            inputData.getInt("event_id", 0);
            inputData.getString("event_name");
        } else {
            LoggingEvent logEvent = null;
            try {
                final ArrayList<LoggingStatus> list = new ArrayList<>();
                // Mode 0 is MODE_PRIVATE, and every stored value is turned into a string and
                // parsed, whatever its key.
                for (final Map.Entry<String, ?> entry : context.getSharedPreferences("sim_config_tracking.pref", 0).getAll().entrySet()) {
                    list.add((LoggingStatus) new StatusParser().parse(entry.getValue().toString()));
                }
                // With no stored entries, logEvent stays null and nothing is sent.
                if (!list.isEmpty()) {
                    final LoggingOperation loggOperation = new LoggingOperation();
                    loggOperation.setStatus(list);
                    logEvent = new LoggingEvent();
                    logEvent.setOperation("Activation");
                    logEvent.setOperationLogs(loggOperation);
                }
            } catch (Exception ex) {
                // A failure while reading or parsing any entry stops the loop before the event is
                // built, so logEvent stays null and nothing is sent.
                ex.printStackTrace();
            }
            if (logEvent != null) {
                final EncryptedConfig config = new EncryptedConfig(context);
                final TokenApi tokenApi = new ApiClientFactory(9, config).build(true).create(TokenApi.class);
                Objects.requireNonNull(config);
                int attempts = DishCarrierApp.downloadAttempts;
                HashMap<String, String> scopes = new HashMap<String, String>();
                // The token request asks for the client_credentials grant.
                scopes.put("grant_type", "client_credentials");
                final Deferred<Token> tokenRequest = tokenApi.requestToken(scopes);
                final TaskScheduler scheduler = SchedulerPool.defaultScheduler;
                Objects.requireNonNull(scheduler, "scheduler is null");
                // tokenHandler is paired with observer below and holds the config, eid and event.
                final LoggingEventRequestMapper tokenHandler = new LoggingEventRequestMapper(this, config, eid, logEvent);
                final CallbackDispatcher successCallback = new CallbackDispatcher(10, this);
                final IndexedAction errorCallback = new IndexedAction(13);
                final CallbackObserver observer = new CallbackObserver(successCallback, 0, errorCallback);
                try {
                    // mappedObserver wraps observer together with tokenHandler, and the token
                    // request is subscribed to mappedObserver rather than to observer directly.
                    final ResultObserver mappedObserver = new CallbackObserver(observer, 1, tokenHandler);
                    try {
                        // Run the token request on the scheduler and deliver the result to the observer
                        final SubscribeTask task = new SubscribeTask(mappedObserver, tokenRequest);
                        mappedObserver.onSubscribe(task);
                        final TaskHandle handle = scheduler.schedule(task, TimeUnit.NANOSECONDS);
                        final SerialHandle slot = task.slot;
                        HandleSlots.replace(slot, handle);
                    } catch (NullPointerException ex) {
                        // A NullPointerException passes through unchanged. Any other throwable
                        // first goes to ErrorUtils.throwIfFatal, and if that returns, it is
                        // rethrown as a NullPointerException with the original as its cause. The
                        // outer try repeats the same handling.
                        throw ex;
                    } catch (Throwable ex) {
                        ErrorUtils.throwIfFatal(ex);
                        final NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                        wrapped.initCause(ex);
                        throw wrapped;
                    }
                } catch (NullPointerException ex) {
                    throw ex;
                } catch (Throwable ex) {
                    ErrorUtils.throwIfFatal(ex);
                    final NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                    wrapped.initCause(ex);
                    throw wrapped;
                }
                // Only the outer observer is kept in disposables.
                this.disposables.add(observer);
                inputData = getInputData();
                inputData.getInt("event_id", 0);
                inputData.getString("event_name");
            }
        }
        // Success is returned as soon as the request is scheduled, before any token or log
        // response arrives.
        return Result.success();
    }
}
