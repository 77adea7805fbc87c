// Stand-in for the compat library's base type of accessibility action arguments.
package app.carrier.util;

public abstract class ActionArguments {
}
