// Stand-in for ML Kit's second barcode data holder.
package common;

public final class SecondaryCodeData {
    public final String rawValue;

    public SecondaryCodeData(String rawValue) {
        this.rawValue = rawValue;
    }
}
