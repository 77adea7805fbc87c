// Stand-in for a cancel callback (androidx.core's CancellationSignal.OnCancelListener).
package locale;

public interface ChangeListener {
    void onCancel();
}
