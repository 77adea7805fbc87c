/*
 * Runs one posted task chosen by mode, using two stored objects whose types depend on the mode.
 * Modes 0 to 4 and 17 set up, register or release GL input and output surfaces for the single and
 * dual processors. Modes 5 and 12 drain a serial executor. Modes 6, 7 and 24 handle preview
 * surface requests. Modes 8 to 10 and 13 notify work listeners or cancel work. Modes 14 to 16, 18
 * and 19 update camera control and capture state. The rest forward or close readers, surfaces,
 * fonts and observed values.
 */
package app.capture;

import tasks.SerialExecutor;

import app.carrier.util.FutureHelpers;
import app.carrier.util.WorkCancellation;
import app.carrier.util.TagLogger;

import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.TotalCaptureResult;
import android.util.ArrayMap;
import android.util.Size;
import android.view.Surface;

import androidx.lifecycle.MutableLiveDataStandIn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import adapter.ResultCompleter;
import alarm.CommandHandler;

import camera.ImageReaderWrapper;
import camera.OutputEvent;
import camera.SafeImageReader;
import camera.SurfaceRequest;
import camera.SurfaceRequestHandler;

import camera2.CallbackHolder;
import camera2.CameraControlHandler;
import camera2.CameraDeviceController;
import camera2.RepeatingSession;
import camera2.ResultCheck;
import camera2.SessionUpdateResolver;

import dual.DualGlRenderer;
import dual.DualOutputProcessor;
import dual.InputSurfaceReleaser;

import executors.ExecutorProvider;
import executors.HandlerExecutor;

import androidx.core.content.res.ResourcesCompat.FontCallback;
import functions.Receiver;
import futures.FutureUtils;
import gl.GlChecks;

import impl.AttachInfo;
import impl.CaptureListener;
import impl.ImageAvailableListener;
import impl.ManagedSurface;
import impl.ObservedResult;
import impl.ObservedValue;
import impl.ObserverAdapter;
import impl.StateEvent;
import impl.StateListener;

import internal.OutputEventConsumer;
import processing.ProcessingReader;

import shared.GenerationalId;
import shared.ObservableHolder;

import tracking.ConstraintListener;

import view.CallbackRegistry;
import view.PreviewSurfaceProvider;
import view.TextureViewPreview;

import work.ExecutionCallback;
import work.WorkManagerCore;
import work.WorkProcessor;
import work.WorkToken;

