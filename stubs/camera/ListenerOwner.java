// Stand-in for CameraX's camera state listener owner.
package camera;

import android.util.ArrayMap;

import java.util.HashSet;

public class ListenerOwner {
    public final Registry registry = new Registry();

    public static final class Registry {
        public final HashSet listeners = new HashSet();
        public final ArrayMap executors = new ArrayMap();
    }
}
