/*
 * An abstract ActionArguments type with no members, used as the argument class for actions 0x400
 * and 0x800.
 */
package compat.accessibility;

import app.carrier.util.ActionArguments;

public abstract class HtmlGranularityAction extends ActionArguments {
}
