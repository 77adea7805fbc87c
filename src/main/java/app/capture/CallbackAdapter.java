/*
 * Bundles many small callbacks into one class. The constructor stores an int mode and two operand
 * objects, and each interface method casts taskOne and taskTwo to the types it expects.
 * onImageAvailable, attachCompleter and apply branch on mode. mapValue, onTransformInfoUpdate and
 * onCancel ignore mode and always read the operands one fixed way. A caller must therefore pair a
 * mode with the interface method that will actually be invoked, or the casts throw
 * ClassCastException.
 */
package app.capture;

import app.carrier.util.TagLogger;

import android.animation.Animator;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.euicc.EuiccManager;
import android.util.Log;
import android.view.Surface;

import com.albebex.wireless.carrierapp.DishCarrierApp;
import com.albebex.wireless.carrierapp.dsds.DSDSScannerActivity;
import com.albebex.wireless.carrierapp.dsds.QRDownloadWorker;
import com.albebex.wireless.carrierapp.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import locale.CancelListener;

import adapter.FutureResolver;
import adapter.ResultCompleter;
import adapters.SupplierFunction;
import carrier.EncryptedConfig;
import async.PendingResult;
import blocks.Block;

import camera.CameraCore;
import camera.InitTask;
import camera.SafeImageReader;
import camera.SessionProcessorHandle;
import camera.SurfaceRequest;
import camera.TransformInfo;
import camera.TransformInfoListener;

import camera2.CaptureSessionBase;
import camera2.CaptureSessionHandle;
import camera2.ZoomHandler;

import config.CancelMarker;
import config.InlineExecutor;

import executors.DirectExecutor;
import executors.ExecutorProvider;

import futures.AsyncTransform;
import futures.CallbackRunner;
import futures.ChainedFuture;
import futures.FutureUtils;
import futures.ImmediateResult;

import gl.GlChecks;
import gl.InputFormat;

import impl.ClosedSurfaceException;
import impl.ImageAvailableListener;
import impl.ManagedSurface;

import internal.ZoomValue;
import jobs.ForegroundJob;
import kotlin.Unit;
import network.ApiClientFactory;
import reactive.ValueMapper;
import readers.TrackedImageReader;
import service.ProfileService;
import shared.ResultCallback;
import suppliers.FutureSupplier;
import view.TextureViewPreview;

import camera.ImageReaderProxy;
import com.albebex.wireless.carrierapp.R;

// Shared callback object; mode picks which of the implemented callbacks is meant.
public final class CallbackAdapter implements TransformInfoListener, FutureResolver, CancelListener, ValueMapper, AsyncTransform, ImageAvailableListener {

    /**
     * Selects the branch in onImageAvailable, attachCompleter and apply; values not listed in a
     * switch reach that switch's default branch.
     */
    public final int mode;
    /**
     * First operand, cast per mode: for example an executor, a preview, a camera core, a processor
     * or an AtomicReference.
     */
    public final Object taskOne;
    /**
     * Second operand, cast per mode: for example the surface, the job, the block, the request or
     * the list of surfaces that apply indexes into.
     */
    public final Object taskTwo;

    @Override
    public void onImageAvailable(ImageReaderProxy reader) {
        // Both branches ignore the reader argument and pass the stored reader from taskOne to the
        // listener in taskTwo, so the listener receives the stored reader instead of the one that
        // raised the event.
        switch (mode) {
            case 12: {
                SafeImageReader safeReader = (SafeImageReader) taskOne;
                ((ImageAvailableListener) taskTwo).onImageAvailable(safeReader);
                return;
            }
            default: {
                TrackedImageReader trackedReader = (TrackedImageReader) taskOne;
                ((ImageAvailableListener) taskTwo).onImageAvailable(trackedReader);
                return;
            }
        }
    }

    /**
     * Turns a Token into a profile request. The access token is formatted into the api_token
     * string resource and the device EID is read from the eUICC system service. A ProfileService
     * client, built from the EncryptedConfig in taskTwo, then sends both.
     */
    @Override
    public Object mapValue(Object value) {
        Object[] formatArgs = new Object[1];
        Token token = (Token) value;
        QRDownloadWorker worker = (QRDownloadWorker) taskOne;
        formatArgs[0] = token.getAccessToken();
        Context context = worker.context;
        String tokenText = context.getString(R.string.api_token, formatArgs);
        int state = DishCarrierApp.appState;
        String eid;
        try {
            // If the manager is missing or getEid throws, no profile is requested: the error goes
            // on to the error callback.
            eid = ((EuiccManager) context.getSystemService("euicc")).getEid();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("EID not available", e);
        }
        EncryptedConfig session;
        // The assignment inside the call keeps the EncryptedConfig for the null check on the next
        // line, which runs only after the client has already been built from it.
        ProfileService service = (ProfileService) new ApiClientFactory(9, session = (EncryptedConfig) taskTwo).build(false).create(ProfileService.class);
        java.util.Objects.requireNonNull(session);
        int stateAgain = DishCarrierApp.appState;
        return service.requestProfile(tokenText, eid);
    }

