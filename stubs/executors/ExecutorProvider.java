// Stand-in for CameraX's CameraXExecutors.
package executors;

public final class ExecutorProvider {
    public static DirectExecutor directExecutor() {
        return DirectExecutor.INSTANCE;
    }
}
