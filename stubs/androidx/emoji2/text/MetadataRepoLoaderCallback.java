// Stand-in for emoji2's loader callback.
package androidx.emoji2.text;

import helpers.EmojiCallback;

import java.util.concurrent.ThreadPoolExecutor;

public class MetadataRepoLoaderCallback {
    public final EmojiCallback callback;
    public final ThreadPoolExecutor executor;

    public MetadataRepoLoaderCallback(EmojiCallback callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
