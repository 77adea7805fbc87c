// Stand-in for emoji2's font request loader.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class o_2 extends h_2 {
    public final Object d = new Object();
    public Executor f;
}
