// Stand-in for WorkManager's WorkerWrapper.
package processing;

public class JobInfo {
    public String id;
}
