// Stand-in for a camera frame (CameraX ImageProxy): the luminance plane of one picture.
package camera;

public final class Frame {
    public final byte[] luminance;
    public final int width;
    public final int height;

    public Frame(byte[] luminance, int width, int height) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
    }
}
