// Stand-in for a task that may throw.
package tasks;

public interface ThrowingTask {
    void run() throws Exception;
}
