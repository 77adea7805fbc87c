// Stand-in for androidx.tracing's section name truncation (127 characters at most).
package common;

public final class TraceNames {
    public static String sectionName(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
