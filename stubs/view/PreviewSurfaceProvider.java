// Stand-in for CameraX's PreviewView surface provider holder.
package view;

import androidx.camera.view.PreviewView;

public class PreviewSurfaceProvider {
    public PreviewView previewView;
}
