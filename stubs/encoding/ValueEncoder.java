// Stand-in for the encoders library's encoder of single values, writing into a value context.
package encoding;

public interface ValueEncoder extends Encoder {
}
