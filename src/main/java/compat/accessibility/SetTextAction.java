/*
 * An abstract ActionArguments type with no members, used as the argument class for action
 * 0x200000.
 */
package compat.accessibility;

import app.carrier.util.ActionArguments;

public abstract class SetTextAction extends ActionArguments {
}
