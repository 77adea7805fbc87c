// Stand-in for the Kotlin int range, a progression of step 1 shown as first..last.
package ranges;

public final class IntRange extends IntProgression {
    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
