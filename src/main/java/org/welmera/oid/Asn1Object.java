/*
 * Abstract ASN.1 value whose equals defers to asn1Equals for any Asn1Primitive. Subclasses in this
 * package supply the encoding, the comparison and hashCode.
 */
package org.welmera.oid;

import java.io.IOException;

/**
 * Base of the ASN.1 values: each writes its own DER form and decides equality through
 * asn1Equals.
 */
public abstract class Asn1Object implements Asn1Primitive {

    abstract void encode(Asn1OutputStream out) throws IOException;

    abstract boolean asn1Equals(Asn1Primitive other);

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        return o instanceof Asn1Primitive && asn1Equals((Asn1Primitive) o);
    }

    /**
     * Declared abstract so that every subclass must pair hashCode with asn1Equals: values that
     * asn1Equals finds equal need equal hash codes.
     */
    @Override
    public abstract int hashCode();
}
