// Stand-in for CameraX's PreviewConfig.
package cameraconfig;

public final class PreviewConfig extends OutputConfig {
    public PreviewConfig(OptionsSnapshot options) {
        super(options);
    }
}
