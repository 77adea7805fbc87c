// Stand-in for WorkManager's WorkManagerImpl.
package work;

import java.util.HashSet;
import java.util.Set;

public class WorkManagerCore {
    public final Set<String> cancelled = new HashSet<>();
}
