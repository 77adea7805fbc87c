// Stand-in for the compat library's accessibility view command type; the action wrapper only stores it.
package compat.accessibility;

public interface AccessibilityViewCommand {
}
