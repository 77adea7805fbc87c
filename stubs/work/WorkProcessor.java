// Stand-in for WorkManager's Processor.
package work;

import java.util.ArrayList;

public class WorkProcessor {
    public final Object lock = new Object();
    public final ArrayList executionCallbacks = new ArrayList();
}
