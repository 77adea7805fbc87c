// Stand-in for CameraX's DeferrableSurface.
package impl;

import futures.ChainedFuture;

import java.util.concurrent.atomic.AtomicInteger;

public class ManagedSurface {
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final AtomicInteger totalCount = new AtomicInteger();
    public final Object lock = new Object();
    public final ChainedFuture terminationFuture = new ChainedFuture();
    public boolean closed;
    public int useCount;

    public void printCounts(int active, int total, String message) {
        android.util.Log.d("DeferrableSurface", message + "[total_surfaces=" + total + ", used_surfaces=" + active + "](" + this + "}");
    }
}
