package app.encoding;

import androidx.annotation.NonNull;

import app.config.Configurator;
import app.config.EncoderConfig;
import app.encoders.DataEncoder;
import app.encoders.EncodingException;
import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;
import app.encoders.ValueEncoder;
import app.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Builder for a DataEncoder that looks up encoders by exact class. String, Boolean and Date are
 * registered up front, and any type with no entry goes to the fallback encoder, which throws by
 * default.
 */
public final class ObjectEncoderBuilder implements EncoderConfig<ObjectEncoderBuilder> {
    /**
     * Throws an exception to inform user that the object he is trying to serialize is not supported.
     */
    private static final ObjectEncoder<Object> unsupportedTypeEncoder =
            (obj, context) -> encodeUnsupported(obj, context);

    /**
     * Writes a String to the output
     */
    private static final ValueEncoder<String> stringEncoder = (s, context) -> encodeString(s, context);

    /**
     * Writes a Boolean to the output
     */
    private static final ValueEncoder<Boolean> booleanEncoder = (b, context) -> encodeBoolean(b, context);

    /**
     * Writes a Date to the output as a UTC timestamp string
     */
    private static final DateEncoder dateEncoder = new DateEncoder();


    /**
     * A class lives in at most one of these two maps. Each register method removes the class from
     * the other map, so the last registration for a class wins.
     */
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<Class<?>, ObjectEncoder<?>>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<Class<?>, ValueEncoder<?>>();
    /**
     * Used when neither map has the object's exact class. By default this fails the whole encode
     * with an EncodingException.
     */
    private ObjectEncoder<Object> fallbackEncoder = unsupportedTypeEncoder;
    private boolean ignoreNullValues = false;

    /**
     * Because these are registered in the constructor, a later registerEncoder or
     * registerValueEncoder call for String, Boolean or Date replaces the built-in one.
     */
    public ObjectEncoderBuilder() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    /**
     * unsupportedTypeEncoder implementation.
     */
    private static void encodeUnsupported(Object obj, ObjectEncoderContext context) {
        // Only the class name goes into the message, not the object, so encoding the error never
        // tries to format the value itself.
        throw new EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }

    /**
     * stringEncoder implementation.
     */
    private static void encodeString(String s, ValueEncoderContext context)
            throws IOException {
        context.addString(s);
    }

    /**
     * booleanEncoder implementation.
     */
    private static void encodeBoolean(Boolean b, ValueEncoderContext context)
            throws IOException {
        context.addBoolean(b);
    }

    @NonNull
    public DataEncoder createStreamEncoder() {
        return new DataEncoder() {
            @Override
            public void encode(@NonNull Object o, @NonNull Writer writer)
                    throws IOException {
                // The context is built on each encode call from the builder's live maps and flags.
                // Registrations made after createStreamEncoder therefore still affect later encode
                // calls.
                WriterEncoderContext encoder = new WriterEncoderContext(writer, objectEncoders, valueEncoders,
                        fallbackEncoder, ignoreNullValues);
                encoder.write(o, false);
                // finish runs only when write returns normally. If write throws, finish is
                // skipped.
                encoder.finish();
            }
        };
    }

    @NonNull
    public ObjectEncoderBuilder setIgnoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    /**
     * Registers a encoder for user defined types
     */
    @Override
    @NonNull
    public <T> ObjectEncoderBuilder registerEncoder(@NonNull Class<T> clazz, @NonNull ObjectEncoder<? super T> encoder) {
        // The encoder is stored under the exact class given, so subclasses of clazz do not match
        // this entry.
        objectEncoders.put(clazz, encoder);
        // If encoder was set before we need to remove the valueEncoder for same class
        valueEncoders.remove(clazz);
        return this;
    }

    /**
     * Registers a basic value encoder
     */
    @NonNull
    public <T> ObjectEncoderBuilder registerValueEncoder(@NonNull Class<T> clazz, @NonNull ValueEncoder<? super T> encoder) {
        // The class is removed from objectEncoders so that a type never has both kinds of encoder
        // at the same time.
        valueEncoders.put(clazz, encoder);
        // If encoder was set before we need to remove the objectEncoder for same class
        objectEncoders.remove(clazz);
        return this;
    }

    /**
     * Adds configuration to the ObjectEncoder
     */
    @NonNull
    public ObjectEncoderBuilder configure(@NonNull Configurator configurator) {
        // The configurator receives this builder and may register encoders or override the
        // defaults.
        configurator.configure(this);
        return this;
    }

    /**
     * Decorates a Date encoder to map Date to String format of ISO-8601
     */
    private static final class DateEncoder implements ValueEncoder<Date> {
        /**
         * SimpleDateFormat is not thread-safe, and this one instance is shared by every encoder.
         * For example, Date(0) formats as 1970-01-01T00:00:00.000Z.
         */
        private static final DateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

        static {
            // Must be UTC so that the literal 'Z' suffix in the pattern matches the actual offset
            // of the formatted time.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(@NonNull Date date, @NonNull ValueEncoderContext context) throws IOException {
            context.addString(dateFormat.format(date));
        }
    }
}
