package app.encoders;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Encodes an object as a set of named fields, added through the context.
 */
public interface ObjectEncoder<T> {
    /**
     * Adds each field with context.add; the context writes the enclosing braces.
     */
    void encode(@NonNull T obj, @NonNull ObjectEncoderContext context) throws IOException;
}
