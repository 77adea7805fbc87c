/*
 * Groups a screen's views so code reaches them as fields instead of looking each one up by id.
 */
package bindings;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a screen's root and its views in layout order; kind tells which layout they come from.
 */
public final class ViewGroupBinding {
    public final ViewGroup root;
    public final View buttonSwitch;
    public final View buttonDownload;
    public final View buttonScan;
    public final View editIccid;
    public final View editActivationCode;
    public final View textLog;
    /**
     * The views are typed as plain View, so callers cast to the widget they need and use kind to
     * know which layout built them.
     */
    public final int kind;

    /**
     * Stores the references as given; nothing is checked, so a null passed in stays null.
     */
    public ViewGroupBinding(ViewGroup root, View buttonSwitch, View buttonDownload, View buttonScan, View editIccid, View editActivationCode, View textLog, int kind) {
        this.root = root;
        this.buttonSwitch = buttonSwitch;
        this.buttonDownload = buttonDownload;
        this.buttonScan = buttonScan;
        this.editIccid = editIccid;
        this.editActivationCode = editActivationCode;
        this.textLog = textLog;
        this.kind = kind;
    }
}
