// Stand-in for ML Kit's barcode source (kind 0: primary data, else secondary).
package codes;

public final class CodeSource {
    public final int kind;
    public final Object data;

    public CodeSource(int kind, Object data) {
        this.kind = kind;
        this.data = data;
    }
}
