// Stand-in for the encoders library's unchecked encoding error.
package encoding;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
