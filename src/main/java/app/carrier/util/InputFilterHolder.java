/*
 * Abstract hook that lets a subclass transform an input filter array and react to changes in
 * enabled and visible state.
 */
package app.carrier.util;

import android.text.InputFilter;

public abstract class InputFilterHolder {
    public abstract InputFilter[] filterInputs(InputFilter[] filters);

    public abstract void setEnabledState(boolean enabled);

    public abstract void setVisibleState(boolean visible);
}
