/*
 * Holds one two-MA condition order (name, K-line cycle, comparison price, direction and two MA
 * lengths) as a LitePal record, and converts it to and from a byte array. sendMaConditionBeanData
 * builds the bytes from cycle, price_type, condition, ma_1 and ma_2. getMaConditionBeanData reads
 * them back at fixed offsets 0, 4, 5, 6 and 10. conditionName is never part of the bytes, so a
 * decoded bean keeps it null until setConditionName is called.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets LitePal save instances to and load them from the local database.
 */
public class MaConditionBean extends LitePalSupport {

    /**
     * 条件单名称
     */
    private String conditionName;

    /**
     * K 线周期
     */
    private int cycle;
    /**
     * 比较基础价
     */
    private String price_type;
    /**
     * 比较方向
     */
    private String condition;
    /**
     * 第一条 MA 均线
     */
    private int ma_1;
    /**
     * 第二条 MA 均线
     */
    private int ma_2;

    public MaConditionBean(String conditionName, int cycle, String price_type, String condition, int ma_1, int ma_2) {
        this.conditionName = conditionName;
        this.cycle = cycle;
        this.price_type = price_type;
        this.condition = condition;
        this.ma_1 = ma_1;
        this.ma_2 = ma_2;
    }

    /**
     * Leaves conditionName null; getMaConditionBeanData uses this constructor because the bytes
     * carry no name.
     */
    public MaConditionBean(int cycle, String price_type, String condition, int ma_1, int ma_2) {
        this.cycle = cycle;
        this.price_type = price_type;
        this.condition = condition;
        this.ma_1 = ma_1;
        this.ma_2 = ma_2;
    }

    public MaConditionBean() {
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getMa_1() {
        return ma_1;
    }

    public void setMa_1(int ma_1) {
        this.ma_1 = ma_1;
    }

    public int getMa_2() {
        return ma_2;
    }

    public void setMa_2(int ma_2) {
        this.ma_2 = ma_2;
    }

    @Override
    public String toString() {
        return "MaConditionBean{" +
                "conditionName='" + conditionName + '\'' +
                ", cycle=" + cycle +
                ", price_type='" + price_type + '\'' +
                ", condition='" + condition + '\'' +
                ", ma_1=" + ma_1 +
                ", ma_2=" + ma_2 +
                '}';
    }

    /**
     * Passes the pieces in the order cycle, price_type, condition, ma_1, ma_2, the same order the
     * decoder reads. The two strings go through String.getBytes(), which uses the platform default
     * charset and writes every byte the string encodes to. The decoder takes exactly one byte for
     * each string, so each must encode to a single byte or ma_1 and ma_2 end up at other offsets.
     * A null price_type or condition throws NullPointerException here.
     */
    public static byte[] sendMaConditionBeanData(MaConditionBean maConditionBean) {
        byte[] byte_cycle = ByteUtil.toLH(maConditionBean.cycle);
        byte[] byte_price_type = maConditionBean.price_type.getBytes();
        byte[] byte_condition = maConditionBean.condition.getBytes();
        byte[] byte_ma_1 = ByteUtil.toLH(maConditionBean.ma_1);
        byte[] byte_ma_2 = ByteUtil.toLH(maConditionBean.ma_2);
        return ByteUtil.byteMerger(ByteUtil.byteConcat(byte_cycle, byte_price_type, byte_condition), ByteUtil.byteMerger(byte_ma_1, byte_ma_2));
    }

    /**
     * Data shorter than 6 bytes makes the arraycopy calls throw IndexOutOfBoundsException.
     */
    public static MaConditionBean getMaConditionBeanData(byte[] data) {
        int cycle = ByteUtil.getInt(data, 0);
        // Only the first byte of this zeroed 64-byte buffer is filled, and ByteArraytoString is
        // given a length of 1.
        byte[] price_type_tmp = new byte[64];
        System.arraycopy(data, 4, price_type_tmp, 0, 1);
        String price_type = ByteUtil.ByteArraytoString(price_type_tmp, 1);
        byte[] condition_tmp = new byte[64];
        System.arraycopy(data, 5, condition_tmp, 0, 1);
        String condition = ByteUtil.ByteArraytoString(condition_tmp, 1);
        int ma_1 = ByteUtil.getInt(data, 6);
        int ma_2 = ByteUtil.getInt(data, 10);
        return new MaConditionBean(cycle, price_type, condition, ma_1, ma_2);
    }
}
