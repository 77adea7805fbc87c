// Stand-in for emoji2's font provider lookup (no provider on this device).
package helpers;

import android.content.Context;

import font.EmojiFontResult;

public final class FontProviderUtil {
    public static EmojiFontResult resolveFont(Context context) {
        return null;
    }
}
