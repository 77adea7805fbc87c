// Stand-in for CameraX's LensFacingCameraFilter.
package filters;

public final class LensFilter {
    public final int lensFacing;

    public LensFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}
