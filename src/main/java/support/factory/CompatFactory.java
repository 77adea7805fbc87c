package support.factory;

import android.content.Context;

import provider.ContextProvider;

import java.util.LinkedHashSet;

import errors.ConstructionException;
import errors.FallbackEncoder;

public final class CompatFactory {
    /**
     * Wraps the provider's ConstructionException in FallbackEncoder, so callers handle only that
     * one checked type.
     */
    public static ContextProvider create(Context context, Object options, LinkedHashSet entries) throws FallbackEncoder {
        try {
            return new ContextProvider(context, options, entries);
        }
        catch (ConstructionException cause) {
            throw new FallbackEncoder(cause);
        }
    }
}
