// Stand-in for WorkManager's logger under the renamed package: tags and output go through androidx.work.Logger.
package work;

public abstract class Logger {
    public static String tagFor(String tag) {
        return androidx.work.Logger.tagWithPrefix(tag);
    }

    public static androidx.work.Logger get() {
        return androidx.work.Logger.get();
    }
}
