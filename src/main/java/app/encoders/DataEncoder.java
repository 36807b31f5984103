package app.encoders;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes an object to a Writer in the encoder's format.
 */
public interface DataEncoder {
    /**
     * Writes the whole object; failures of the writer pass through as IOException.
     */
    void encode(@NonNull Object obj, @NonNull Writer writer) throws IOException;
}
