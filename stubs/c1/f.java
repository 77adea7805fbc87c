// Stand-in for WorkManager's constraint tracker with its current value.
package c1;

public class f {
    public Object e;
}
