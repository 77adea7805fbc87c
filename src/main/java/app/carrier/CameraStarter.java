/*
 * Builds a preview use case and an image analysis use case from the stored ratio and rotation
 * values, attaches a code analyzer that reports to the scanner activity, then unbinds everything
 * from the camera provider and binds the two new use cases to the activity's lifecycle. The
 * provider is taken from the stored future inside run, so run blocks until that future completes.
 * If the future fails, the provider stays null and both unbind and bind are skipped, leaving the
 * built use cases unused.
 */
package app.carrier;

import analysis.CodeAnalyzer;

import builders.ConfigBuilder;

import camera.AnalysisUseCase;
import camera.AnalyzerSlot;
import camera.LensSelector;
import camera.PreviewUseCase;

import cameraconfig.AnalysisConfig;
import cameraconfig.MutableOptions;
import cameraconfig.OptionsSnapshot;
import cameraconfig.OutputConfig;
import cameraconfig.PreviewConfig;

import common.ThreadChecks;
import common.TraceNames;

import futures.ProviderFuture;

import helpers.TargetHolder;

import android.os.Trace;

import com.albebex.wireless.carrierapp.dsds.DSDSScannerActivity;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public final class CameraStarter implements Runnable {
    public final LensSelector cameraSelector;
    public final DSDSScannerActivity activity;
    public final ProviderFuture future;
    /**
     * Despite its name, this value is written into the TARGET_RATIO option of both configs, with
     * -1 mapped to 0 first.
     */
    public final int lensFacing;
    public final int rotation;

    public CameraStarter(DSDSScannerActivity dSDSScannerActivity, ProviderFuture listenableFuture, int lensFacing, int rotation, LensSelector cameraSelector) {
        this.activity = dSDSScannerActivity;
        this.future = listenableFuture;
        this.lensFacing = lensFacing;
        this.rotation = rotation;
        this.cameraSelector = cameraSelector;
    }

    @Override
    public final void run() {
        DSDSScannerActivity dSDSScannerActivity = this.activity;
        ProviderFuture listenableFuture = this.future;
        int facing = this.lensFacing;
        int targetRotation = this.rotation;
        LensSelector cameraSelector = this.cameraSelector;
        int defaultFlag = DSDSScannerActivity.DEFAULT_FLAG;
        androidx.camera.lifecycle.ProcessCameraProvider cameraProvider = null;
        try {
            // get blocks until the provider is ready; on an interrupt the catch below restores the
            // thread's interrupt flag so code further up the thread still sees it.
            cameraProvider = (androidx.camera.lifecycle.ProcessCameraProvider) listenableFuture.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
            Thread.currentThread().interrupt();
        }
        ConfigBuilder builder = new ConfigBuilder(6);
        if (facing == -1) {
            facing = 0;
        }
        builder.options.insert(OutputConfig.TARGET_RATIO, Integer.valueOf(facing));
        MutableOptions easyMutable = builder.options;
        easyMutable.insert(OutputConfig.TARGET_ROTATION, Integer.valueOf(targetRotation));
        // The preview config carries the rotation under both rotation keys, while the analysis
        // config below sets only TARGET_ROTATION.
        easyMutable.insert(OutputConfig.APP_TARGET_ROTATION, Integer.valueOf(targetRotation));
        PreviewConfig previewConfig = new PreviewConfig(OptionsSnapshot.from(easyMutable));
        // Validation runs on the finished config before the use case is created from it.
        OutputConfig.validate(previewConfig);
        PreviewUseCase previewUseCase = new PreviewUseCase(previewConfig);
        previewUseCase.surfaceExecutor = PreviewUseCase.DEFAULT_SURFACE_EXECUTOR;
        previewUseCase.setSurfaceProvider(dSDSScannerActivity.binding.previewView.getSurfaceProvider());
        ConfigBuilder builder2 = new ConfigBuilder(4);
        if (facing == -1) {
            facing = 0;
        }
        builder2.options.insert(OutputConfig.TARGET_RATIO, Integer.valueOf(facing));
        MutableOptions easyMutable2 = builder2.options;
        easyMutable2.insert(AnalysisConfig.BACKPRESSURE_STRATEGY, 0);
        easyMutable2.insert(OutputConfig.TARGET_ROTATION, Integer.valueOf(targetRotation));
        AnalysisConfig analysisConfig = new AnalysisConfig(OptionsSnapshot.from(easyMutable2));
        OutputConfig.validate(analysisConfig);
        AnalysisUseCase analysisUseCase = new AnalysisUseCase(analysisConfig);
        ExecutorService executor = dSDSScannerActivity.executor;
        CodeAnalyzer analyzer = new CodeAnalyzer(new TargetHolder(9, dSDSScannerActivity));
        // Under the use case lock, the slot's listener and executor are set together under the
        // slot's own lock, and activate runs only when no analyzer was set before, so a later
        // analyzer replaces the earlier one without activating again.
        synchronized (analysisUseCase.lock) {
            AnalyzerSlot imageAnalysis = analysisUseCase.analyzerSlot;
            ScanResultListener resultListener = new ScanResultListener(analyzer);
            synchronized (imageAnalysis.lock) {
                imageAnalysis.resultListener = resultListener;
                imageAnalysis.executor = executor;
            }
            if (analysisUseCase.analyzer == null) {
                analysisUseCase.activate();
            }
            analysisUseCase.analyzer = analyzer;
        }
        // Release all previously bound use cases before binding the new ones.
        if (cameraProvider != null) {
            Trace.beginSection(TraceNames.sectionName("CX:unbindAll"));
            try {
                // unbindAll must run on the main thread; verifyMainThread checks this, so run
                // itself has to be executed there.
                ThreadChecks.verifyMainThread();
                androidx.camera.lifecycle.ProcessCameraProvider.setCameraOperatingMode(cameraProvider, 0);
                cameraProvider.cameraRepository.unbindAll();
            } finally {
                Trace.endSection();
            }
        }
        if (cameraProvider != null) {
            try {
                // Binding failures are printed and swallowed, so after the earlier unbindAll
                // nothing stays bound; the use case list returned at the end is not used.
                cameraProvider.bindToLifecycle(dSDSScannerActivity, cameraSelector, previewUseCase, analysisUseCase).self.cameraRepository.getUseCases();
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }
}
