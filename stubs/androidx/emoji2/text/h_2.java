// Stand-in for emoji2's metadata loader.
package androidx.emoji2.text;

public class h_2 {
    public j_2 callback;

    public void a(j_2 callback) {
        this.callback = callback;
    }
}
