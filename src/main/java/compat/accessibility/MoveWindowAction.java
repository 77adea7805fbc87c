/*
 * An abstract ActionArguments type with no members, used as the argument class for the move-window
 * action.
 */
package compat.accessibility;

import app.carrier.util.ActionArguments;

public abstract class MoveWindowAction extends ActionArguments {
}
