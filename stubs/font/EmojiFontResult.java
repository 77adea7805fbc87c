// Stand-in for emoji2's font lookup result.
package font;

public class EmojiFontResult {
    public Object loader;
}
