package app.encoders;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Where a ValueEncoder writes the value it encodes.
 */
public interface ValueEncoderContext {
    /**
     * Writes the value quoted and escaped as a JSON string.
     */
    @NonNull
    ValueEncoderContext addString(@NonNull String value) throws IOException;

    @NonNull
    ValueEncoderContext addBoolean(boolean value) throws IOException;
}
