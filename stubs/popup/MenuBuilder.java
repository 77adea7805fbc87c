// Stand-in for the support library's menu model: an ordered list of item titles.
package popup;

import android.content.Context;

import java.util.ArrayList;

public class MenuBuilder {
    public final Context context;
    public final ArrayList<CharSequence> titles = new ArrayList<>();

    public MenuBuilder(Context context) {
        this.context = context;
    }

    /**
     * Returns this; the real add returns a MenuItem.
     */
    public MenuBuilder add(CharSequence title) {
        titles.add(title);
        return this;
    }
}
