package work.constraints;

import work.Logger;

import runtime.Intrinsics;

public abstract class ConstraintTrackerTag {

    public static final String TAG = Logger.tagFor("ConstraintTracker");

    static {
        Intrinsics.checkNotNullExpressionValue(TAG, "tagWithPrefix(\"ConstraintTracker\")");
    }
}
