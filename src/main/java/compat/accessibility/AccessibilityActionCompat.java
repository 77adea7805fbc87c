/*
 * The static initializer builds one wrapper per standard action: legacy ones from bit-flag ids and
 * newer ones from android.R.id ids with SDK-gated platform constants. Only eight are kept in
 * public constants, and the rest are created and dropped. Each wrapper holds a platform
 * AccessibilityAction, either the one supplied or one built from the id and label. getId2 reads
 * the id back from that platform object, while toString names the action from actionId through
 * NodeInfoWrapper.actionName.
 */
package compat.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Wraps a platform AccessibilityAction with its id, an optional argument class and a command.
 * Equality and hash use only the wrapped platform action.
 */
public final class AccessibilityActionCompat {
    public static final AccessibilityActionCompat ACTION_CLICK;
    public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
    public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
    public static final AccessibilityActionCompat ACTION_EXPAND;
    public static final AccessibilityActionCompat ACTION_COLLAPSE;
    public static final AccessibilityActionCompat ACTION_DISMISS;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
    /**
     * Kept separately from the platform action's id: toString uses this value and getId2 uses the
     * platform one.
     */
    public final int actionId;
    /**
     * The argument type the action expects, such as GranularityAction for 0x100, or null for
     * actions without arguments.
     */
    public final Class commandClass;
    /**
     * Every instance created in this class passes null here.
     */
    public final AccessibilityViewCommand command;
    /**
     * Typed as Object, but the constructor always fills it, building a fresh AccessibilityAction
     * when none is supplied.
     */
    public final Object platformAction;

    static {
        // Legacy ids are single bits, for example 16 for click and 0x1000 for scroll forward.
        // Instances not assigned to a constant are built and discarded.
        new AccessibilityActionCompat(1);
        new AccessibilityActionCompat(2);
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        ACTION_CLICK = new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(0x80);
        // Ids 0x100 and 0x200 take GranularityAction arguments, and 0x400 and 0x800 take
        // HtmlGranularityAction arguments.
        new AccessibilityActionCompat(0x100, GranularityAction.class);
        new AccessibilityActionCompat(0x200, GranularityAction.class);
        new AccessibilityActionCompat(0x400, HtmlGranularityAction.class);
        new AccessibilityActionCompat(0x800, HtmlGranularityAction.class);
        ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(0x1000);
        ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(0x2000);
        new AccessibilityActionCompat(0x4000);
        new AccessibilityActionCompat(0x8000);
        new AccessibilityActionCompat(0x10000);
        new AccessibilityActionCompat(0x20000, SetSelectionAction.class);
        ACTION_EXPAND = new AccessibilityActionCompat(0x40000);
        ACTION_COLLAPSE = new AccessibilityActionCompat(0x80000);
        ACTION_DISMISS = new AccessibilityActionCompat(0x100000);
        // 2097152 is 0x200000, the next bit after 0x100000, and this action takes SetTextAction
        // arguments.
        new AccessibilityActionCompat(2097152, SetTextAction.class);

        // Read once for all the version gates below.
        int sdk = Build.VERSION.SDK_INT;
        // These platform constants are used without a version gate, and their ids come from
        // android.R.id.
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN, android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION, android.R.id.accessibilityActionScrollToPosition, null, null,ScrollToPositionAction.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP, android.R.id.accessibilityActionScrollUp, null, null,null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT, android.R.id.accessibilityActionScrollLeft, null, null,null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN, android.R.id.accessibilityActionScrollDown, null, null,null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT, android.R.id.accessibilityActionScrollRight, null, null,null);

