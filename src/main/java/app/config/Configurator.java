package app.config;

import androidx.annotation.NonNull;

/**
 * Registers a set of encoders on an encoder configuration in one step.
 */
public interface Configurator {
    /**
     * Called once with the config; each encoder is added through registerEncoder.
     */
    void configure(@NonNull EncoderConfig<?> config);
}
