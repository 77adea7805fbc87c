/*
 * An abstract ActionArguments type with no members, used as the argument class for the
 * scroll-to-position action.
 */
package compat.accessibility;

import app.carrier.util.ActionArguments;

public abstract class ScrollToPositionAction extends ActionArguments {
}
