/*
 * Packs a deferred action into one Runnable: the int kind chosen at construction picks a branch in
 * run(), and the three Object slots are cast to whatever that branch needs, so each kind fixes its
 * own meaning for first, second and third. The branches handle a SurfaceView surface request,
 * complete a Completer from a task or value unless an AtomicBoolean is set, finish a processor job
 * and notify listeners, load emoji font metadata, end fragment special effects, register camera
 * callbacks, deliver HTTP call results and swap a LiveData observer. Instances share no state;
 * run() only acts on the objects passed in, and the caller decides which thread or executor runs
 * it.
 */
package app.capture;

import viewutil.ViewLayerHelper;

import font.EmojiFontResult;

import work.Logger;
import work.StartOptions;

import helpers.EmojiCallback;
import helpers.FontProviderUtil;
import app.carrier.util.TagLogger;
import helpers.WorkIdFactory;

import processing.ExecutionListener;
import processing.WorkerWrapper;
import processing.Processor;

import android.hardware.camera2.CameraCaptureSession;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import androidx.fragment.app.SpecialEffectsOperation;
import androidx.lifecycle.MutableLiveDataStandIn;
import androidx.lifecycle.LiveDataStandIn;

import camera.RequestMonitor;

import common.WorkId;

import futures.Completer;
import futures.PendingRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import http.CallbackListener;
import http.RealCall;
import http.Response;

import preview.SurfaceViewImplementation;
import preview.SurfaceViewProvider;

import runtime.ValueSource;

import state.CameraState;

import surface.CameraException;
import camera.SurfaceRequest;

import tasks.ThrowingTask;

import values.ValueSourceImpl;

import events.CameraEvent;

