package locale;

public final class CallbackSlot {
    public CancelListener callback = null;
    public boolean pending = false;
    public boolean resumed = false;

    /**
     * Blocks while pending is set. Re-setting the same listener does nothing. A new listener is
     * notified only when resumed, and outside the lock; clearing it with null notifies nothing.
     */
    public final void setCallback(CancelListener listener) {
        synchronized (this) {
            while (this.pending) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (this.callback != listener) {
                this.callback = listener;
                if (!this.resumed || listener == null) {
                    return;
                }
            } else {
                return;
            }
        }
        listener.onCancel();
    }
}
