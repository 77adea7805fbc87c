package bindings;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a screen's root and its views in layout order; kind tells which layout they come from.
 */
public final class ViewGroupBinding {
    public final ViewGroup root;
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    public final View fifthView;
    public final View sixthView;
    public final int kind;

    public ViewGroupBinding(ViewGroup root, View firstView, View secondView, View thirdView, View fourthView, View fifthView, View sixthView, int kind) {
        this.root = root;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
        this.kind = kind;
    }
}
