// Stand-in for CameraX's renderer input formats.
package gl;

public enum InputFormat {
    DEFAULT,
    YUV
}
