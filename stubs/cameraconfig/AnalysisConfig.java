// Stand-in for CameraX's ImageAnalysisConfig.
package cameraconfig;

public final class AnalysisConfig extends OutputConfig {
    public static final String BACKPRESSURE_STRATEGY = "camerax.core.imageAnalysis.backpressureStrategy";

    public AnalysisConfig(OptionsSnapshot options) {
        super(options);
    }
}
