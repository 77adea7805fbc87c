// Stand-in for the consumer of ML Kit analyzer results.
package callbacks;

public interface ResultListener {
    void onScanResult(Object result);
}
