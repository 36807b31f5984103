package app.config;

import androidx.annotation.NonNull;

import app.encoders.ObjectEncoder;

/**
 * Takes the encoders for user defined types.
 */
public interface EncoderConfig<T extends EncoderConfig<T>> {
    /**
     * Returns the config itself, typed as T, so that registrations can be chained.
     */
    @NonNull
    <U> T registerEncoder(@NonNull Class<U> clazz, @NonNull ObjectEncoder<? super U> encoder);
}
