/*
 * Checks the encoder that ObjectEncoderBuilder builds. A class registered with registerEncoder is
 * written as a JSON object from the name/value pairs its callback adds, in the order they are
 * added. Registered values inside it become nested objects, and setIgnoreNullValues drops members
 * whose value is null. Each test gets a fresh builder from builder() and turns one value into text
 * through encode(). The tests also check that an unregistered type fails with an EncodingException
 * naming its class, and that a later registration for the same class replaces the earlier one.
 */
package app.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.encoders.EncodingException;

import org.junit.Test;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;

public class ObjectEncoderBuilderTest {
    static class Couple {
        String name;
        Boolean happy;
        Date since;
        String note;
        Couple partner;

        Couple(String name, Boolean happy, Date since, String note, Couple partner) {
            this.name = name;
            this.happy = happy;
            this.since = since;
            this.note = note;
            this.partner = partner;
        }
    }

    private static ObjectEncoderBuilder builder() {
        return new ObjectEncoderBuilder().registerEncoder(Couple.class, (couple, context) -> {
            context.add("name", couple.name);
            context.add("happy", couple.happy);
            context.add("since", couple.since);
            context.add("note", couple.note);
            // partner is added only when it is set, so the inner Couple has no "partner" key at
            // all rather than a "partner":null member.
            if (couple.partner != null) context.add("partner", couple.partner);
        });
    }

    private static String encode(ObjectEncoderBuilder builder, Object value) throws IOException {
        StringWriter writer = new StringWriter();
        // A new stream encoder is created for each call and writes into a StringWriter, whose text
        // is returned.
        builder.createStreamEncoder().encode(value, writer);
        return writer.toString();
    }

    @Test
    public void aRegisteredClassBecomesAJsonObject() throws IOException {
        // The name holds a quote and a newline, which the expected text shows escaped as \" and
        // \n. Date(0) and Date(1000) come out as UTC ISO-8601 strings one second apart, with
        // milliseconds.
        Couple couple = new Couple("A\"da\n", true, new Date(0), null, new Couple("Bo", false, new Date(1000), null, null));
        assertEquals("{\"name\":\"A\\\"da\\n\",\"happy\":true,\"since\":\"1970-01-01T00:00:00.000Z\",\"note\":null,"
                + "\"partner\":{\"name\":\"Bo\",\"happy\":false,\"since\":\"1970-01-01T00:00:01.000Z\",\"note\":null}}",
                encode(builder(), couple));
        // With null values ignored, the null note is left out, and partner is never added because
        // it is null, so only three members remain.
        assertEquals("{\"name\":\"Ada\",\"happy\":true,\"since\":\"1970-01-01T00:00:00.000Z\"}",
                encode(builder().setIgnoreNullValues(true), new Couple("Ada", true, new Date(0), null, null)));
    }

    @Test
    public void anUnregisteredTypeThrowsNamingTheClass() throws IOException {
        try {
            encode(builder(), 7);
            fail();
        } catch (EncodingException e) {
            // Only the class name is required in the message, so its wording can change freely.
            assertTrue(e.getMessage().contains("java.lang.Integer"));
        }
    }

    @Test
    public void theLastRegistrationForAClassWinsAndConfiguratorsGetTheBuilder() throws IOException {
        // A value encoder registered after the object encoder for Couple replaces it, so a Couple
        // becomes just its quoted name instead of an object.
        ObjectEncoderBuilder builder = builder().registerValueEncoder(Couple.class, (couple, context) -> context.addString(couple.name));
        assertEquals("\"Ada\"", encode(builder, new Couple("Ada", true, new Date(0), null, null)));
        ObjectEncoderBuilder[] configured = new ObjectEncoderBuilder[1];
        // configure returns the builder itself and hands that same builder to the configurator.
        // The one-element array records it because a lambda cannot assign a local variable.
        assertSame(builder, builder.configure(config -> configured[0] = (ObjectEncoderBuilder) config));
        assertSame(builder, configured[0]);
    }
}
