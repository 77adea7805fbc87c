// Stand-in for emoji2's font request loader.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class FontRequestMetadataLoader extends MetadataRepoLoader {
    public final Object lock = new Object();
    public Executor executor;
}
