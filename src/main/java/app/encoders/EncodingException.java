package app.encoders;

/**
 * Thrown when an object can't be encoded, such as a type with no registered encoder.
 */
public class EncodingException extends RuntimeException {
    /**
     * Unchecked, so it can pass through encoder methods that declare only IOException.
     */
    public EncodingException(String message) {
        super(message);
    }
}
