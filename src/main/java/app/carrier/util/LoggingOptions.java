/*
 * Immutable value pair of a library name and an event type number, with equals, hashCode and
 * toString built from both fields.
 */
package app.carrier.util;

public final class LoggingOptions
{
    public final String libraryName;
    public final int firelogEventType;
    
    public LoggingOptions(final String libraryName, final int firelogEventType) {
        this.libraryName = libraryName;
        this.firelogEventType = firelogEventType;
    }
    
    @Override
    public final boolean equals(final Object o) {
        return o == this || (o instanceof LoggingOptions && this.libraryName.equals(((LoggingOptions)o).libraryName) && this.firelogEventType == ((LoggingOptions)o).firelogEventType);
    }
    
    @Override
    public final int hashCode() {
        // Mixes the same two fields that equals compares, so equal options share a hash;
        // libraryName must be non-null, or both this and equals throw.
        return ((this.libraryName.hashCode() ^ 0xF4243) * 1000003 ^ 0x4CF) * 1000003 ^ this.firelogEventType;
    }
    
    @Override
    public final String toString() {
        return "MLKitLoggingOptions{libraryName=" + this.libraryName + ", enableFirelog=true, firelogEventType=" + this.firelogEventType + "}";
    }
}