        // Platform actions that are only available on newer SDKs fall back to a new action built from the id.
        AccessibilityNodeInfo.AccessibilityAction noAction = null;
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null, android.R.id.accessibilityActionPageUp, null, null,null);
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null, android.R.id.accessibilityActionPageDown, null, null,null);
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null, android.R.id.accessibilityActionPageLeft, null, null,null);
        new AccessibilityActionCompat(sdk >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null, android.R.id.accessibilityActionPageRight, null, null,null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK, android.R.id.accessibilityActionContextClick, null, null,null);
        new AccessibilityActionCompat(AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS, android.R.id.accessibilityActionSetProgress, null, null,SetProgressAction.class);
        // Each gate matches the platform level of its constant: 26 for move window, 28 for
        // tooltips, 30 for press-and-hold and IME enter, 32 for drag, and 33 for text suggestions.
        new AccessibilityActionCompat(sdk >= 26 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null, android.R.id.accessibilityActionMoveWindow, null, null,MoveWindowAction.class);
        new AccessibilityActionCompat(sdk >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null, android.R.id.accessibilityActionShowTooltip, null, null,null);
        new AccessibilityActionCompat(sdk >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null, android.R.id.accessibilityActionHideTooltip, null, null,null);
        new AccessibilityActionCompat(sdk >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null, android.R.id.accessibilityActionPressAndHold, null, null,null);
        new AccessibilityActionCompat(sdk >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null, android.R.id.accessibilityActionImeEnter, null, null,null);
        new AccessibilityActionCompat(sdk >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null, android.R.id.accessibilityActionDragStart, null, null,null);
        new AccessibilityActionCompat(sdk >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null, android.R.id.accessibilityActionDragDrop, null, null,null);
        new AccessibilityActionCompat(sdk >= 32 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null, android.R.id.accessibilityActionDragCancel, null, null,null);
        new AccessibilityActionCompat(sdk >= 33 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null, android.R.id.accessibilityActionShowTextSuggestions, null, null,null);
        // Below SDK 34 this passes noAction, which is null, so the constructor builds the action
        // from the android.R.id id with a null label.
        new AccessibilityActionCompat(sdk >= 34 ? ScrollActions.scrollInDirection() : noAction, android.R.id.accessibilityActionScrollInDirection,null, null, null);
    }

    /**
     * Used for legacy ids: no platform action, label, command or argument class.
     */
    public AccessibilityActionCompat(int actionId) {
        this(null, actionId, null, null, null);
    }

    public AccessibilityActionCompat(int actionId, Class commandClass) {
        this(null, actionId, null, null, commandClass);
    }


    /**
     * A supplied platformAction is used as-is and is not checked against actionId. When none is
     * supplied, label may be null.
     */
    public AccessibilityActionCompat(Object platformAction, int actionId, String label, AccessibilityViewCommand command, Class commandClass) {
        super();

        this.actionId = actionId;
        this.command = command;
        if (platformAction == null) {
            this.platformAction = new AccessibilityNodeInfo.AccessibilityAction(this.actionId, label);
        } else {
            this.platformAction = platformAction;
        }

        this.commandClass = commandClass;
    }

    /**
     * The cast assumes platformAction is an AccessibilityNodeInfo.AccessibilityAction, and
     * anything else throws ClassCastException.
     */
    public int getId2() {
        return ((AccessibilityNodeInfo.AccessibilityAction)this.platformAction).getId();
    }

    /**
     * Two wrappers are equal when their platform actions are equal. actionId, command and
     * commandClass are ignored.
     */
    public boolean equals(Object other) {
        boolean result = false;
        if(other == null) {
            return result;
        }

        if(!(other instanceof AccessibilityActionCompat)) {
            return result;
        }

        // Two null platform actions count as equal, which matches hashCode returning 0 for null.
        if(this.platformAction == null) {
            if(((AccessibilityActionCompat)other).platformAction != null) {
                return result;
            }
        }
        else if(!this.platformAction.equals(((AccessibilityActionCompat)other).platformAction)) {
            return result;
        }

        return true;
    }

    public int hashCode() {
        int hash = this.platformAction != null ? this.platformAction.hashCode() : 0;
        return hash;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        // When actionId has no known name, a non-null label is used instead. For example, an
        // unnamed id labelled "Share" prints "AccessibilityActionCompat: Share".
        String name = NodeInfoWrapper.actionName(this.actionId);
        if(name.equals("ACTION_UNKNOWN") && ((AccessibilityNodeInfo.AccessibilityAction)this.platformAction).getLabel() != null) {
            name = ((AccessibilityNodeInfo.AccessibilityAction)this.platformAction).getLabel().toString();
        }

        builder.append(name);
        return builder.toString();
    }
}
