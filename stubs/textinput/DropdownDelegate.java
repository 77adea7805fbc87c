// Stand-in for the text-input library's dropdown end-icon delegate: the field and its end icon.
package textinput;

import android.view.View;
import android.widget.AutoCompleteTextView;

public class DropdownDelegate {
    public AutoCompleteTextView autoCompleteTextView;
    public View endIconView;

    public DropdownDelegate(AutoCompleteTextView autoCompleteTextView, View endIconView) {
        this.autoCompleteTextView = autoCompleteTextView;
        this.endIconView = endIconView;
    }
}
