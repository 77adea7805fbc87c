// Stand-in for WorkManager's StartStopToken.
package processing;

public class StartRequest {
}
