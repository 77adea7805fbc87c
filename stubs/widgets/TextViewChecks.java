// Stand-in for the text-input library's check whether a dropdown field takes typed input.
package widgets;

import android.widget.EditText;

public abstract class TextViewChecks {
    public static boolean isEditable(EditText editText) {
        return editText.getInputType() != 0;
    }
}
