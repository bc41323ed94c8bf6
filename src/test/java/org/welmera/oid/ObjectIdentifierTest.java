/*
 * Checks ObjectIdentifier in both its dotted-string and DER forms. Equality and hashing follow the
 * identifier text, and malformed strings throw IllegalArgumentException. encode writes tag, length
 * and arcs through an Asn1OutputStream. The round trip parses the written length itself and passes
 * only the content bytes to the byte-array constructor, so decoding must rebuild exactly the
 * original string.
 */
package org.welmera.oid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ObjectIdentifierTest {

    @Test
    public void validOidsAreKeptAndCompared() {
        ObjectIdentifier rsa = new ObjectIdentifier("1.2.840.113549");

        assertEquals("1.2.840.113549", rsa.getIdentifier());
        assertEquals("1.2.840.113549", rsa.toString());
        assertEquals(new ObjectIdentifier("1.2.840.113549"), rsa);
        assertEquals(new ObjectIdentifier("1.2.840.113549").hashCode(), rsa.hashCode());
        assertNotEquals(new ObjectIdentifier("1.2.840.113550"), rsa);
        // equals accepts only ObjectIdentifier values, so the same text given as a String is not
        // equal.
        assertFalse(rsa.equals("1.2.840.113549"));
        assertEquals(rsa, ObjectIdentifier.getInstance(rsa));
    }

    @Test
    public void invalidOidsAreRefused() {
        // Covers an empty string, a single arc, empty arcs at the start, middle or end, a first
        // arc of 3, and characters other than digits and dots.
        for (String bad : new String[]{"", "1", "1.", "3.1", "1..2", "1.2.", ".1.2", "1.2a", "1,2"}) {
            try {
                new ObjectIdentifier(bad);
                fail("accepted " + bad);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }

    @Test
    public void derEncodingHasTagLengthAndBase128Arcs() throws IOException {
        assertArrayEquals(new byte[]{0x06, 0x06, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D},
                der(new ObjectIdentifier("1.2.840.113549")));
        assertArrayEquals(new byte[]{0x06, 0x03, 0x55, 0x04, 0x03}, der(new ObjectIdentifier("2.5.4.3")));
    }

    @Test
    public void encodingDecodesToTheSameOid() throws IOException {
        StringBuilder many = new StringBuilder("1.3");
        for (int i = 0; i < 130; i++) {
            many.append(".1");
        }
        // In 2.999 the first subidentifier is 80 + 999 = 1079, more than one byte. The 2.25 arc is
        // beyond the range of a long. The many OID gives 131 content bytes (one for 1.3, one per
        // .1), so its length takes the long form 0x81 0x83.
        String[] oids = {"0.9.2342.19200300.100.1.1", "2.999.3", "1.2.840.113549.1.1.11",
                "2.25.329800735698586629295641978511506172918", many.toString()};
        for (String oid : oids) {
            byte[] der = der(new ObjectIdentifier(oid));
            assertEquals(0x06, der[0]);
            int start = 2;
            int length = der[1] & 0xff;
            if (length > 0x80) {
                // long form: 0x80 | count, then the length, high byte first
                int count = length & 0x7f;
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = length << 8 | der[2 + i] & 0xff;
                }
                start = 2 + count;
            }
            assertEquals(der.length - start, length);
            ObjectIdentifier decoded = new ObjectIdentifier(Arrays.copyOfRange(der, start, der.length));
            assertEquals(oid, decoded.getIdentifier());
            assertEquals(new ObjectIdentifier(oid), decoded);
        }
    }

    /**
     * Returns the complete tag, length and content bytes, closing the stream before they are read
     * back.
     */
    private static byte[] der(ObjectIdentifier oid) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1OutputStream out = new Asn1OutputStream(bOut);
        oid.encode(out);
        out.close();
        return bOut.toByteArray();
    }
}
