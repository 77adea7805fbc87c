// Stand-in for WorkManager's runtime extras.
package work;

public class StartOptions {
}
