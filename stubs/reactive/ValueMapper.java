// Stand-in for a one-value mapping function (arch Function / Rx Function).
package reactive;

public interface ValueMapper {
    Object mapValue(Object value) throws Exception;
}
