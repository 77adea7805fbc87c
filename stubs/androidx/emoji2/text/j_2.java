// Stand-in for emoji2's loader callback.
package androidx.emoji2.text;

import helpers.EmojiCallback;

import java.util.concurrent.ThreadPoolExecutor;

public class j_2 {
    public final EmojiCallback callback;
    public final ThreadPoolExecutor executor;

    public j_2(EmojiCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
