// Stand-in for WorkManager's Processor.
package processing;

import work.StartOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Processor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final List executionListeners = new ArrayList();
    public final Map<String, Object> jobs = new HashMap<>();
    public final List<StartRequest> started = new ArrayList<>();

    public Object getJob(String id) {
        return jobs.get(id);
    }

    public void removeJob(String id) {
        jobs.remove(id);
    }

    /**
     * Only records the request; WorkManager's version starts a worker.
     */
    public void startWork(StartRequest request, StartOptions options) {
        started.add(request);
    }
}
