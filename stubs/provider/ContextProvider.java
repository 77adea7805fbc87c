// Stand-in for the library component that the compat factory builds from a context, options and entries.
package provider;

import android.content.Context;

import java.util.LinkedHashSet;

import errors.ConstructionException;

public final class ContextProvider {
    public final Context context;
    public final Object options;
    public final LinkedHashSet entries;

    public ContextProvider(Context context, Object options, LinkedHashSet entries) throws ConstructionException {
        if (context == null) {
            throw new ConstructionException("No context");
        }
        this.context = context.getApplicationContext();
        this.options = options;
        this.entries = entries;
    }
}
