/*
 * Runs one posted task chosen by mode, using an owner and up to three further stored objects.
 * Modes 0 and 1 draw a frame with the single or dual renderer and settle the completer. Mode 2
 * releases a preview surface and mode 3 cancels and reschedules work. The remaining modes forward
 * camera capture events to the CaptureCallback wrapped in a CallbackHolder.
 */
package app.capture;

import app.carrier.util.TagLogger;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.Map;

import adapter.ResultCompleter;
import adapter.SettableResult;

import camera.SurfaceRequest;

import camera2.CallbackHolder;

import config.WorkConfiguration;

import dual.DualGlRenderer;
import dual.DualOutputProcessor;

import shared.GenerationalId;

import view.TextureViewPreview;

import work.SchedulerHelper;
import work.WorkScheduler;

// Runs one of several small posted tasks, including camera capture callbacks; mode picks the task.
public final class CaptureCallbackRunnable implements Runnable {

    /**
     * Picks the branch in run; any value other than 0 to 5 reaches the capture-failed callback.
     */
    public final int mode;
    public final Object owner;
    public final Object first;
    public final Object second;
    public final Object third;

    public CaptureCallbackRunnable(Object owner, Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                OutputSurface output = (OutputSurface) first;
                Map metadata = (Map) second;
                ResultCompleter completer = (ResultCompleter) third;
                DefaultSurfaceProcessor processor = (DefaultSurfaceProcessor) owner;

                // Only RuntimeException becomes a failed completer; after a successful draw the
                // completer receives null.
                try {
                    GlRenderer renderer = processor.renderer;
                    renderer.drawFrame(output, metadata);
                    completer.set(null);
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
                return;
            }

            case 1: {
                OutputSurface output = (OutputSurface) first;
                Map metadata = (Map) second;
                ResultCompleter completer = (ResultCompleter) third;
                // Same as mode 0, but with the dual-input processor and its renderer.
                DualOutputProcessor processor = (DualOutputProcessor) owner;

                try {
                    DualGlRenderer renderer = processor.renderer;
                    renderer.drawFrame(output, metadata);
                    completer.set(null);
                } catch (RuntimeException e) {
                    completer.setException(e);
                }
                return;
            }

            case 2: {
                TextureViewPreview preview = (TextureViewPreview) owner;
                TagLogger.debug("TextureViewImpl", "Safe to release surface.");
                // The release listener is called once and then cleared, so a later release does
                // not call it again.
                SurfaceReleaseListener handler = preview.surfaceListener;
                if (handler != null) {
                    handler.onSurfaceReleased();
                    preview.surfaceListener = null;
                }

                ((Surface) first).release();

                // The preview's future and request are cleared only if they are still the ones
                // this task was built with, so a newer request set in the meantime is kept.
                if (preview.releaseFuture == (SettableResult) second) {
                    preview.releaseFuture = null;
                }

                if (preview.surfaceRequest == (SurfaceRequest) third) {
                    preview.surfaceRequest = null;
                }
                return;
            }

            case 3: {
                List list = (List) owner;

                // The work id is cancelled in every scheduler before the whole list is scheduled
                // again from the configuration and database.
                for (WorkScheduler scheduler : (List<WorkScheduler>) list) {
                    scheduler.cancel(((GenerationalId) first).workSpecId);
                }
                SchedulerHelper.schedule((WorkConfiguration) second, (WorkDatabase) third, list);
                return;
            }

            // Modes 4 to 6 unwrap the CaptureCallback held in the holder and replay the camera
            // event with the same session, request and result arguments.
            case 4:
                ((CameraCaptureSession.CaptureCallback) ((CallbackHolder) owner).target).onCaptureCompleted(
                        (CameraCaptureSession) first,
                        (CaptureRequest) second,
                        (TotalCaptureResult) third
                );
                return;

            case 5:
                ((CameraCaptureSession.CaptureCallback) ((CallbackHolder) owner).target).onCaptureProgressed(
                        (CameraCaptureSession) first,
                        (CaptureRequest) second,
                        (CaptureResult) third
                );
                return;

            default:
                ((CameraCaptureSession.CaptureCallback) ((CallbackHolder) owner).target).onCaptureFailed(
                        (CameraCaptureSession) first,
                        (CaptureRequest) second,
                        (CaptureFailure) third
                );
                return;
        }
    }
}
