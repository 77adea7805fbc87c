/*
 * Holds the scanner layout's root and its camera preview view, both set once at construction.
 */
package shared;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of activity_dsds_scanner.
 */
public final class PreviewBinding {
    public final ConstraintLayout rootView;
    /**
     * The PreviewView is the CameraX view that shows the camera feed.
     */
    public final PreviewView previewView;

    public PreviewBinding(ConstraintLayout rootView, PreviewView previewView) {
        this.rootView = rootView;
        this.previewView = previewView;
    }
}
