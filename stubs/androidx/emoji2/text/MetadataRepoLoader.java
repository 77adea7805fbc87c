// Stand-in for emoji2's metadata loader.
package androidx.emoji2.text;

public class MetadataRepoLoader {
    public MetadataRepoLoaderCallback callback;

    public void load(MetadataRepoLoaderCallback callback) {
        // Keeps the callback and never calls it, so no metadata ever loads.
        this.callback = callback;
    }
}
