/*
 * Reacts to touch-exploration changes for a dropdown text field. When the field's text view is set
 * and not editable, it marks the end icon as not important for accessibility (2) while exploration
 * is on, and as important (1) while it is off.
 */
package compat.accessibility;

import widgets.TextViewChecks;

import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import textinput.DropdownDelegate;
import textinput.TextFieldBinding;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final TextFieldBinding owner;

    public TouchExplorationListener(TextFieldBinding owner) {
        this.owner = owner;
    }

    /**
     * Listeners are equal, and hash alike, exactly when their owners are equal, so two listeners
     * for the same field count as one.
     */
    public final boolean equals(Object that) {
        if(this == that) {
            return true;
        }

        if(!(that instanceof TouchExplorationListener)) {
            return false;
        }

        return this.owner.equals(((TouchExplorationListener)that).owner);
    }

    public final int hashCode() {
        return this.owner.hashCode();
    }

    public final void onTouchExplorationStateChanged(boolean enabled) {
        // Assumes the owner's delegate is a DropdownDelegate; any other delegate throws
        // ClassCastException.
        DropdownDelegate dropdown = (DropdownDelegate)this.owner.delegate;
        AutoCompleteTextView textView = dropdown.autoCompleteTextView;
        // Nothing changes when the text view is not set yet or when it is editable.
        if(textView != null && !TextViewChecks.isEditable(textView)) {
            int importance = enabled ? 2 : 1;
            dropdown.endIconView.setImportantForAccessibility(importance);
        }
    }
}
