// Stand-in for a value supplier that may throw.
package values;

import runtime.ValueSource;

public class ValueSourceImpl implements ValueSource {
    public Object result;

    @Override
    public Object value() {
        return result;
    }
}
