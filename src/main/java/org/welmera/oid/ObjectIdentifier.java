/*
 * Holds an ASN.1 object identifier as its dotted decimal string, such as "1.2.840", and converts
 * between that form and the encoded content bytes. The public constructor validates the string
 * with isValidOid; the package-private byte constructor decodes base-128 arcs without validating.
 * encode reverses the decoding through OidTokenizer and the two base-128 writers, then passes the
 * bytes to the output stream with tag 6. asn1Equals and hashCode both depend only on the
 * identifier string.
 */
package org.welmera.oid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * An ASN.1 object identifier held in its dotted string form.
 */
public class ObjectIdentifier extends Asn1Object {
    String identifier;

    public ObjectIdentifier(String identifier) {
        if (!isValidOid(identifier)) {
            throw new IllegalArgumentException("string " + identifier + " not an OID");
        }
        this.identifier = identifier;
    }

    ObjectIdentifier(byte[] bytes)
    {
        StringBuffer    objId = new StringBuffer();
        BigInteger      bigValue = null;
        long            value = 0;
        boolean         first = true;

        // Each byte adds its low 7 bits to the current arc. A set high bit means the arc continues
        // in the next byte.
        for (int i = 0; i != bytes.length; i++)
        {
            int b = bytes[i] & 0xff;

            // Arcs build in a long while below 2^55, where one more 7-bit shift still fits. Larger
            // arcs continue in a BigInteger.
            if (value < 0x80000000000000L)
            {
                value = value * 128 + (b & 0x7f);
                if ((b & 0x80) != 0)             // number continues in the next byte
                {
                    continue;
                }
                if (first)
                {
                    // the first encoded number holds the first two arcs
                    long firstArc = value / 40;
                    // For example, 43 splits into "1.3". Any value of 80 or more gets first arc 2,
                    // so 100 gives "2.20".
                    if (firstArc == 0)
                    {
                        objId.append('0');
                    }
                    else if (firstArc == 1)
                    {
                        objId.append('1');
                        value -= 40;
                    }
                    else
                    {
                        objId.append('2');
                        value -= 80;
                    }
                    first = false;
                }

                objId.append('.');
                objId.append(value);
            }
            else
            {
                if (bigValue == null)
                {
                    bigValue = BigInteger.valueOf(value);
                }
                bigValue = bigValue.shiftLeft(7).or(BigInteger.valueOf(b & 0x7f));
                if ((b & 0x80) != 0)
                {
                    continue;
                }
                if (first)
                {
                    // a first number this large holds the first arc 2
                    objId.append('2');
                    bigValue = bigValue.subtract(BigInteger.valueOf(80));
                    first = false;
                }

                objId.append('.');
                objId.append(bigValue);
                bigValue = null;
            }
            // Reached only after an arc completes; the continue statements skip it so a partial
            // arc carries into the next byte.
            value = 0;
        }

        // If the last byte still has its high bit set, that partial arc is not appended.
        this.identifier = objId.toString();
    }

    public static ObjectIdentifier getInstance(Object obj) {
        // Null passes through as null, and any other non-ObjectIdentifier throws.
        if (obj == null || obj instanceof ObjectIdentifier) {
            return (ObjectIdentifier) obj;
        }
        throw new IllegalArgumentException("illegal object in getInstance: "
                + obj.getClass().getName());
    }

    private void writeBase128Long(OutputStream out, long value)
            throws IOException {
        final int bufSize = 9;
        byte[] buf = new byte[bufSize];
        int pos = bufSize - 1;
        // The buffer fills from the end. The last byte holds the lowest 7 bits with the high bit
        // clear, and each earlier byte has the high bit set. So 200 is written as 0x81 0x48, and
        // nine bytes cover any non-negative long.
        buf[pos] = (byte) (value & 0x7f);
        while (value >= 128) {
            value >>= 7;
            buf[--pos] = (byte) (value & 0x7f | 0x80);
        }
        out.write(buf, pos, bufSize - pos);
    }

    private void writeBase128BigInteger(OutputStream out,
                                          BigInteger value) throws IOException {
        // (bitLength + 6) / 7 counts the 7-bit groups, so 200 with 8 bits needs 2 bytes. Zero has
        // bitLength 0 and is written as one 0 byte.
        int byteCount = (value.bitLength() + 6) / 7;
        if (byteCount == 0) {
            out.write(0);
        } else {
            byte[] buf = new byte[byteCount];
            for (int i = byteCount - 1; i >= 0; i--) {
                // Every byte gets the continuation bit here, and the final byte's bit is cleared
                // after the loop.
                buf[i] = (byte) (value.intValue() & 0x7f | 0x80);
                value = value.shiftRight(7);
            }
            buf[byteCount - 1] &= 0x7f; // clear the high order bit in the last byte
            out.write(buf);
        }
    }

    private static boolean isValidOid(String identifier) {
        // The shortest valid form is three characters, such as "1.2". The first arc must be one
        // digit from 0 to 2, followed by a dot.
        if (identifier.length() < 3)
            return false;

        if (identifier.charAt(1) != '.'
                || identifier.charAt(0) < '0'
                || identifier.charAt(0) > '2')
            return false;

        int digitCount = 0;
        // Scans from the end back to index 2, counting digits per arc. An empty arc, such as
        // "1.2..3" or a trailing dot, fails, as does any other character.
        for (int i = identifier.length() - 1; i >= 2; i--) {
            char ch = identifier.charAt(i);
            if ('0' <= ch && ch <= '9') {
                digitCount++;
                continue;
            }

            if (ch == '.') {
                if (0 == digitCount)
                    return false;
                digitCount = 0;
            } else {
                return false;
            }
        }

        // The second arc must also have digits, which rejects "1..5".
        return digitCount != 0;
    }

    @Override
    void encode(Asn1OutputStream out) throws IOException {
        OidTokenizer tokenizer = new OidTokenizer(this.identifier);
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        Asn1OutputStream      dOut = new Asn1OutputStream(bOut);

        // The first two arcs are packed into one number, first*40 + second, so "1.2.840" starts
        // with 42. BigInteger keeps a large second arc exact.
        int first = Integer.parseInt(tokenizer.nextToken()) * 40;

        writeBase128BigInteger(bOut, new BigInteger(tokenizer.nextToken()).add(BigInteger.valueOf(first)));

        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            // Tokens under 18 digits are below 10^17 and fit in a long, so the long writer is
            // used. Longer tokens go through BigInteger.
            if (token.length() < 18)
            {
                writeBase128Long(bOut, Long.parseLong(token));
            }
            else
            {
                writeBase128BigInteger(bOut, new BigInteger(token));
            }
        }
        // The arc bytes were written straight to bOut, not through dOut.
        dOut.close();
        // 6 is the ASN.1 tag of an object identifier
        out.writeEncoded(6, bOut.toByteArray());
    }

    @Override
    boolean asn1Equals(Asn1Primitive other) {
        if (!(other instanceof ObjectIdentifier)) {
            return false;
        }
        // Comparison is by text, so "1.02" and "1.2" are unequal even though they encode to the
        // same bytes.
        return this.identifier.equals(((ObjectIdentifier) other).identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int hashCode() {
        // Matches asn1Equals, so equal identifier strings give equal hashes.
        return this.identifier.hashCode();
    }

    @Override
    public String toString() {
        return getIdentifier();
    }
}
