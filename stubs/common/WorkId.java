// Stand-in for WorkManager's work id.
package common;

public class WorkId {
    public final String id;

    public WorkId(String id) {
        this.id = id;
    }
}
