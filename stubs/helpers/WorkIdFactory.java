// Stand-in for WorkManager's WorkSpec id helper.
package helpers;

import common.WorkId;

public final class WorkIdFactory {
    public static WorkId create(String id) {
        return new WorkId(id);
    }
}
