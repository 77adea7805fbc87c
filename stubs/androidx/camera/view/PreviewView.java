// Stand-in for CameraX's PreviewView: a plain view that takes surface requests.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import camera.SurfaceRequest;
import camera.SurfaceRequestHandler;

public final class PreviewView extends FrameLayout {
    public SurfaceRequest surfaceRequest;
    /**
     * Only keeps the latest request, while CameraX's PreviewView answers it by providing a surface
     * and drawing the preview on it.
     */
    public final SurfaceRequestHandler surfaceProvider = request -> this.surfaceRequest = request;

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceRequestHandler getSurfaceProvider() {
        return surfaceProvider;
    }
}
