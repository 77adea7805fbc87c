// Stand-in for ML Kit's first barcode data holder.
package common;

public final class PrimaryCodeData {
    public final String rawValue;

    public PrimaryCodeData(String rawValue) {
        this.rawValue = rawValue;
    }
}
