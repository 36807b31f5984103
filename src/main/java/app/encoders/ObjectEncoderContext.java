package app.encoders;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Where an ObjectEncoder adds the fields of the object it encodes.
 */
public interface ObjectEncoderContext {
    /**
     * Returns the context so calls can be chained; a null value may be skipped.
     */
    @NonNull
    ObjectEncoderContext add(@NonNull String name, Object value) throws IOException;
}
