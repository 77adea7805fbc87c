// Stand-in for a cancel callback (androidx.core's CancellationSignal.OnCancelListener).
package locale;

public interface CancelListener {
    void onCancel();
}
