// Stand-in for WorkManager's foreground info task.
package jobs;

public interface ForegroundJob extends Runnable {
}
