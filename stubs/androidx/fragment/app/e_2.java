// Stand-in for androidx.fragment's animation info.
package androidx.fragment.app;

public class e_2 extends f {
}
