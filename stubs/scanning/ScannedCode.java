// Stand-in for ML Kit's Barcode.
package scanning;

import codes.CodeSource;

public final class ScannedCode {
    public final CodeSource source;

    public ScannedCode(CodeSource source) {
        this.source = source;
    }
}
