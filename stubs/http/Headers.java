// Stand-in for the HTTP client's header list: validated names and values, alternating.
package http;

public final class Headers {
    public final String[] namesAndValues;

    public Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }
}
