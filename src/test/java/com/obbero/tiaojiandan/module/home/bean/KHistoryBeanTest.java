/*
 * Checks the fixed-offset byte layout of the K-line history request and reply with the Wire
 * helpers. The request is 77 bytes: a one-byte exchange, two 32-byte text fields and three ints
 * for cycle, start and end. Replies are built in a zeroed 4096-byte buffer and parsed by
 * getKHistoryBean. bar() writes one 64-byte bar record and is shared by both reply tests.
 */
package com.obbero.tiaojiandan.module.home.bean;

import static com.obbero.tiaojiandan.Wire.field;
import static com.obbero.tiaojiandan.Wire.getInt;
import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;

import org.junit.Test;

public class KHistoryBeanTest {

    @Test
    public void requestIs77BytesAtItsOffsets() {
        byte[] b = KHistoryBean.sendKHistoryBean(
                new KHistoryBean("1", "rb", "rb2101", 5, 1600000000, 1600086400));

        // 1 + 32 + 32 + 4 + 4 + 4 = 77.
        assertEquals(77, b.length);
        assertEquals('1', b[0]);
        assertTrue(field(b, 1, 32, "rb"));
        assertTrue(field(b, 33, 32, "rb2101"));
        // Each int sits four bytes after the one before it: 65, 69, 73.
        assertEquals(5, getInt(b, 65));
        assertEquals(1600000000, getInt(b, 69));
        assertEquals(1600086400, getInt(b, 73));
    }

    /**
     * A reply frame in its 4096-byte buffer: 74-byte header, then 64-byte bars.
     */
    @Test
    public void replyGivesIsEndSizeAndTheBars() {
        byte[] m = new byte[4096];
        putStr(m, 0, "1");
        putStr(m, 1, "rb");
        putStr(m, 33, "rb2101");
        putInt(m, 65, 5);
        putStr(m, 69, "1");
        // The count follows the one-byte isEnd at 69, so the header ends at 70 + 4 = 74, where the
        // first bar starts.
        putInt(m, 70, 2);
        bar(m, 74, "2020-09-14 09:00:00", 3500, 3510, 3495, 3505);
        // The second bar starts one 64-byte record later: 74 + 64 = 138.
        bar(m, 138, "2020-09-14 09:05:00", 3505, 3520.5, 3501, 3518);

        KHistoryBean bean = KHistoryBean.getKHistoryBean(m);

        assertEquals("1", bean.getExchange());
        assertEquals("rb", bean.getTarget());
        assertEquals("rb2101", bean.getInstrument());
        assertEquals(5, bean.getCycle());
        assertEquals("1", bean.getIsEnd());
        assertEquals(2, bean.getSize());
        // The size field of 2 limits parsing to two bars, although the zeroed buffer has room for
        // more.
        assertEquals(2, bean.getkLineEntityList().size());
        KLineEntity second = bean.getkLineEntityList().get(1);
        assertEquals("2020-09-14 09:05:00", second.Date);
        // The doubles come back as floats; every value used is exact in float, so the delta can be
        // 0.
        assertEquals(3505f, second.getOpenPrice(), 0);
        assertEquals(3520.5f, second.getHighPrice(), 0);
        assertEquals(3501f, second.getLowPrice(), 0);
        assertEquals(3518f, second.getClosePrice(), 0);
    }

    @Test
    public void replyNotLastHasIsEndZero() {
        // The exchange text and instrument fields stay zero; only isEnd and the count matter here.
        byte[] m = new byte[4096];
        putStr(m, 0, "1");
        putStr(m, 69, "0");
        putInt(m, 70, 1);
        bar(m, 74, "2020-09-14 09:00:00", 1, 2, 0.5, 1.5);

        KHistoryBean bean = KHistoryBean.getKHistoryBean(m);

        assertEquals("0", bean.getIsEnd());
        assertEquals(1, bean.getkLineEntityList().size());
    }

    static void bar(byte[] m, int off, String time, double open, double high, double low, double close) {
        putStr(m, off, time);
        // 32 bytes of time text, then four 8-byte doubles: 32 + 4 × 8 = 64.
        putDouble(m, off + 32, open);
        putDouble(m, off + 40, high);
        putDouble(m, off + 48, low);
        putDouble(m, off + 56, close);
    }
}
