/*
 * Pairs a mode number with the object a callback later acts on; both are fixed at construction.
 */
package helpers;

/**
 * Holds the object a callback acts on (mode 9: the scanner activity that takes the scan result).
 */
public final class TargetHolder {
    public final int mode;
    public final Object target;

    public TargetHolder(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
