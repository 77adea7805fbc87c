/*
 * Stores the owner in the view's tag under R.id.view_tree_owner; a null view fails the Kotlin
 * parameter check before anything is set.
 */
package app.carrier.util;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import com.albebex.wireless.carrierapp.R;

public abstract class ViewExtensionsKt {
    public static final void setViewOwner(View view, androidx.activity.ViewTreeOwner owner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(R.id.view_tree_owner, owner);
    }
}