public final class SwitchRunnable implements Runnable {
    /**
     * Selects the branch in run(); values 0 to 16 each have their own case, and every other value,
     * such as 17 or -1, falls to the LiveData observer swap in default.
     */
    public final int kind;
    /**
     * Untyped slots, so a kind paired with the wrong object types fails only when run() casts
     * them, with a ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Nothing is checked here; the caller must pair kind with arguments of the types that kind's
     * case casts to.
     */
    public SwitchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Always kind 5, so run() reads valueSource and passes its result or thrown error to completer
     * unless cancelled is already true.
     */
    public SwitchRunnable(AtomicBoolean cancelled, Completer completer, ValueSourceImpl valueSource) {
        this.kind = 5;
        this.first = cancelled;
        this.second = completer;
        this.third = valueSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // The ready flag is read when run() executes, not at construction, and it picks
                // which of the two supplied runnables runs.
                if (((DefaultSurfaceProcessor) this.first).ready) {
                    ((Runnable) this.second).run();
                    return;
                } else {
                    ((Runnable) this.third).run();
                    return;
                }
            case 1:
                ((common.EventDispatcher) this.first).dispatch((EventKey) this.second, (Map.Entry) this.third);
                return;
            case 2:
                if (((toggle.ToggleHolder) this.first).enabled) {
                    ((Runnable) this.second).run();
                    return;
                } else {
                    ((Runnable) this.third).run();
                    return;
                }
            case 3:
                SurfaceViewProvider surfaceViewProvider = (SurfaceViewProvider) this.first;
                SurfaceViewImplementation surfaceViewImplementation = surfaceViewProvider.implementation;
                // reset runs before pendingRelease is checked, so it runs even when the new
                // request is turned away below.
                surfaceViewImplementation.reset();
                SurfaceRequest surfaceRequest = (SurfaceRequest) this.second;
                // With a release pending, the flag is cleared, the request is told no surface will
                // come and its completer is set to null; nothing from this request is stored.
                if (surfaceViewImplementation.pendingRelease) {
                    surfaceViewImplementation.pendingRelease = false;
                    surfaceRequest.willNotProvideSurface();
                    surfaceRequest.completer.set(null);
                    return;
                }
                surfaceViewImplementation.surfaceRequest = surfaceRequest;
                surfaceViewImplementation.callback = (SurfaceReleaseListener) this.third;
                Size size = surfaceRequest.resolution;
                surfaceViewImplementation.surfaceSize = size;
                surfaceViewImplementation.surfaceSet = false;
                // If no surface is ready, the SurfaceView holder is given a fixed size equal to
                // the request resolution, e.g. 1920x1080, and the branch returns to wait; with a
                // ready surface the branch also returns with no further work.
                if (!surfaceViewImplementation.isSurfaceReady()) {
                    TagLogger.debug("SurfaceViewImpl", "Wait for new Surface creation.");
                    surfaceViewImplementation.owner.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    return;
                }
                return;
            case 4:
                Completer completer = (Completer) this.second;
                ThrowingTask throwingTask = (ThrowingTask) this.third;
                // A set flag makes the branch return at once, leaving the completer neither set
                // nor failed.
                if (((AtomicBoolean) this.first).get()) {
                    return;
                }
                // Success completes with null; any Throwable from the task, Errors included,
                // becomes the completer's exception.
                try {
                    throwingTask.run();
                    completer.set(null);
                    return;
                } catch (Throwable error) {
                    completer.setException(error);
                    return;
                }
            case 5:
                Completer completer2 = (Completer) this.second;
                ValueSource valueSource = (ValueSource) this.third;
                if (((AtomicBoolean) this.first).get()) {
                    return;
                }
                try {
                    // The source's value, which may be null, completes completer2; a throw from
                    // value() goes to setException instead.
                    Object value = ((ValueSourceImpl) valueSource).value();
                    completer2.set(value);
                    return;
                } catch (Throwable error2) {
                    completer2.setException(error2);
                    return;
                }
            case 6:
                Processor processor = (Processor) this.first;
                PendingRequest pendingRequest = (PendingRequest) this.second;
                WorkerWrapper jobInfo = (WorkerWrapper) this.third;
                // Starts as true, so if waiting on the future is interrupted or the future failed,
                // listeners are told to reschedule.
                boolean reschedule = true;
                try {
                    reschedule = ((Boolean) pendingRequest.future.get()).booleanValue();
                } catch (InterruptedException | ExecutionException ignored) {
                }
                // Job removal and every listener callback happen while processor.lock is held.
                synchronized (processor.lock) {
                    WorkId workId = WorkIdFactory.create(jobInfo.id);
                    String workIdValue = workId.id;
                    // The entry is removed only if it still maps to this same wrapper instance; a
                    // different job registered under the same id is left in place.
                    if (processor.getJob(workIdValue) == jobInfo) {
                        processor.removeJob(workIdValue);
                    }
                    Logger.get().debug(Processor.TAG, Processor.class.getSimpleName() + " " + workIdValue + " executed; reschedule = " + reschedule);
                    Iterator it = processor.executionListeners.iterator();
                    while (it.hasNext()) {
                        ((ExecutionListener) it.next()).onExecuted(workId, reschedule);
                    }
                }
                return;
            case 7:
                ((Processor) ((common.ProcessorHolder) this.first).processor).startWork((processing.StartRequest) this.second, (StartOptions) this.third);
                return;
            case 8:
                emoji.EmojiInitializer emojiInitializer = (emoji.EmojiInitializer) this.first;
                EmojiCallback emojiCallback = (EmojiCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    EmojiFontResult fontResult = FontProviderUtil.resolveFont(emojiInitializer.context);
                    // A null font result is thrown here and caught below, so it takes the same
                    // failure path as any other error.
                    if (fontResult == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    androidx.emoji2.text.MetadataRepoLoader emojiLoader = (androidx.emoji2.text.MetadataRepoLoader) fontResult.loader;
                    androidx.emoji2.text.FontRequestMetadataLoader fontRequestLoader = (androidx.emoji2.text.FontRequestMetadataLoader) emojiLoader;
                    // The loader's executor is replaced under the loader's own lock before load is
                    // called, so load sees threadPoolExecutor.
                    synchronized (fontRequestLoader.lock) {
                        fontRequestLoader.executor = threadPoolExecutor;
                    }
                    emojiLoader.load(new androidx.emoji2.text.MetadataRepoLoaderCallback(emojiCallback, threadPoolExecutor));
                    return;
                } catch (Throwable error3) {
                    // On any failure the callback is told and the executor is shut down; on
                    // success the executor is left running and is passed to the loader callback.
                    emojiCallback.onFailure(error3);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 9:
                ArrayList arrayList = (ArrayList) this.first;
                SpecialEffectsOperation operation = (SpecialEffectsOperation) this.second;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((androidx.fragment.app.SpecialEffectsController) this.third, "");
                // Presence in the list guards the work: the operation is removed and its fragment
                // view gets back its saved layerType, so a second run for the same operation finds
                // it absent and does nothing.
                if (arrayList.contains(operation)) {
                    arrayList.remove(operation);
                    View view = operation.fragment.view;
                    int layerType = operation.layerType;
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
                    ViewLayerHelper.setLayerType(view, layerType);
                    return;
                }
                return;
            case 10:
                androidx.fragment.app.SpecialEffectsController specialEffectsController = (androidx.fragment.app.SpecialEffectsController) this.first;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(specialEffectsController, "");
                androidx.fragment.app.SpecialEffectsInfo specialEffect = (androidx.fragment.app.AnimationInfo) this.third;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(specialEffect, "$animationInfo");
                // The view's transition on the container is ended before the animation effect is
                // marked complete.
                specialEffectsController.container.endViewTransition((View) this.second);
                specialEffect.completeSpecialEffect();
                return;
            case 11:
                ((HashSet) ((camera.ListenerOwner) this.first).registry.listeners).add((events.CameraCallback) this.third);
                ((ArrayMap) ((camera.ListenerOwner) this.first).registry.executors).put((events.CameraCallback) this.third, (Executor) this.second);
                return;
            case 12:
                camera.CameraRequest cameraRequest = (camera.CameraRequest) this.first;
                Completer completer3 = (Completer) this.second;
                CameraState cameraState = (CameraState) this.third;
                // When the request is inactive, a new state is built from the lock and stored, and
                // the completer fails with CameraException; the cameraState passed in is never
                // dispatched.
                if (!cameraRequest.active) {
                    synchronized (cameraRequest.lock) {
                        cameraRequest.lock.acquire();
                        cameraState = CameraState.of(cameraRequest.lock);
                    }
                    cameraRequest.setState(cameraState);
                    completer3.setException(new CameraException("Camera is not active."));
                    return;
                }
                // On the active path the state is dispatched with the completer before the session
                // is closed.
                cameraRequest.dispatcher.dispatch(cameraState.state, completer3);
                cameraRequest.session.close();
                return;
            case 13:
                ((session.SurfaceSessionHolder) this.first).callback.onSurfacePrepared((CameraCaptureSession) this.second, (Surface) this.third);
                return;
            case 14:
                RealCall realCall = (RealCall) ((common.CallHolder) this.first).call;
                boolean isCanceled = realCall.request.isCanceled();
                CallbackListener callbackListener = (CallbackListener) this.second;
                // A canceled request reports failure with IOException("Canceled") and the supplied
                // Response is not delivered.
                if (isCanceled) {
                    callbackListener.onFailure(realCall, new IOException("Canceled"));
                    return;
                } else {
                    callbackListener.onResponse(realCall, (Response) this.third);
                    return;
                }
            case 15:
                RealCall realCall2 = (RealCall) ((common.CallHolder) this.first).call;
                ((CallbackListener) this.second).onFailure(realCall2, (Throwable) this.third);
                return;
            case 16:
                RequestMonitor requestMonitor = (RequestMonitor) this.first;
                Log.d("RequestMonitor", "RequestListener " + ((camera.RequestListener) this.second) + " done " + requestMonitor);
                ((List) requestMonitor.requests).remove((PendingRequest) this.third);
                return;
            default:
                LiveDataStandIn mutableLiveData = (MutableLiveDataStandIn) ((common.SourceHolder) this.first).source;
                CameraEvent cameraEvent = (CameraEvent) this.second;
                // A null previous observer is skipped; otherwise it is removed before the new one
                // is attached with observeForever, which has no lifecycle owner, so it stays until
                // removed.
                if (cameraEvent != null) {
                    mutableLiveData.removeObserver(cameraEvent);
                }
                mutableLiveData.observeForever((CameraEvent) this.third);
                return;
        }
    }
}
