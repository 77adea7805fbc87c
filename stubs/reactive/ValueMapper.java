// Stands in for RxJava's Function.
package reactive;

public interface ValueMapper {
    Object mapValue(Object value) throws Exception;
}
