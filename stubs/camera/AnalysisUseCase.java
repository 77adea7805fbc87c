// Stand-in for CameraX's ImageAnalysis: runs each frame through the analyzer on the slot's executor.
package camera;

import analysis.CodeAnalyzer;
import callbacks.ResultListener;
import cameraconfig.AnalysisConfig;

import java.util.concurrent.Executor;

public final class AnalysisUseCase {
    public final AnalysisConfig config;
    public final Object lock = new Object();
    public final AnalyzerSlot analyzerSlot = new AnalyzerSlot();
    public CodeAnalyzer analyzer;
    public volatile boolean active;

    public AnalysisUseCase(AnalysisConfig config) {
        this.config = config;
    }

    public void activate() {
        active = true;
    }

    public void onFrame(Frame frame) {
        CodeAnalyzer codeAnalyzer;
        synchronized (lock) {
            codeAnalyzer = analyzer;
        }
        ResultListener listener;
        Executor executor;
        synchronized (analyzerSlot.lock) {
            listener = analyzerSlot.resultListener;
            executor = analyzerSlot.executor;
        }
        if (!active || codeAnalyzer == null || listener == null) {
            return;
        }
        // Every frame is queued, whatever the backpressure option says, while CameraX's default
        // keeps only the latest frame when the analyzer is busy.
        executor.execute(() -> listener.onScanResult(codeAnalyzer.analyze(frame)));
    }
}
