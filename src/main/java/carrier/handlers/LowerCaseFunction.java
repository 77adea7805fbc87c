/*
 * Casts the argument to String and lower-cases it using the default locale.
 */
package carrier.handlers;

import java.util.function.Function;

final public class LowerCaseFunction implements Function {
    @Override
    public Object apply(Object o) {
        String lowerCaseString = ((String)o).toLowerCase();
        return lowerCaseString;
    }
}
