// Stand-in for CameraX's TextureViewImplementation.
package view;

import adapter.SettableResult;
import app.capture.SurfaceReleaseListener;
import camera.SurfaceRequest;

public class TextureViewPreview {
    public SurfaceRequest surfaceRequest;
    public SettableResult releaseFuture;
    public SurfaceReleaseListener surfaceListener;
}
