package app.encoders;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encodes an object as a single value, written through the context.
 */
public interface ValueEncoder<T> {
    /**
     * Writes one value; writing none or two would leave invalid JSON.
     */
    void encode(@NonNull T obj, @NonNull ValueEncoderContext context) throws IOException;
}
