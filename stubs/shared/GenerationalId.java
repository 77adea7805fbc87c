// Stand-in for WorkManager's WorkGenerationalId.
package shared;

public class GenerationalId {
    /**
     * Has no generation number, unlike WorkManager's.
     */
    public final String workSpecId;

    public GenerationalId(String workSpecId) {
        this.workSpecId = workSpecId;
    }
}
