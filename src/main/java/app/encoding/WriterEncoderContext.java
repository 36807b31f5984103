/*
 * Turns an object graph into JSON text through mutual recursion: write chooses a value encoder,
 * else an object encoder, else the fallback, and wraps object output in braces; the object encoder
 * calls add once per field, and add writes the quoted name and a colon and then calls write for
 * the value. The firstField flag is the only state shared through this recursion, so it is saved
 * and restored around each nested object. Value encoders write through addString and addBoolean,
 * and finish flushes the writer at the end.
 */
package app.encoding;

import androidx.annotation.NonNull;

import app.encoders.ObjectEncoder;
import app.encoders.ObjectEncoderContext;
import app.encoders.ValueEncoder;
import app.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes JSON to a Writer: a value encoder gives a JSON value, an object encoder a JSON object of
 * the fields it adds. Encoders are looked up by the object's exact class; a type with neither goes
 * to the fallback encoder.
 */
final class WriterEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
    private final Writer writer;
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    private final ObjectEncoder<Object> fallbackEncoder;
    private final boolean ignoreNullValues;
    /**
     * True until the object being written has its first field, so that fields are comma-separated.
     */
    private boolean firstField = true;

    WriterEncoderContext(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders,
                         Map<Class<?>, ValueEncoder<?>> valueEncoders, ObjectEncoder<Object> fallbackEncoder,
                         boolean ignoreNullValues) {
        this.writer = writer;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /**
     * Writes one value.
     */
    @SuppressWarnings("unchecked")
    WriterEncoderContext write(Object obj, boolean inline) throws IOException {
        // Writes the JSON null literal; add reaches this only when ignoreNullValues is off.
        if (obj == null) {
            writer.write("null");
            return this;
        }
        // Value encoders are checked first, so a class registered with both kinds is written as a
        // plain value; lookup uses the exact class, so a subclass does not pick up its parent's
        // encoder.
        ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(obj.getClass());
        if (valueEncoder != null) {
            valueEncoder.encode(obj, this);
            return this;
        }
        ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(obj.getClass());
        if (objectEncoder == null) objectEncoder = fallbackEncoder;
        // A nested object starts its own comma sequence and then gets the outer state back: after
        // outer field "a" the flag is false, the inner object resets it to true, and on return
        // field "b" still gets its leading comma.
        boolean outerFirstField = firstField;
        firstField = true;
        writer.write('{');
        objectEncoder.encode(obj, this);
        writer.write('}');
        firstField = outerFirstField;
        return this;
    }

    @NonNull
    @Override
    public ObjectEncoderContext add(@NonNull String name, Object value) throws IOException {
        // A dropped null field writes neither a name nor a comma, so firstField stays as it was.
        if (value == null && ignoreNullValues) return this;
        if (!firstField) writer.write(',');
        firstField = false;
        // The field name gets the same quoting and escaping as a string value.
        addString(name);
        writer.write(':');
        return write(value, false);
    }

    @NonNull
    @Override
    public ValueEncoderContext addString(@NonNull String value) throws IOException {
        writer.write('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': writer.write("\\\""); break;
                case '\\': writer.write("\\\\"); break;
                case '\n': writer.write("\\n"); break;
                case '\r': writer.write("\\r"); break;
                case '\t': writer.write("\\t"); break;
                default:
                    if (c < 0x20) writer.write(String.format("\\u%04x", (int) c));
                    else writer.write(c);
            }
        }
        writer.write('"');
        return this;
    }

    @NonNull
    @Override
    public ValueEncoderContext addBoolean(boolean value) throws IOException {
        writer.write(String.valueOf(value));
        return this;
    }

    /**
     * Only flushes; the writer is left open.
     */
    void finish() throws IOException {
        writer.flush();
    }
}
