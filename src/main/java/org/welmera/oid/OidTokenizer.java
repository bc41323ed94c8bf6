/*
 * Walks a dotted OID string from left to right and returns each arc as a string. index holds where
 * the next arc starts, and becomes -1 once the last arc has been returned.
 */
package org.welmera.oid;

/**
 * Splits a dotted OID string ("1.2.840") into its arcs, in order.
 */
public class OidTokenizer {
    private final String oid;
    private int index;

    public OidTokenizer(String oid) {
        this.oid = oid;
    }

    public boolean hasMoreTokens() {
        return index != -1;
    }

    /**
     * The next arc, or null when none is left.
     */
    public String nextToken() {
        if (index == -1) {
            return null;
        }
        // An empty arc gives an empty token: "1..2" yields "1", "", "2", and "" on its own yields
        // one empty token.
        int end = oid.indexOf('.', index);
        String token;
        if (end == -1) {
            token = oid.substring(index);
            index = -1;
        } else {
            token = oid.substring(index, end);
            index = end + 1;
        }
        return token;
    }
}
