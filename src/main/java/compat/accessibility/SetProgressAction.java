/*
 * An abstract ActionArguments type with no members, used as the argument class for the
 * set-progress action.
 */
package compat.accessibility;

import app.carrier.util.ActionArguments;

public abstract class SetProgressAction extends ActionArguments {
}
