// Stand-in for CameraX's ImageOutputConfig: option keys and their check.
package cameraconfig;

public class OutputConfig {
    public static final String TARGET_RATIO = "camerax.core.imageOutput.targetAspectRatio";
    public static final String TARGET_ROTATION = "camerax.core.imageOutput.targetRotation";
    public static final String APP_TARGET_ROTATION = "camerax.core.imageOutput.appTargetRotation";

    public final OptionsSnapshot options;

    public OutputConfig(OptionsSnapshot options) {
        this.options = options;
    }

    // A target aspect ratio and a target resolution cannot both be set; only the ratio is ever set here.
    public static void validate(OutputConfig config) {
        if (config.options.values.containsKey(TARGET_RATIO) && config.options.values.containsKey("camerax.core.imageOutput.targetResolution")) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
    }
}
