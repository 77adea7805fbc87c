package app.carrier.util;

import android.view.View;

import runtime.Intrinsics;

public abstract class ViewExtensionsKt {
    public static final void setViewOwner(View view, androidx.activity.ViewTreeOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // Stores the owner under a fixed tag id on the view, and a second call replaces the first.
        view.setTag(2131231263, owner);
    }
}
