// Stand-in for CameraX's use case builders (kind 6 preview, 4 analysis).
package builders;

import cameraconfig.MutableOptions;

public final class ConfigBuilder {
    public final int kind;
    public final MutableOptions options = new MutableOptions();

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }
}
