/*
 * An abstract ActionArguments type with no members, used as the argument class for actions 0x100
 * and 0x200.
 */
package compat.accessibility;

import app.carrier.util.ActionArguments;

public abstract class GranularityAction extends ActionArguments {
}
