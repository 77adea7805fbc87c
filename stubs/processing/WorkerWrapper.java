// Stand-in for WorkManager's WorkerWrapper.
package processing;

public class WorkerWrapper {
    public String id;
}
