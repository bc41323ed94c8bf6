package org.welmera.oid;

/**
 * An ASN.1 value as it is compared: asn1Equals takes this type, and every Asn1Object is one.
 */
public interface Asn1Primitive {
}