    @Override
    public void onTransformInfoUpdate(TransformInfo info) {
        DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) taskOne;
        SurfaceRequest request = (SurfaceRequest) taskTwo;

        InputFormat format = InputFormat.DEFAULT;

        // The YUV format is used only when request.camera.getHasTransform() holds and the camera transform is
        // applied; otherwise DEFAULT is used.
        if (request.camera.getHasTransform() && info.cameraTransformed) {
            format = InputFormat.YUV;
        }

        // Renderer state is checked for initialization and for the calling thread before any
        // renderer field is changed.
        GlRenderer renderer = processor.renderer;
        GlChecks.checkInitialized(renderer.initialized, true);
        GlChecks.checkGlThread(renderer.glThread);

        // The shader program is rebuilt only when the format actually changes, so repeated updates
        // with the same transform do not rebuild it; the existing texture id is reused.
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format;
            renderer.rebuildProgram(renderer.textureId);
        }
    }

    /**
     * Ends the animator at once on cancellation. Log priority 2 is VERBOSE, so the message appears
     * only when verbose logging is enabled for the FragmentManager tag.
     */
    @Override
    public void onCancel() {
        androidx.fragment.app.SpecialEffectsOperation operation = (androidx.fragment.app.SpecialEffectsOperation) taskTwo;
        ((Animator) taskOne).end();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
        }
    }

    /**
     * Starts the work a mode stands for and ties the completer to its outcome. Modes 1, 2, 4, 9,
     * 11 and the default branch return a descriptive string; mode 3 returns Unit.INSTANCE.
     */
    @Override
    public Object attachCompleter(ResultCompleter completer) {
        switch (mode) {
            case 1: {
                TextureViewPreview preview = (TextureViewPreview) taskOne;

                TagLogger.debug("TextureViewImpl", "Surface set on Preview.");
                SurfaceRequest request = preview.surfaceRequest;
                DirectExecutor executor = ExecutorProvider.directExecutor();
                // The completer is wrapped in a CompleterRelay and passed as the request's result
                // listener, so the outcome of providing this surface is what reaches the
                // completer.
                CompleterRelay relay = new CompleterRelay(2, completer);
                Surface surface = (Surface) taskTwo;
                request.provideSurface(surface, executor, relay);
                return "provideSurface[request=" + preview.surfaceRequest + " surface=" + surface + "]";
            }

            case 2: {
                // A CancelMarker holding this flag is registered as the cancellation listener on
                // the inline executor. The TaskRunnable posted below receives the same flag, which
                // links cancellation of the result to the job.
                AtomicBoolean cancelled = new AtomicBoolean(false);
                completer.addCancellationListener(new CancelMarker(cancelled, 0), InlineExecutor.INSTANCE);
                ForegroundJob job = (ForegroundJob) taskTwo;
                TaskRunnable task = new TaskRunnable(cancelled, completer, job, 4);
                Executor executor = (Executor) taskOne;
                executor.execute(task);
                return "setForegroundAsync";
            }

            case 3: {
                AtomicBoolean cancelled = new AtomicBoolean(false);
                // Same pattern as mode 2, with CancelMarker variant 1 and a Block run on the
                // ExecutorService.
                completer.addCancellationListener(new CancelMarker(cancelled, 1), InlineExecutor.INSTANCE);
                ExecutorService executor = (ExecutorService) taskOne;
                Block block = (Block) taskTwo;
                TaskRunnable task = new TaskRunnable(cancelled, completer, block);
                executor.execute(task);
                return Unit.INSTANCE;
            }

            case 4: {
                androidx.camera.lifecycle.ProcessCameraProvider provider = (androidx.camera.lifecycle.ProcessCameraProvider) taskOne;
                CameraCore cameraCore = (CameraCore) taskTwo;
                // The init chain is built and its listener attached while provider.lock is held.
                synchronized (provider.lock) {
                    // The chain starts from the already completed ImmediateResult.EMPTY, and the
                    // SupplierFunction step is chained onto it on the direct executor.
                    // CallbackRunner then hands the chain's outcome to the ResultCallback holding
                    // the completer.
                    ChainedFuture chain = ChainedFuture.from(ImmediateResult.EMPTY);
                    FutureSupplier supplier = new FutureSupplier(6, cameraCore);
                    SupplierFunction function = new SupplierFunction(5, supplier);
                    DirectExecutor executor = ExecutorProvider.directExecutor();
                    ChainedFuture initChain = FutureUtils.transformAsync(chain, function, executor);

                    ResultCallback callback = new ResultCallback(completer, cameraCore, 7, false);
                    DirectExecutor listenerExecutor = ExecutorProvider.directExecutor();

                    initChain.addListener(new CallbackRunner(initChain, 0, callback), listenerExecutor);
                }
                return "ProcessCameraProvider-initializeCameraX";
            }

            case 9: {
                ZoomHandler zoom = (ZoomHandler) taskOne;

                ZoomValue zoomValue = (ZoomValue) taskTwo;
                // The zoom value is applied on the zoom handler's own executor rather than on the
                // caller's thread; the posted task holds the completer.
                TaskRunnable task = new TaskRunnable(zoom, completer, zoomValue, 12);
                Executor executor = zoom.executor;
                executor.execute(task);
                return "setLinearZoom";
            }

            case 11: {
                CameraCore cameraCore = (CameraCore) taskOne;
                // The timestamp is taken on the calling thread before posting, so InitTask
                // receives the moment initialization was requested rather than when the camera
                // executor reached it.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                DSDSScannerActivity activity = (DSDSScannerActivity) taskTwo;
                Executor executor = cameraCore.cameraExecutor;
                InitTask initTask = new InitTask(cameraCore, activity, executor, 1, completer, elapsedRealtime);
                executor.execute(initTask);
                return "CameraX initInternal";
            }

            default: {
                // Reached by mode 13 from the two-argument SurfaceRequest constructor and by any
                // unlisted mode. The completer is only stored in the reference, so whoever reads
                // the reference later must complete it. The hashCode in the label tells requests
                // apart.
                SurfaceRequest request = (SurfaceRequest) taskTwo;
                AtomicReference reference = (AtomicReference) taskOne;
                reference.set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            }
        }
    }

    /**
     * Mode 7 tears down a capture session and returns its release result; the default branch
     * checks the surface list that getSurface produced.
     */
    @Override
    public PendingResult apply(Object input) {
        switch (mode) {
            case 7: {
                CaptureSessionHandle session = (CaptureSessionHandle) taskOne;
                // The session is closed and the processor deinitialized before release is
                // requested, and the release result is what the chain continues with.
                session.close();
                SessionProcessorHandle processor = (SessionProcessorHandle) taskTwo;
                processor.deinitialize();
                return session.release();
            }

            default: {
                CaptureSessionBase sessionBase = (CaptureSessionBase) taskOne;
                List list = (List) input;

                String message = "[" + sessionBase + "] getSurface done with results: " + list;
                TagLogger.debug("SyncCaptureSessionBase", message);

                ImmediateResult result;
                // An empty list fails with IllegalArgumentException; otherwise a null entry marks
                // a surface that could not be obtained.
                if (list.isEmpty()) {
                    IllegalArgumentException exception = new IllegalArgumentException("Unable to open capture session without surfaces");
                    result = new ImmediateResult(1, exception);
                } else if (list.contains(null)) {
                    // indexOf finds the first null, and the same index in taskTwo gives the
                    // ManagedSurface it belongs to. For results [s0, null, s2] the index is 1, so
                    // the exception names taskTwo.get(1). Both lists must have the same order and
                    // length.
                    int index = list.indexOf(null);
                    ManagedSurface surface = (ManagedSurface) ((ArrayList) taskTwo).get(index);
                    ClosedSurfaceException exception = new ClosedSurfaceException("Surface closed", surface);
                    result = new ImmediateResult(1, exception);
                } else {
                    result = FutureUtils.immediate(list);
                }

                return result;
            }
        }
    }

    public CallbackAdapter(Object first, int mode, Object second) {
        this.mode = mode;
        taskOne = first;
        taskTwo = second;
    }

    /**
     * Fixes mode 13, which attachCompleter handles in its default branch by storing the completer
     * in reference.
     */
    public CallbackAdapter(SurfaceRequest request, AtomicReference reference) {
        mode = 13;
        taskTwo = request;
        taskOne = reference;
    }

    /**
     * Fixes mode 3, which makes attachCompleter run block on executor with a cancellation flag.
     */
    public CallbackAdapter(ExecutorService executor, Block block) {
        mode = 3;
        taskOne = executor;
        taskTwo = block;
    }
}
