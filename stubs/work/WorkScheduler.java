// Stand-in for WorkManager's Scheduler.
package work;

public interface WorkScheduler {
    void cancel(String workSpecId);
}
