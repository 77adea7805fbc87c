// Stand-in for CameraX's PreviewConfig.
package cameraconfig;

public final class SubscriptionHelper extends OutputConfig {
    public SubscriptionHelper(OptionsSnapshot options) {
        super(options);
    }
}
