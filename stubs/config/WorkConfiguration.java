// Stand-in for WorkManager's Configuration as its scheduler helper takes it.
package config;

public class WorkConfiguration {
}
