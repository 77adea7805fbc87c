// Stand-in for CameraX's ImageReaderProxy.
package y;

public interface V_2 {
}
