/*
 * Checks CurrentPriceBean's byte layout using the Wire helpers. The request is a 65-byte array of
 * a one-byte exchange followed by two 32-byte text fields. The reply is parsed from a 4096-byte
 * buffer with a count at byte 33 and fixed-size entries after the header.
 */
package com.obbero.tiaojiandan.module.optional.bean;

import static com.obbero.tiaojiandan.Wire.field;
import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CurrentPriceBeanTest {

    @Test
    public void requestIs65Bytes() {
        byte[] b = CurrentPriceBean.sendCurrentPriceBean(new CurrentPriceBean("1", "rb", "rb2101"));

        assertEquals(65, b.length);
        assertEquals('1', b[0]);
        // Product in bytes 1–32 and instrument in 33–64, so the length is 1 + 32 + 32 = 65.
        assertTrue(field(b, 1, 32, "rb"));
        assertTrue(field(b, 33, 32, "rb2101"));
    }

    /**
     * Reply in its 4096-byte buffer: header of 37 bytes, then 48-byte entries; the count is exact.
     */
    @Test
    public void replyGivesCountEntries() {
        byte[] m = new byte[4096];
        putStr(m, 0, "1");
        putStr(m, 1, "rb");
        // The header is 1 exchange byte + 32 product bytes + a 4-byte count = 37.
        putInt(m, 33, 2);
        // Each entry is a 32-byte instrument, an 8-byte price and an 8-byte change: the first
        // entry at 37, 69 and 77, the second at 37 + 48 = 85.
        putStr(m, 37, "rb2101");
        putDouble(m, 69, 3500);
        putDouble(m, 77, 0.0125);
        putStr(m, 85, "rb2105");
        putDouble(m, 117, 3480.5);
        putDouble(m, 125, -0.003);

        CurrentPriceBean bean = CurrentPriceBean.getCurrentPriceBean(m);

        assertEquals("1", bean.getExchange());
        assertEquals("rb", bean.getTarget());
        assertEquals(2, bean.getSize());
        assertEquals(2, bean.getPriceChangeList().size());
        CurrentPriceBean.PriceChange first = bean.getPriceChangeList().get(0);
        assertEquals("rb2101", first.getInstrument());
        // A delta of 0 requires each double to be read back bit for bit.
        assertEquals(3500, first.getPrice(), 0);
        assertEquals(0.0125, first.getChange(), 0);
        CurrentPriceBean.PriceChange second = bean.getPriceChangeList().get(1);
        assertEquals("rb2105", second.getInstrument());
        assertEquals(3480.5, second.getPrice(), 0);
        assertEquals(-0.003, second.getChange(), 0);
    }
}
