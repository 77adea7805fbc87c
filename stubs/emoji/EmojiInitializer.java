// Stand-in for emoji2's EmojiCompatInitializer loader.
package emoji;

import android.content.Context;

public class EmojiInitializer {
    public Context context;
}
