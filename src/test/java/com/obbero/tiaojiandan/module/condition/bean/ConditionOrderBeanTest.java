/*
 * Pins the byte layouts that ConditionOrderBean and its condition beans use on the socket: the
 * fixed-size addCon and modCon headers and condition records they send, and the pushCon and modCon
 * replies they parse. Send-side tests build a bean and read fields back at exact offsets with
 * Wire's helpers. Parse-side tests write fields into a zeroed 4096-byte buffer with header and
 * maRecord, the size a received message arrives in, then check the parsed bean. The last test
 * carries parsed orders through Gson, the form in which the screens hand orders to each other.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import static com.obbero.tiaojiandan.Wire.field;
import static com.obbero.tiaojiandan.Wire.getDouble;
import static com.obbero.tiaojiandan.Wire.getInt;
import static com.obbero.tiaojiandan.Wire.putDouble;
import static com.obbero.tiaojiandan.Wire.putInt;
import static com.obbero.tiaojiandan.Wire.putStr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConditionOrderBeanTest {

    @Test
    public void addConHeaderIs366BytesAtItsOffsets() {
        byte[] b = ConditionOrderBean.sendConditionBean(new ConditionOrderBean(
                "acc01", "7", "0", "rb2101", 3, "1", "5", "S9", "2", 2, 0));

        // 366 = three 64-byte text fields + a 32-byte instrument + a 4-byte int + one char + two
        // 64-byte fields + one char + two 4-byte ints.
        assertEquals(366, b.length);
        assertTrue(field(b, 0, 64, "acc01"));
        assertTrue(field(b, 64, 64, "7"));
        assertTrue(field(b, 128, 64, "0"));
        assertTrue(field(b, 192, 32, "rb2101"));
        assertEquals(3, getInt(b, 224));
        // A single-character field is one ASCII byte, not a padded text field.
        assertEquals('1', b[228]);
        assertTrue(field(b, 229, 64, "5"));
        assertTrue(field(b, 293, 64, "S9"));
        assertEquals('2', b[357]);
        assertEquals(2, getInt(b, 358));
        assertEquals(0, getInt(b, 362));
    }

    @Test
    public void modConHeaderIs430BytesWithTheNameAfterTheAccount() {
        byte[] b = ConditionOrderBean.changeConditionBean(new ConditionOrderBean(
                "acc01", "my order", "7", "S7", "rb2101", 4, "2", "0", "0", "0", 1, 1));

        // 430 = four 64-byte fields, with the name second, + a 32-byte instrument + an int + a
        // char + two 64-byte fields + a char + two ints. Every field after them sits 64 bytes
        // later than in addCon: the instrument at 256 rather than 192, the volume at 288 rather
        // than 224.
        assertEquals(430, b.length);
        assertTrue(field(b, 0, 64, "acc01"));
        assertTrue(field(b, 64, 64, "my order"));
        assertTrue(field(b, 128, 64, "7"));
        assertTrue(field(b, 192, 64, "S7"));
        assertTrue(field(b, 256, 32, "rb2101"));
        assertEquals(4, getInt(b, 288));
        assertEquals('2', b[292]);
        assertTrue(field(b, 293, 64, "0"));
        assertTrue(field(b, 357, 64, "0"));
        assertEquals('0', b[421]);
        assertEquals(1, getInt(b, 422));
        assertEquals(1, getInt(b, 426));
    }

    @Test
    public void conditionRecordsHaveTheirTypeSizeAndOffsets() {
        byte[] ma = MaConditionBean.sendMaConditionBeanData(new MaConditionBean(5, "0", "1", 5, 10));
        // An MA record is 14 bytes: a cycle int, price type and condition as one byte each, then
        // both averages as ints.
        assertEquals(14, ma.length);
        assertEquals(5, getInt(ma, 0));
        assertEquals('0', ma[4]);
        assertEquals('1', ma[5]);
        assertEquals(5, getInt(ma, 6));
        assertEquals(10, getInt(ma, 10));

        byte[] fix = FixPriceConditionBean.sendFixConditionBeanData(new FixPriceConditionBean(3500.5, "2", "1"));
        // A fixed-price record is 10 bytes: the price as an 8-byte double, then condition and
        // price type.
        assertEquals(10, fix.length);
        assertEquals(3500.5, getDouble(fix, 0), 0);
        assertEquals('2', fix[8]);
        assertEquals('1', fix[9]);

        // Bollinger: rail comes before condition and price type
        byte[] boll = BollConditionBean.sendBollConditionBeanData(new BollConditionBean(15, "2", "3", "0"));
        assertEquals(7, boll.length);
        assertEquals(15, getInt(boll, 0));
        assertEquals('2', boll[4]);
        assertEquals('3', boll[5]);
        assertEquals('0', boll[6]);

        byte[] single = SingleMaConditionBean.sendSingleMaConditionBeanData(new SingleMaConditionBean(60, "1", "3", 20));
        // A single-MA record is 10 bytes: cycle, price type, condition, then the average as an
        // int.
        assertEquals(10, single.length);
        assertEquals(60, getInt(single, 0));
        assertEquals('1', single[4]);
        assertEquals('3', single[5]);
        assertEquals(20, getInt(single, 6));
    }

    /**
     * A pushCon body as the app receives it: the order header, isEnd at 527, two MA records from
     * 528, and the rest of the 4096-byte buffer zero.
     */
    @Test
    public void pushConRecordIsParsedWithItsConditions() {
        // Type "2" makes the records MA ones; size 2 and status 3.
        byte[] m = header(new byte[4096], "2", 2, 3);
        // isEnd is the one byte between the status int (523 to 526) and the first record.
        m[527] = '1';
        maRecord(m, 528, 5, '0', '1', 5, 10);
        // The second MA record starts 14 bytes on, at 542.
        maRecord(m, 542, 30, '1', '3', 20, 60);

        ConditionOrderBean bean = ConditionOrderBean.getConditionBean(m);

        assertHeader(bean);
        assertEquals("1", bean.getIsEnd());
        assertEquals(2, bean.getCondition_size());
        assertEquals(3, bean.getStatus());
        List<MaConditionBean> list = bean.getMaConditionBeans();
        assertEquals(2, list.size());
        // getList returns the same records as the typed getter for this order's type.
        assertEquals(bean.getList(), list);
        assertMa(list.get(0), 5, "0", "1", 5, 10);
        assertMa(list.get(1), 30, "1", "3", 20, 60);
    }

    @Test
    public void eachConditionTypeReadsItsOwnRecordSize() {
        // Each type gets two records, so the second record's offset proves the record size: 528 +
        // 10 = 538 for fixed price, 528 + 7 = 535 for Bollinger, 528 + 10 = 538 for single MA.
        byte[] fix = header(new byte[4096], "0", 2, 0);
        putDouble(fix, 528, 3500.0);
        fix[536] = '1';
        fix[537] = '0';
        putDouble(fix, 538, 3600.5);
        fix[546] = '4';
        fix[547] = '1';
        List<FixPriceConditionBean> fixes = ConditionOrderBean.getConditionBean(fix).getFixPriceConditionBeans();
        assertEquals(2, fixes.size());
        assertEquals(3600.5, fixes.get(1).getPrice(), 0);
        assertEquals("4", fixes.get(1).getCondition());
        assertEquals("1", fixes.get(1).getPrice_type());

        byte[] boll = header(new byte[4096], "1", 2, 0);
        putInt(boll, 528, 5);
        boll[532] = '0';
        boll[533] = '1';
        boll[534] = '0';
        putInt(boll, 535, 15);
        boll[539] = '2';
        boll[540] = '3';
        boll[541] = '1';
        List<BollConditionBean> bolls = ConditionOrderBean.getConditionBean(boll).getBollConditionBeans();
        assertEquals(2, bolls.size());
        assertEquals(15, bolls.get(1).getCycle());
        assertEquals("2", bolls.get(1).getRail());
        assertEquals("3", bolls.get(1).getCondition());
        assertEquals("1", bolls.get(1).getPrice_type());

        byte[] single = header(new byte[4096], "3", 2, 0);
        putInt(single, 528, 1);
        single[532] = '0';
        single[533] = '1';
        putInt(single, 534, 5);
        putInt(single, 538, 60);
        single[542] = '1';
        single[543] = '3';
        putInt(single, 544, 40);
        List<SingleMaConditionBean> singles = ConditionOrderBean.getConditionBean(single).getSingleMaConditionBeans();
        assertEquals(2, singles.size());
        assertEquals(60, singles.get(1).getCycle());
        assertEquals("1", singles.get(1).getPrice_type());
        assertEquals("3", singles.get(1).getCondition());
        assertEquals(40, singles.get(1).getMa());
    }

    @Test
    public void emptyRoundIsOneRecordWithNoConditions() {
        // Zero everywhere but account, local id "0", type "0" and isEnd: a round with no orders,
        // which Trading.orders() drops.
        byte[] m = new byte[4096];
        putStr(m, 0, "acc01");
        putStr(m, 128, "0");
        m[518] = '0';
        m[527] = '1';

        ConditionOrderBean bean = ConditionOrderBean.getConditionBean(m);

        assertEquals("1", bean.getIsEnd());
        assertEquals("0", bean.getLocal_id());
        // condition_size 0 reads no records, whatever the buffer holds after 527.
        assertEquals(0, bean.getCondition_size());
        assertEquals(0, bean.getList().size());
    }

    @Test
    public void modConEchoHasNoIsEndAndRecordsFrom527() {
        byte[] m = header(new byte[4096], "2", 1, 1);
        // In the modCon echo the record starts at 527, the byte a pushCon uses for isEnd.
        maRecord(m, 527, 60, '1', '1', 10, 20);

        ConditionOrderBean bean = ConditionOrderBean.getChangeConditionBean(m);

        assertHeader(bean);
        // getChangeConditionBean reports isEnd "1" although the echo has no such byte.
        assertEquals("1", bean.getIsEnd());
        assertEquals(1, bean.getStatus());
        assertEquals(1, bean.getMaConditionBeans().size());
        assertMa(bean.getMaConditionBeans().get(0), 60, "1", "1", 10, 20);
    }

    /**
     * The screens hand orders to each other as Gson JSON (Home to the list, the list to the form): an order of each
     * kind, read from pushCon records, keeps its header, conditions and chained orders through that round trip.
     */
    @Test
    public void ordersOfEachKindSurviveTheJsonTheScreensHandOn() {
        // One order of each condition type, with the shared header but statuses 0, 1, 3 and 2.
        byte[] ma = header(new byte[4096], "2", 1, 0);
        maRecord(ma, 528, 5, '0', '1', 5, 10);
        byte[] fix = header(new byte[4096], "0", 1, 1);
        putDouble(fix, 528, 3500.5);
        fix[536] = '2';
        fix[537] = '1';
        byte[] boll = header(new byte[4096], "1", 1, 3);
        putInt(boll, 528, 15);
        boll[532] = '2';
        boll[533] = '3';
        boll[534] = '1';
        byte[] single = header(new byte[4096], "3", 1, 2);
        putInt(single, 528, 60);
        single[532] = '1';
        single[533] = '3';
        putInt(single, 534, 40);
        List<ConditionOrderBean> orders = new ArrayList<>();
        for (byte[] m : new byte[][]{ma, fix, boll, single}) {
            orders.add(ConditionOrderBean.getConditionBean(m));
        }
        // The fixed-price order is chained under the MA order, so nested orders are carried
        // through the JSON too.
        orders.get(0).getChainConditionBean().add(ConditionOrderBean.getConditionBean(fix));

        Gson gson = new Gson();
        // The TypeToken gives Gson the element type, which a plain List.class would lose to
        // erasure.
        List<ConditionOrderBean> back = gson.fromJson(gson.toJson(orders), new TypeToken<List<ConditionOrderBean>>() {
        }.getType());

        assertEquals(4, back.size());
        String[] types = {"2", "0", "1", "3"};
        for (int i = 0; i < 4; i++) {
            ConditionOrderBean bean = back.get(i);
            assertEquals("order-1", bean.getCustomize_name());
            assertEquals("S12", bean.getSystem_id());
            assertEquals("rb2101", bean.getInstrument());
            assertEquals("1", bean.getExchange());
            assertEquals("5", bean.getDirection());
            assertEquals(types[i], bean.getCondition_type());
            assertEquals(1, bean.getCondition_size());
        }
        assertMa(back.get(0).getMaConditionBeans().get(0), 5, "0", "1", 5, 10);
        FixPriceConditionBean f = back.get(1).getFixPriceConditionBeans().get(0);
        assertEquals(3500.5, f.getPrice(), 0);
        assertEquals("2", f.getCondition());
        assertEquals("1", f.getPrice_type());
        BollConditionBean b = back.get(2).getBollConditionBeans().get(0);
        assertEquals(15, b.getCycle());
        assertEquals("2", b.getRail());
        assertEquals("3", b.getCondition());
        assertEquals("1", b.getPrice_type());
        SingleMaConditionBean s = back.get(3).getSingleMaConditionBeans().get(0);
        assertEquals(60, s.getCycle());
        assertEquals("1", s.getPrice_type());
        assertEquals("3", s.getCondition());
        assertEquals(40, s.getMa());
        assertEquals(Arrays.asList(0, 1, 3, 2), Arrays.asList(back.get(0).getStatus(), back.get(1).getStatus(),
                back.get(2).getStatus(), back.get(3).getStatus()));
        ConditionOrderBean chained = back.get(0).getChainConditionBean().get(0);
        assertEquals(3500.5, chained.getFixPriceConditionBeans().get(0).getPrice(), 0);
        // The chained copy keeps its own header fields, e.g. system_chain "S3" from offset 390.
        assertEquals("S3", chained.getSystem_chain());
    }

    /**
     * Writes the header every parse test shares and returns m. Text fields sit at 0, 64, 128 and
     * 192, 64 bytes each; instrument at 256 and target at 288, 32 bytes each. Then a one-byte
     * exchange at 320, a volume int at 321, a one-byte direction at 325, three 64-byte chain
     * fields from 326, a one-byte type at 518, a size int at 519 and a status int at 523.
     */
    private static byte[] header(byte[] m, String type, int size, int status) {
        putStr(m, 0, "acc01");
        putStr(m, 64, "order-1");
        putStr(m, 128, "12");
        putStr(m, 192, "S12");
        putStr(m, 256, "rb2101");
        putStr(m, 288, "rb");
        putStr(m, 320, "1");
        putInt(m, 321, 2);
        putStr(m, 325, "5");
        putStr(m, 326, "3");
        putStr(m, 390, "S3");
        putStr(m, 454, "parent");
        putStr(m, 518, type);
        putInt(m, 519, size);
        putInt(m, 523, status);
        return m;
    }

    /**
     * Checks the fields header wrote; since it expects condition type "2", it suits only MA
     * orders.
     */
    private static void assertHeader(ConditionOrderBean bean) {
        assertEquals("acc01", bean.getAccount_id());
        assertEquals("order-1", bean.getCustomize_name());
        assertEquals("12", bean.getLocal_id());
        assertEquals("S12", bean.getSystem_id());
        assertEquals("rb2101", bean.getInstrument());
        assertEquals("rb", bean.getTarget());
        assertEquals("1", bean.getExchange());
        assertEquals(2, bean.getVolume());
        assertEquals("5", bean.getDirection());
        assertEquals("3", bean.getLocal_chain());
        assertEquals("S3", bean.getSystem_chain());
        assertEquals("parent", bean.getChain_name());
        assertEquals("2", bean.getCondition_type());
    }

    /**
     * Writes one 14-byte MA record at off, in the layout sendMaConditionBeanData produces.
     */
    private static void maRecord(byte[] m, int off, int cycle, char priceType, char condition, int ma1, int ma2) {
        putInt(m, off, cycle);
        m[off + 4] = (byte) priceType;
        m[off + 5] = (byte) condition;
        putInt(m, off + 6, ma1);
        putInt(m, off + 10, ma2);
    }

    private static void assertMa(MaConditionBean ma, int cycle, String priceType, String condition, int ma1, int ma2) {
        assertEquals(cycle, ma.getCycle());
        assertEquals(priceType, ma.getPrice_type());
        assertEquals(condition, ma.getCondition());
        assertEquals(ma1, ma.getMa_1());
        assertEquals(ma2, ma.getMa_2());
    }
}
