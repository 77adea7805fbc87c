// Stand-in for a library event dispatcher.
package common;

import app.capture.EventKey;

import java.util.Map;

public interface EventDispatcher {
    void dispatch(EventKey key, Map.Entry entry);
}
