// Stand-in for WorkManager's SystemAlarmDispatcher.
package alarm;

import work.WorkLauncher;

public class CommandHandler {
    public WorkLauncher launcher;
}
