// Stand-in for a CameraX observable's value.
package impl;

public class ObservedValue {
}
