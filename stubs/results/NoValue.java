// Stand-in for Kotlin's Unit.
package results;

public final class NoValue {
    public static final NoValue INSTANCE = new NoValue();
}
