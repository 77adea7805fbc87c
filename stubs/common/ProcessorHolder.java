// Stand-in for WorkManager's processor holder.
package common;

public class ProcessorHolder {
    public Object processor;
}
