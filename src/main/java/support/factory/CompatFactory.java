package support.factory;

import android.content.Context;

import provider.ContextProvider;

import java.util.LinkedHashSet;

import errors.ConstructionException;
import errors.WrappedConstructionException;

public final class CompatFactory {
    /**
     * Wraps the provider's ConstructionException in WrappedConstructionException, so callers handle
     * only that one checked type.
     */
    public static ContextProvider create(Context context, Object options, LinkedHashSet entries) throws WrappedConstructionException {
        try {
            return new ContextProvider(context, options, entries);
        }
        catch (ConstructionException cause) {
            throw new WrappedConstructionException(cause);
        }
    }
}
