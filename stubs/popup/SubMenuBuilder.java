// Stand-in for the support library's submenu model.
package popup;

import android.content.Context;

/**
 * Has no parent menu here.
 */
public class SubMenuBuilder extends MenuBuilder {
    public SubMenuBuilder(Context context) {
        super(context);
    }
}
