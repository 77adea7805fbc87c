/*
 * Shows a camera preview for scanning once the CAMERA permission is held. onCreate binds the
 * preview view, then either posts work to it or asks for the permission with request code 101. A
 * grant reported to onRequestPermissionsResult calls startCamera directly. startCamera picks an
 * aspect ratio from the display's real size and reads its rotation. It builds a lens selector,
 * gets or creates the shared camera-provider init future under the provider's lock, and hands the
 * chained future to CameraStarter on the main thread.
 */
package com.albebex.wireless.carrierapp.dsds;

import executors.DirectExecutor;
import executors.ExecutorProvider;

import futures.ChainedFuture;
import futures.DispatchRunnable;
import futures.FutureUtils;

import callbacks.CallbackDispatcher;

import actions.ActivityAction;

import shared.PreviewBinding;

import adapters.AdapterFuture;

import app.capture.CallbackAdapter;
import androidx.core.content.ContextCompat;
import app.carrier.util.ViewFinder;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import carrier.handler.BaseActivity;

import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.carrier.CameraStarter;

import camera.CameraCore;
import camera.LensSelector;

import filters.LensFilter;

import functions.FunctionAdapter;

import app.carrier.util.FutureHelpers;
import com.albebex.wireless.carrierapp.R;

public class DSDSScannerActivity extends BaseActivity {

    public PreviewBinding binding;
    public final ExecutorService executor;
    /**
     * Starts false, and AtomicBoolean lets several threads read and set it consistently.
     */
    public final AtomicBoolean scanFinished;

    public static final int DEFAULT_FLAG = 0;

    {
        // Each activity instance gets one worker thread, created before onCreate runs.
        this.executor = Executors.newSingleThreadExecutor();
        this.scanFinished = new AtomicBoolean(false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View inflate = getLayoutInflater().inflate(R.layout.activity_dsds_scanner, null, false);
        int id = R.id.preview_view;
        PreviewView previewView = (PreviewView) ViewFinder.findChildViewById(inflate, R.id.preview_view);
        if (previewView != null) {
            this.binding = new PreviewBinding((ConstraintLayout) inflate, previewView);
            this.setContentView((ConstraintLayout) inflate);
            // With the permission already granted, the work is posted to the preview view, so it
            // runs on the main thread after onCreate returns rather than inside it.
            if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                binding.previewView.post(new DispatchRunnable(24, this));
            } else {
                this.requestPermissions(new String[]{"android.permission.CAMERA"}, 101);
            }
        } else {
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, so a denial or an empty result array leaves the
        // camera unstarted.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.startCamera();
        }
    }

    public final void startCamera() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        // getDisplay returns null unless the preview view is attached to a window.
        this.binding.previewView.getDisplay().getRealMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        final double ratio = Math.max(widthPixels, heightPixels) / (double) Math.min(widthPixels, heightPixels);
        // 0 when the screen is closer to 4:3, 1 when closer to 16:9
        int aspectRatio;
        // For example, 1080 by 2400 gives 2.22, which is 0.44 from 16:9 and 0.89 from 4:3, so the
        // result is 1; 1536 by 2048 gives exactly 1.33, so the result is 0. Ties go to 0.
        if (Math.abs(ratio - 1.3333333333333333) <= Math.abs(ratio - 1.7777777777777777)) {
            aspectRatio = 0;
        } else {
            aspectRatio = 1;
        }
        final int rotation = this.binding.previewView.getDisplay().getRotation();
        final LinkedHashSet set = new LinkedHashSet();
        set.add(new LensFilter(1));
        final LensSelector selector = new LensSelector(set);
        final ProcessCameraProvider provider = ProcessCameraProvider.INSTANCE;
        AdapterFuture future;
        // The lock makes concurrent callers share one init future: the first caller creates and
        // stores it, and later calls reuse it.
        synchronized (provider.lock) {
            future = provider.cameraXInitFuture;
            if (future == null) {
                final CameraCore runtime = new CameraCore(this);
                future = FutureHelpers.getFuture(new CallbackAdapter(provider, 4, runtime));
                provider.cameraXInitFuture = future;
            }
        }
        final ActivityAction action = new ActivityAction(5, this);
        final CallbackDispatcher dispatcher = new CallbackDispatcher(6, action);
        final DirectExecutor directExecutor = ExecutorProvider.directExecutor();
        // The transform runs on the thread that completes the future, and CameraStarter then runs
        // on the main thread with the chosen ratio, rotation and selector.
        final ChainedFuture chained = FutureUtils.transform(future, new FunctionAdapter(2, dispatcher), directExecutor);
        chained.addListener(new CameraStarter(this, chained, aspectRatio, rotation, selector), ContextCompat.getMainExecutor(this));
    }
}
