/*
 * Requests an access token for a QR profile download, then blocks the worker thread until a
 * callback stores a Result. The application-wide attempt counter is checked first, and at exactly
 * 5 the worker logs, sends event 128 and asks WorkManager to retry. Otherwise a client-credentials
 * token request is scheduled on the default scheduler. That request is paired with a
 * CallbackAdapter holding this worker and the config, and with two QrDownloadCallback objects
 * built on this worker. doWork then polls workResult every 10 ms and returns whatever it finds
 * there.
 */
package com.albebex.wireless.carrierapp.dsds;

import androidx.work.Data;

import app.carrier.util.ErrorUtils;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.model.Token;

import network.ApiClientFactory;

import carrier.EncryptedConfig;

import api.TokenApi;

import java.util.HashMap;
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

import app.capture.CallbackAdapter;

import app.carrier.QrDownloadCallback;

public class QRDownloadWorker extends Worker {

    public final Context context;
    /**
     * Stays null until a result is stored, and volatile so that a value written on another thread
     * is seen by the polling loop in doWork.
     */
    public volatile Result workResult;
    public final DisposableSet disposables;

    public QRDownloadWorker(final Context context, final WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.disposables = new DisposableSet(0);
        this.context = context;
    }

    /**
     * Prefixes each message with the worker's name before passing it to the application log.
     */
    public static void logMessage(final String s) {
        DishCarrierApp.log("QRDownloadWorker, " + s);
    }

    @Override
    public final Result doWork() {
        final int attempts = DishCarrierApp.downloadAttempts;
        final Context context = this.context;
        // Only a count of exactly 5 takes this branch, and Result.retry lets WorkManager run the
        // worker again later under its backoff policy.
        if (attempts == 5) {
            logMessage("Completed max tries to download the Payload..quitting");
            ((DishCarrierApp) context.getApplicationContext()).sendEvent(128, null, null);
            return Result.retry();
        }
        final EncryptedConfig config = new EncryptedConfig(context);
        final TokenApi tokenApi = new ApiClientFactory(9, config).build(true).create(TokenApi.class);
        Objects.requireNonNull(config);
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("grant_type", "client_credentials");
        final Deferred<Token> tokenRequest = tokenApi.requestToken(hashMap);
        final TaskScheduler scheduler = SchedulerPool.defaultScheduler;
        Objects.requireNonNull(scheduler, "scheduler is null");
        final CallbackAdapter tokenHandler = new CallbackAdapter(this, 6, config);
        final QrDownloadCallback successCallback = new QrDownloadCallback(this, 0);
        // Both callbacks wrap this worker and differ only in their second argument, and they
        // become the two callbacks of observer.
        final QrDownloadCallback errorCallback = new QrDownloadCallback(this, 1);
        final CallbackObserver observer = new CallbackObserver(successCallback, 0, errorCallback);
        try {
            final ResultObserver mappedObserver = new CallbackObserver(observer, 1, tokenHandler);
            try {
                // Run the token request on the scheduler and deliver the result to the observer
                final SubscribeTask task = new SubscribeTask(mappedObserver, tokenRequest);
                // The task is handed to mappedObserver before it is scheduled, so the observer
                // holds it from the start.
                mappedObserver.onSubscribe(task);
                final TaskHandle handle = scheduler.schedule(task, TimeUnit.NANOSECONDS);
                final SerialHandle slot = task.slot;
                HandleSlots.replace(slot, handle);
            } catch (NullPointerException ex) {
                // Error handling matches LoggingEventWorker: a NullPointerException passes
                // through, and other throwables, after ErrorUtils.throwIfFatal, are rethrown as a
                // NullPointerException that carries the cause.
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
        // The polling loop below ends when workResult becomes non-null or the thread is interrupted,
        // and nothing in this method sets workResult.
        this.disposables.add(observer);
        // Wait until one of the callbacks stores a result
        while (true) {
            // Read once per pass, so the null check and the return see the same value.
            final Result result = this.workResult;
            if (result != null) {
                return result;
            }
            try {
                // Polls every 10 ms. With no result stored and no interrupt, the loop never ends.
                Thread.sleep(10L);
            } catch (InterruptedException ex) {
                // The interrupt status is restored, and the interrupted work ends as a failure.
                Thread.currentThread().interrupt();
                return Result.failure();
            }
        }
    }

    public final void clearEventExtras() {
        // Reads event_id (defaulting to 0), event_name and the application's attempt count; Data
        // is read-only, so the input stays as it was.
        final Data inputData = getInputData();
        inputData.getInt("event_id", 0);
        inputData.getString("event_name");
        int attempts = DishCarrierApp.downloadAttempts;
    }
}
