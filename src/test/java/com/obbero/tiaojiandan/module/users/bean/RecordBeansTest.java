/*
 * Builds position, order and trade records in zeroed 4096-byte buffers with the Wire helpers and
 * checks that each bean's static parser reads every field back. The offsets follow each record's
 * fixed layout: a 64-byte account first, then fixed-width text, one-byte flags, ints, doubles and
 * a long. A parser reading at a wrong offset shows up here as a wrong field. Bytes the test does
 * not write stay zero, because Java arrays start zeroed.
 */
package com.obbero.tiaojiandan.module.users.bean;

import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putLong;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The position, order and trade records the server pushes, each built byte by byte in a 4096-byte
 * buffer as the app receives it.
 */
public class RecordBeansTest {

    @Test
    public void positionRecordOf143Bytes() {
        // Layout traced from the offsets: account 0–63, exchange 64, target 65–96, instrument
        // 97–128, volume 129–132, long_short 133, price 134–141, isEnd 142, which gives the 143
        // bytes.
        byte[] m = new byte[4096];
        putStr(m, 0, "acc01");
        putStr(m, 64, "1");
        putStr(m, 65, "rb");
        putStr(m, 97, "rb2101");
        putInt(m, 129, 3);
        putStr(m, 133, "1");
        putDouble(m, 134, 3498.5);
        putStr(m, 142, "1");

        PosBean pos = PosBean.getPosBeanData(m);

        assertEquals("acc01", pos.getAccount_id());
        assertEquals("1", pos.getExchange());
        assertEquals("rb", pos.getTarget());
        assertEquals("rb2101", pos.getInstrument());
        assertEquals(3, pos.getVolume());
        assertEquals("1", pos.getLong_short());
        assertEquals(3498.5, pos.getPrice(), 0);
        assertEquals("1", pos.getIsEnd());
    }

    @Test
    public void orderRecordOf203Bytes() {
        // Offsets: account 0–63, instrument 64–95, time 96–111, status 112, buy_sell 113, offset
        // 114, volume 115–118, volumeTraded 119–122, price 123–130, orderRef 131–138, and the
        // order system id from 139 up to the 203rd byte.
        byte[] m = new byte[4096];
        putStr(m, 0, "acc01");
        putStr(m, 64, "rb2101");
        putStr(m, 96, "09:31:05");
        putStr(m, 112, "3");
        putStr(m, 113, "1");
        putStr(m, 114, "0");
        putInt(m, 115, 5);
        putInt(m, 119, 2);
        putDouble(m, 123, 3510);
        // Every byte of this value differs, so reading the eight bytes in the wrong order or at a
        // shifted offset gives a different long.
        putLong(m, 131, 0x0102030405060708L);
        // The leading spaces must come back, so the parser has to return the text untrimmed.
        putStr(m, 139, "     1234567");

        OrderBean order = OrderBean.getOrderBeanData(m);

        assertEquals("acc01", order.getAccount_id());
        assertEquals("rb2101", order.getInstrument());
        assertEquals("09:31:05", order.getTime());
        assertEquals("3", order.getStatus());
        assertEquals("1", order.getBuy_sell());
        assertEquals("0", order.getOffset());
        assertEquals(5, order.getVolume());
        assertEquals(2, order.getVolumeTraded());
        assertEquals(3510, order.getPrice(), 0);
        assertEquals(0x0102030405060708L, order.getOrderRef());
        assertEquals("     1234567", order.getOrderSysID());
    }

    @Test
    public void tradeRecordOf126Bytes() {
        // Offsets: account 0–63, instrument 64–95, buy_sell 96, offset 97, price 98–105, volume
        // 106–109, time 110–125, 126 bytes in all.
        byte[] m = new byte[4096];
        putStr(m, 0, "acc01");
        putStr(m, 64, "rb2101");
        putStr(m, 96, "0");
        putStr(m, 97, "1");
        putDouble(m, 98, 3507.5);
        putInt(m, 106, 4);
        putStr(m, 110, "10:02:44");

        TradeBean trade = TradeBean.getTradeBeanData(m);

        assertEquals("acc01", trade.getAccount_id());
        assertEquals("rb2101", trade.getInstrument());
        assertEquals("0", trade.getBuy_sell());
        assertEquals("1", trade.getOffset());
        assertEquals(3507.5, trade.getPrice(), 0);
        assertEquals(4, trade.getVolume());
        assertEquals("10:02:44", trade.getTime());
    }
}
