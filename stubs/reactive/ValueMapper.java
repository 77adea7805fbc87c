// Stands in for RxJava's Function, as the decompiled code names it.
package reactive;

public interface ValueMapper {
    Object mapValue(Object value) throws Exception;
}