// Runs one of several small posted tasks; mode picks the task.
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run; any value not listed reaches the observer delivery in the default
     * branch.
     */
    public final int mode;

    public final Object taskOne;
    public final Object taskTwo;

    /**
     * The first argument is stored in taskTwo and the third in taskOne, so each case reads them
     * crossed relative to this parameter order.
     */
    public DispatchRunnable(Object result, int mode, Object listener) {
        this.mode = mode;
        taskTwo = result;
        taskOne = listener;
    }

    /**
     * Fixes mode 2, which passes an OutputEvent for this output to the Receiver held by the
     * reference when the task runs.
     */
    public DispatchRunnable(OutputSurface livedata, AtomicReference atomicReference) {
        mode = 2;
        taskOne = livedata;
        taskTwo = atomicReference;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // The surface comes from output.getSurface with an OutputEventConsumer on the GL
                // executor. It is registered with the renderer and recorded in outputSurfaces
                // under its OutputSurface.
                DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) taskTwo;
                HandlerExecutor executor = processor.glExecutor;
                OutputSurface output = (OutputSurface) taskOne;
                OutputEventConsumer consumer = new OutputEventConsumer(processor, 1, output);
                Surface surface = output.getSurface(executor, consumer);
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(output, surface);
                return;
            }

            case 1: {
                DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) taskTwo;
                // The count rises before the surface exists. SurfaceCleanupListener decrements it
                // and calls releaseIfIdle once the request gives the surface back, so each
                // increment here is matched by that listener.
                processor.inputSurfaceCount++;
                GlRenderer renderer = processor.renderer;
                GlChecks.checkInitialized(renderer.initialized, true);
                GlChecks.checkGlThread(renderer.glThread);
                int textureId = renderer.textureId;
                SurfaceRequest request = (SurfaceRequest) taskOne;
                SurfaceTexture texture = new SurfaceTexture(textureId);
                Size size = request.resolution;
                // The buffer size is set to the request resolution, so a 1920x1080 request yields
                // 1920x1080 frames on the renderer's texture.
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(texture);
                // Used as the transform info listener, this CallbackAdapter runs
                // onTransformInfoUpdate on the GL executor, which switches the renderer's input
                // format when the camera transform changes.
                CallbackAdapter transformListener = new CallbackAdapter(processor, 0, request);
                HandlerExecutor executor = processor.glExecutor;
                request.setTransformationInfoListener(executor, transformListener);
                request.provideSurface(surface, executor, new SurfaceCleanupListener(processor, request, texture, surface));
                // The processor itself is the frame listener, called on its GL handler.
                texture.setOnFrameAvailableListener(processor, processor.glHandler);
                return;
            }

            case 2: {
                // The receiver is read from the reference when the task runs, not when the task
                // was created.
                OutputSurface output = (OutputSurface) taskOne;
                ((Receiver) ((AtomicReference) taskTwo).get()).accept(new OutputEvent(output));
                return;
            }

            case 3: {
                DualOutputProcessor processor = (DualOutputProcessor) taskTwo;
                // Mirrors mode 1 for the dual renderer, but releases through InputSurfaceReleaser
                // and keeps the texture in the primary or secondary slot.
                processor.inputSurfaceCount++;
                SurfaceRequest request = (SurfaceRequest) taskOne;
                DualGlRenderer renderer = processor.renderer;
                GlChecks.checkInitialized(renderer.initialized, true);
                GlChecks.checkGlThread(renderer.glThread);
                boolean primaryInput = request.primary;
                // request.primary chooses which of the two renderer textures backs this input.
                int textureId = primaryInput ? renderer.primaryTextureId : renderer.secondaryTextureId;
                SurfaceTexture texture = new SurfaceTexture(textureId);
                Size size = request.resolution;
                texture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                Surface surface = new Surface(texture);
                InputSurfaceReleaser releaser = new InputSurfaceReleaser(processor, texture, surface);
                HandlerExecutor executor = processor.glExecutor;
                request.provideSurface(surface, executor, releaser);
                // Only the secondary texture gets a frame listener here; the primary texture is
                // just stored.
                if (primaryInput) {
                    processor.primaryTexture = texture;
                } else {
                    processor.secondaryTexture = texture;
                    texture.setOnFrameAvailableListener(processor, processor.glHandler);
                }
                return;
            }

            case 4: {
                DualOutputProcessor processor = (DualOutputProcessor) taskTwo;
                HandlerExecutor executor = processor.glExecutor;
                OutputSurface output = (OutputSurface) taskOne;
                Surface surface = output.getSurface(executor, new OutputEventConsumer(processor, 2, output));
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(output, surface);
                return;
            }

            case 5: {
                // Modes 5 and 12 do the same thing with the operands swapped. scheduleNext sits in
                // finally, so the serial executor moves to its next command even if this one
                // throws.
                Runnable command = (Runnable) taskTwo;
                SerialExecutor executor = (SerialExecutor) taskOne;
                try {
                    command.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }

            case 6:
                ((PreviewSurfaceProvider) taskTwo).previewView.surfaceProvider.onSurfaceRequested((SurfaceRequest) taskOne);
                return;

            case 7: {
                TextureViewPreview preview = (TextureViewPreview) taskTwo;
                SurfaceRequest request = preview.surfaceRequest;
                // Request and release future are cleared only when the released request is still
                // the current one; the release listener is fired and cleared either way.
                if (request != null && request == (SurfaceRequest) taskOne) {
                    preview.surfaceRequest = null;
                    preview.releaseFuture = null;
                }
                SurfaceReleaseListener handler = preview.surfaceListener;
                if (handler != null) {
                    handler.onSurfaceReleased();
                    preview.surfaceListener = null;
                }
                return;
            }

            case 8: {
                WorkProcessor processor = (WorkProcessor) taskTwo;
                GenerationalId id = (GenerationalId) taskOne;
                // Each execution callback is told the work id with false while the loop holds the
                // processor's lock.
                synchronized (processor.lock) {
                    for (ExecutionCallback callback : (ArrayList<ExecutionCallback>) processor.executionCallbacks) {
                        callback.onExecuted(id, false);
                    }
                }
                return;
            }

            case 9:
                ((CommandHandler) taskTwo).launcher.stopWork((WorkToken) taskOne, 3);
                return;

            case 10: {
                // The controller's state is read on each iteration and delivered to every listener
                // in list order.
                Iterator iterator = ((List) taskTwo).iterator();

                while (iterator.hasNext()) {
                    ((ConstraintListener) iterator.next()).onConstraintChanged(((work.constraints.ConstraintController) taskOne).state);
                }
                return;
            }

            case 11:
                ((FontCallback) taskTwo).onFontRetrieved((Typeface) taskOne);
                return;

            case 12: {
                Runnable command = (Runnable) taskOne;
                SerialExecutor executor = (SerialExecutor) taskTwo;

                try {
                    command.run();
                } finally {
                    executor.scheduleNext();
                }
                return;
            }

            case 13: {
                // The UUID's string form is the id WorkCancellation receives.
                String id = ((UUID) taskOne).toString();
                WorkCancellation.cancel((WorkManagerCore) taskTwo, id);
                return;
            }

            case 14: {
                CallbackRegistry registry = ((CameraControlHandler) taskTwo).callbackRegistry;
                HashSet callbacks = (HashSet) registry.callbacks;
                CaptureListener listener = (CaptureListener) taskOne;
                // The listener is removed from both the callback set and the executor map, so
                // neither keeps an entry for it.
                callbacks.remove(listener);

                ((ArrayMap) registry.executors).remove(listener);
                return;
            }

            case 15: {
                CameraControlHandler control = (CameraControlHandler) taskTwo;
                // The session config is applied first, and its returned id lets
                // SessionUpdateResolver produce the future that propagate passes to the completer
                // on the direct executor.
                long sessionId = control.applySessionConfig();
                SessionUpdateResolver resolver = new SessionUpdateResolver(control, sessionId);
                ResultCompleter completer = (ResultCompleter) taskOne;
                FutureUtils.propagate(true, FutureHelpers.getFuture(resolver), completer, ExecutorProvider.directExecutor());
                return;
            }

            case 16: {
                CallbackHolder holder = (CallbackHolder) taskTwo;
                // Matching checks are gathered in a separate set and removed after the loop,
                // because removing from the HashSet while iterating over it would throw
                // ConcurrentModificationException.
                HashSet<ResultCheck> matched = new HashSet<>();
                HashSet<ResultCheck> checks = (HashSet) holder.target;

                for (ResultCheck check : checks) {
                    TotalCaptureResult totalCaptureResult = (TotalCaptureResult) taskOne;

                    if (check.matches(totalCaptureResult)) {
                        matched.add(check);
                    }
                }

                if (!matched.isEmpty()) {
                    checks.removeAll(matched);
                }
                return;
            }

            // The Surface is released before the SurfaceTexture it was built on.
            case 17:
                ((Surface) taskTwo).release();
                ((SurfaceTexture) taskOne).release();
                return;

            case 18: {
                CameraDeviceController controller = (CameraDeviceController) taskTwo;
                RepeatingSession session = controller.repeatingSession;
                ResultCompleter completer = (ResultCompleter) taskOne;

                // With no repeating session the answer is false; otherwise the attach state
                // decides for that session's id.
                if (session == null) {
                    Boolean attached = false;
                    completer.set(attached);
                } else {
                    String sessionId = CameraDeviceController.sessionId(session);
                    completer.set(controller.attachState.isAttached(sessionId));
                }
                return;
            }

            case 19: {
                CameraDeviceController controller = (CameraDeviceController) taskTwo;
                String useCaseId = (String) taskOne;
                controller.debugLog("Use case " + useCaseId + " INACTIVE", null);
                LinkedHashMap<String, AttachInfo> attachInfo = (LinkedHashMap<String, AttachInfo>) controller.attachState.attachInfo;

                if (attachInfo.containsKey(useCaseId)) {
                    AttachInfo info = attachInfo.get(useCaseId);

                    // The use case is marked inactive, and its entry is dropped only if it is not
                    // attached either. The session config is updated whether or not the id was
                    // known.
                    info.active = false;

                    if (true != info.attached) {
                        attachInfo.remove(useCaseId);
                    }
                }
                controller.updateSessionConfig();
                return;
            }

            case 20: {
                StateEvent event = (StateEvent) taskOne;
                StateListener listener = (StateListener) taskTwo;
                listener.onStateChanged(event);
                return;
            }

            case 21: {
                ProcessingReader reader = (ProcessingReader) taskTwo;
                ImageAvailableListener listener = (ImageAvailableListener) taskOne;
                listener.onImageAvailable(reader);
                return;
            }

            case 22: {
                SafeImageReader reader = (SafeImageReader) taskTwo;
                // taskTwo is always closed; taskOne may be null and is closed only when present.
                reader.safeClose();
                reader = (SafeImageReader) taskOne;

                if (reader != null) {
                    reader.safeClose();
                }
                return;
            }

            case 23: {
                ImageReaderWrapper reader = (ImageReaderWrapper) taskTwo;
                ((ImageAvailableListener) taskOne).onImageAvailable(reader);
                return;
            }

            case 24: {
                SurfaceRequestHandler handler = (SurfaceRequestHandler) taskTwo;
                handler.onSurfaceRequested((SurfaceRequest) taskOne);
                return;
            }

            case 25: {
                ManagedSurface surface = (ManagedSurface) taskTwo;
                String stackTrace = (String) taskOne;

                try {
                    // get waits for the surface's termination future; on success the active count
                    // is decremented and logged together with the total count.
                    surface.terminationFuture.get();
                    surface.printCounts(ManagedSurface.activeCount.decrementAndGet(), ManagedSurface.totalCount.get(), "Surface terminated");
                    return;
                } catch (Exception e) {
                    // Any failure, including interruption while waiting, is logged with the stack
                    // trace captured earlier. It is then rethrown as IllegalArgumentException
                    // carrying the closed flag and use count, both read under the surface lock.
                    TagLogger.error("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);

                    synchronized (surface.lock) {
                        Object[] formatArgs = new Object[3];
                        Boolean closed = surface.closed;
                        int useCount = surface.useCount;
                        formatArgs[0] = surface;
                        formatArgs[1] = closed;
                        formatArgs[2] = useCount;
                        String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", formatArgs);

                        IllegalArgumentException exception = new IllegalArgumentException(message, e);
                        throw exception;
                    }
                }
            }

            case 26: {
                // The observer adapter is detached from the holder's live data.
                ObservableHolder holder = (ObservableHolder) taskTwo;
                ((MutableLiveDataStandIn) holder.liveData).removeObserver((ObserverAdapter) taskOne);
                return;
            }

            default: {
                ObserverAdapter observerAdapter = (ObserverAdapter) taskTwo;
                // Values are delivered only while the adapter is active, so an adapter that has
                // been switched off receives no late values.
                if (observerAdapter.active.get()) {
                    ObservedResult result = (ObservedResult) taskOne;
                    ObservedValue value = result.value;
                    observerAdapter.observer.onNewData(value);
                }
                return;
            }
        }
    }
}
