// Stand-in for CameraX's ImageAnalysisAbstractAnalyzer: where frames go and on which executor.
package camera;

import callbacks.ResultListener;

import java.util.concurrent.Executor;

public final class AnalyzerSlot {
    public final Object lock = new Object();
    public ResultListener resultListener;
    public Executor executor;
}
