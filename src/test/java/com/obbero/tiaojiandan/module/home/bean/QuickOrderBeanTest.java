/*
 * Checks the quick-order byte formats built and read by QuickOrderBean: the 110-byte order request
 * and the 96-byte count request, and the parsing of the count reply and the order-result reply
 * from zeroed 4096-byte buffers.
 */
package com.obbero.tiaojiandan.module.home.bean;

import static com.obbero.tiaojiandan.Wire.field;
import static com.obbero.tiaojiandan.Wire.getDouble;
import static com.obbero.tiaojiandan.Wire.getInt;
import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class QuickOrderBeanTest {

    @Test
    public void orderRequestIs110BytesAtItsOffsets() {
        byte[] b = QuickOrderBean.sendQuickOrderBean(
                new QuickOrderBean("acc01", "rb2101", "3", 7, 3512.5, "4"));

        // 64 account + 32 contract + 4 lots + 8 price + 1 + 1 = 110.
        assertEquals(110, b.length);
        assertTrue(field(b, 0, 64, "acc01"));
        assertTrue(field(b, 64, 32, "rb2101"));
        assertEquals(7, getInt(b, 96));
        assertEquals(3512.5, getDouble(b, 100), 0);
        // The third constructor argument goes to byte 108 as one character, and the last argument
        // goes to 109.
        assertEquals('3', b[108]);
        assertEquals('4', b[109]);
    }

    @Test
    public void countRequestIs96Bytes() {
        byte[] b = QuickOrderBean.sendQuickOrderNum(new QuickOrderBean("acc01", "rb2101"));

        // The count request carries only the account and contract fields: 64 + 32.
        assertEquals(96, b.length);
        assertTrue(field(b, 0, 64, "acc01"));
        assertTrue(field(b, 64, 32, "rb2101"));
    }

    @Test
    public void countReplyGivesLongThenShort() {
        byte[] m = new byte[4096];
        putStr(m, 0, "acc01");
        // The count reply is text at 0, then the long count at 32 and the short count at 36; they
        // come back as two beans in that order.
        putInt(m, 32, 4);
        putInt(m, 36, 2);

        List<QuickOrderBean> counts = QuickOrderBean.getQuickOrderNum(m);

        assertEquals(2, counts.size());
        assertEquals(4, counts.get(0).getNum());
        assertEquals(2, counts.get(1).getNum());
        // The text read from offset 0 is returned through getContract.
        assertEquals("acc01", counts.get(0).getContract());
    }

    @Test
    public void resultReplyIsParsed() {
        byte[] m = new byte[4096];
        // Result reply: an int code, 32-byte contract text at 4, int lots at 36, double price at
        // 40, then one byte each for direction at 48 and order type at 49.
        putInt(m, 0, 101);
        putStr(m, 4, "rb2101");
        putInt(m, 36, 7);
        putDouble(m, 40, 3512.5);
        putStr(m, 48, "1");
        putStr(m, 49, "4");

        QuickOrderBean result = QuickOrderBean.getResult(m);

        assertEquals(101, result.getCode());
        assertEquals("rb2101", result.getContract());
        assertEquals(7, result.getNum());
        assertEquals(3512.5, result.getPrice(), 0);
        assertEquals("1", result.getDir());
        assertEquals("4", result.getOrder_type());
    }
}
