// Stand-in for the Kotlin collection helper that copies a collection into a list.
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class CollectionsKt {
    public static List toList(Collection collection) {
        return new ArrayList(collection);
    }
}
