/*
 * Plain JUnit tests, run without Robolectric, for several parts of the library: the proto
 * wire-format encoder, the component dependency sorter, the compact map's iterator, header
 * validation and character helpers. Each test builds its inputs directly, calls one part and
 * checks either its exact output or the exception type and its exact message. The small helpers
 * build field descriptors, component definitions and byte arrays, so each assertion reads at the
 * level of a single field, component or byte.
 */
package app.carrier.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import components.ComponentDefinition;
import components.DependencyEntry;
import components.DependencyException;
import encoding.EncodingException;
import encoding.FieldDescriptor;
import encoding.ObjectEncoder;
import encoding.ProtoValueSink;
import helpers.ProtoHelpers;
import http.Headers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class LibraryPartsTest {
    /**
     * The annotation map holds a Protobuf config for the tag, which is where the writer gets the
     * field number; a descriptor without it is refused, as the bare case below shows.
     */
    static FieldDescriptor field(int tag) {
        return new FieldDescriptor("f" + tag, ProtoHelpers.unmodifiableMap(ProtoHelpers.propertyMap(Protobuf.class, new ProtobufConfig(tag))));
    }

    static class Inner {
    }

    enum Kind { NONE, SOME }

    /**
     * Lets expected bytes above 127 be written as int literals: each is narrowed to its low eight
     * bits, so 0xAC (172) becomes the byte -84.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void protoWriterWritesWireFormat() {
        ProtoEncoderBuilder builder = new ProtoEncoderBuilder();
        // Inner encodes to a single varint field, which the outer message writes as a
        // length-prefixed nested message under field 4.
        builder.registerEncoder(Inner.class, (ObjectEncoder) (o, ctx) -> ((ProtoValueSink) ctx).add(field(1), 5L));
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("k", 7);
        builder.registerEncoder(ProtoMessage.class, (ObjectEncoder) (o, ctx) -> {
            ProtoValueSink sink = (ProtoValueSink) ctx;
            sink.add(field(1), 300L);                  // varint of two bytes
            sink.add(field(2), "hé");                  // length counts UTF-8 bytes
            sink.add(field(3), Arrays.asList(1, 0));    // repeated, zero kept
            sink.add(field(4), new Inner());            // nested message
            sink.add(field(5), map);                    // map entry as key 1, value 2
            sink.add(field(6), 0L);                     // defaults dropped
            sink.add(field(6), "");
            sink.add(field(6), false);
            sink.add(field(7), Kind.SOME);              // enum ordinal
            // An int is widened with its sign to 64 bits before varint encoding, which is why -1
            // needs ten bytes and not five.
            sink.add(field(8), -1);                     // negative: ten bytes
            // A float is written as a fixed 32-bit little-endian value, with no varint.
            sink.add(field(9), 1.5f);
        });
        // The bytes follow the add calls in order, and the dropped defaults leave no trace, so any
        // change to key layout, length prefixes or default handling breaks this comparison.
        byte[] expected = bytes(0x08, 0xAC, 0x02,
                0x12, 0x03, 'h', 0xC3, 0xA9,
                0x18, 0x01, 0x18, 0x00,
                0x22, 0x02, 0x08, 0x05,
                0x2A, 0x05, 0x0A, 0x01, 'k', 0x10, 0x07,
                0x38, 0x01,
                0x40, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x01,
                0x4D, 0x00, 0x00, 0xC0, 0x3F);
        assertArrayEquals(expected, builder.encode(new ProtoMessage()));

        // A field without @Protobuf, a type without an encoder and a missing message encoder fail.
        FieldDescriptor bare = new FieldDescriptor("bare", Collections.emptyMap());
        // Empty object and value encoder maps, so only the built-in types can be written through
        // this writer.
        ProtoWriter writer = new ProtoWriter(new ByteArrayOutputStream(), new HashMap(), new HashMap(), ProtoEncoderBuilder.DEFAULT_CONFIG);
        // Without a Protobuf annotation there is no field number, so both a string and a long are
        // refused.
        assertThrows(EncodingException.class, () -> writer.add(bare, "x"));
        assertThrows(EncodingException.class, () -> writer.add(bare, 3L));
        // Object has no encoder registered, and the message names the class that lacks one.
        EncodingException unknown = assertThrows(EncodingException.class, () -> writer.add(field(1), new Object()));
        assertTrue(unknown.getMessage().contains("java.lang.Object"));
        // A fresh builder has no encoder for ProtoMessage, so even the top-level encode fails.
        assertThrows(EncodingException.class, () -> new ProtoEncoderBuilder().encode(new ProtoMessage()));
        // Registering an object encoder drops a value encoder for the same class.
        ProtoEncoderBuilder replaced = new ProtoEncoderBuilder();
        ((HashMap) replaced.valueEncoders).put(Inner.class, ThrowingHandlerRoot.INSTANCE);
        // A class keeps at most one encoder across the two maps: registering an object encoder
        // removes the value encoder put in directly just before.
        replaced.registerEncoder(Inner.class, ThrowingEncoderA.INSTANCE);
        assertFalse(((HashMap) replaced.valueEncoders).containsKey(Inner.class));
    }

    /**
     * Each component provides exactly one class; Set.of throws on duplicate elements, so the
     * dependencies passed in must all differ.
     */
    static ComponentDefinition component(String name, Class provided, int type, DependencyEntry... deps) {
        return new ComponentDefinition(name, Set.of(provided), type, Set.of(deps));
    }

    @Test
    public void dependencySorterRejectsCyclesAndDuplicateProviders() {
        // b depends on Long with kind 2, and c and d both provide Long with type 1; unlike the
        // duplicate String providers below, this sorts without error, as does e's dependency on
        // Float, which nothing provides.
        ArrayList ok = new ArrayList(List.of(
                component("a", String.class, 0, new DependencyEntry(Integer.class, 1, 0)),
                component("b", Integer.class, 0, new DependencyEntry(Long.class, 2, 0)),
                component("c", Long.class, 1), component("d", Long.class, 1),
                component("e", Double.class, 0, new DependencyEntry(Float.class, 1, 0))));
        // Passing means only that no exception is thrown; the resulting order is not checked.
        DependencyGraphSorter.sortDependencies(ok);

        // a and b depend on each other, while c only points into the cycle, so the message must
        // name a and b but leave c out.
        ArrayList cycle = new ArrayList(List.of(
                component("a", String.class, 0, new DependencyEntry(Integer.class, 1, 0)),
                component("b", Integer.class, 0, new DependencyEntry(String.class, 1, 0)),
                component("c", Long.class, 0, new DependencyEntry(String.class, 1, 0))));
        DependencyException e = assertThrows(DependencyException.class, () -> DependencyGraphSorter.sortDependencies(cycle));
        assertTrue(e.getMessage().startsWith("Dependency cycle detected: "));
        assertTrue(e.getMessage().contains("Component<a>") && e.getMessage().contains("Component<b>"));
        assertFalse(e.getMessage().contains("Component<c>"));
        // A provider-type dependency (injection type 1) adds no edge, so this is no cycle.
        DependencyGraphSorter.sortDependencies(new ArrayList(List.of(
                component("a", String.class, 0, new DependencyEntry(Integer.class, 1, 1)),
                component("b", Integer.class, 0, new DependencyEntry(String.class, 1, 0)))));

        // Two type-0 components providing String are rejected before any sorting, with the exact
        // message below.
        ArrayList twice = new ArrayList(List.of(component("a", String.class, 0), component("b", String.class, 0)));
        IllegalArgumentException dup = assertThrows(IllegalArgumentException.class, () -> DependencyGraphSorter.sortDependencies(twice));
        assertEquals("Multiple components provide class java.lang.String.", dup.getMessage());
    }

    @Test
    public void collectionIteratorIsFailFast() {
        // Keys come back in insertion order here, a then b then c, which the later asserts rely
        // on.
        CompactMap map = new CompactMap();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        // Mode 0 walks the keys and mode 2 the values; mode 1 is only tried on an empty map at the
        // end.
        CollectionIterator keys = new CollectionIterator(map, 0);
        assertEquals("a", keys.next());
        // The first remove deletes a; the second, with no next call in between, throws, and
        // iteration then carries on from b.
        assertThrows(IllegalStateException.class, () -> {
            keys.remove();
            keys.remove();
        });
        assertEquals("b", keys.next());
        assertEquals("c", keys.next());
        assertFalse(keys.hasNext());
        // Only a was removed, so the map now holds exactly b and c.
        assertEquals(Map.of("b", 2, "c", 3), new HashMap(map));

        CollectionIterator values = new CollectionIterator(map, 2);
        assertEquals(2, values.next());
        // The put changes the map after the iterator was made, so its next call fails fast instead
        // of returning a stale value.
        map.put("d", 4);
        assertThrows(ConcurrentModificationException.class, values::next);

        // Entries write through to the map; the first entry is b because a was removed.
        Iterator entries = map.entrySet().iterator();
        Map.Entry entry = (Map.Entry) entries.next();
        entry.setValue(20);
        assertEquals(20, map.get("b"));
        // An empty map has nothing to iterate from the start.
        assertFalse(new CollectionIterator(new CompactMap(), 1).hasNext());
    }

    @Test
    public void headersValidateNamesAndValues() {
        // Spaces and tabs around names and values are trimmed, and the result is stored flat, each
        // name followed by its value.
        Headers headers = HttpHeaders.of(" Accept ", " text/plain\t", "X-Id", "1");
        assertArrayEquals(new String[]{"Accept", "text/plain", "X-Id", "1"}, headers.namesAndValues);
        // Tab, space and tilde are all accepted inside a value.
        HttpHeaders.validateValue("a\tb ~", "X");

        assertEquals("Expected alternating header names and values", assertThrows(IllegalArgumentException.class, () -> HttpHeaders.of("a")).getMessage());
        assertEquals("Headers cannot be null", assertThrows(IllegalArgumentException.class, () -> HttpHeaders.of("a", null)).getMessage());
        // A name that is blank after trimming is reported as empty, not as a bad character.
        assertEquals("name is empty", assertThrows(IllegalArgumentException.class, () -> HttpHeaders.of(" ", "v")).getMessage());
        // Errors give the offending char as two hex digits and its index: 0x20 at index 1 is the
        // space in "a b".
        assertEquals("Unexpected char 0x20 at 1 in header name: a b",
                assertThrows(IllegalArgumentException.class, () -> HttpHeaders.validateName("a b")).getMessage());
        assertEquals("Unexpected char 0x0a at 1 in X value: a\nb",
                assertThrows(IllegalArgumentException.class, () -> HttpHeaders.validateValue("a\nb", "X")).getMessage());
        // A sensitive header keeps its value out of the message.
        assertEquals("Unexpected char 0x7f at 3 in Cookie value",
                assertThrows(IllegalArgumentException.class, () -> HttpHeaders.of("Cookie", "sec\u007f")).getMessage());
    }

    @Test
    public void textCharsRadixAndCaseFolding() {
        // Both ends of the radix range are inclusive, so 2 and 36 pass and 37 fails.
        TextChars.checkRadix(2);
        TextChars.checkRadix(36);
        assertEquals("radix 37 was not in valid range 2..36", assertThrows(IllegalArgumentException.class, () -> TextChars.checkRadix(37)).getMessage());
        // The third argument turns on case-insensitive comparison.
        assertTrue(TextChars.charEquals('a', 'A', true));
        assertFalse(TextChars.charEquals('a', 'A', false));
        // The non-breaking space U+00A0 counts as whitespace.
        assertTrue(TextChars.isWhitespace('\u00A0'));
    }
}
