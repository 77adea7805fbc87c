// Stand-in for emoji2's metadata load callback.
package helpers;

public interface EmojiCallback {
    void onFailure(Throwable error);
}
