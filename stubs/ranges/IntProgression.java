// Stand-in for the Kotlin int progression: first, the last element actually reached, and step.
package ranges;

import app.carrier.util.ProgressionUtil;

public class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int end, int step) {
        this.first = first;
        this.last = ProgressionUtil.lastElement(first, end, step);
        this.step = step;
    }

    @Override
    public String toString() {
        return step > 0 ? first + ".." + last + " step " + step : first + " downTo " + last + " step " + -step;
    }
}
