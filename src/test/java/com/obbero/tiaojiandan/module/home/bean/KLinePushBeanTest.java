/*
 * Parses one live K-line push: the exchange, target, instrument and cycle sit at the same offsets
 * as in the history header, and a single bar follows straight after at 69, with no end flag or
 * count. Each field is checked as it lands in KLinePushBean and its KLineEntity.
 */
package com.obbero.tiaojiandan.module.home.bean;

import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;

import org.junit.Test;

public class KLinePushBeanTest {

    @Test
    public void pushOf133BytesGivesOneBar() {
        byte[] m = new byte[4096];
        putStr(m, 0, "2");
        putStr(m, 1, "m");
        putStr(m, 33, "m2101");
        putInt(m, 65, 1);
        // 32 bytes of time from 69, then doubles at 101, 109, 117 and 125; the last ends at 133.
        putStr(m, 69, "2020-09-14 10:01:00");
        putDouble(m, 101, 2900);
        putDouble(m, 109, 2910);
        putDouble(m, 117, 2899);
        putDouble(m, 125, 2905.5);

        KLinePushBean bean = KLinePushBean.kLinePushBean(m);

        assertEquals("2", bean.getExchange());
        assertEquals("m", bean.getTarget());
        assertEquals("m2101", bean.getInstrument());
        assertEquals(1, bean.getCycle());
        KLineEntity bar = bean.getkLineEntity();
        assertEquals("2020-09-14 10:01:00", bar.Date);
        assertEquals(2900f, bar.getOpenPrice(), 0);
        assertEquals(2910f, bar.getHighPrice(), 0);
        assertEquals(2899f, bar.getLowPrice(), 0);
        assertEquals(2905.5f, bar.getClosePrice(), 0);
    }
}
