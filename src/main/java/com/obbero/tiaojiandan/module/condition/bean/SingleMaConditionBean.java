/*
 * Holds a single-MA condition order (name, K-line cycle, comparison price, direction and one MA
 * length) as a LitePal record, and converts it to and from bytes. getSingleMaConditionBeanData
 * reads cycle at offset 0, one byte each of price_type and condition at 4 and 5, and ma at 6.
 * conditionName is not part of the encoded form.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import org.litepal.crud.LitePalSupport;

public class SingleMaConditionBean extends LitePalSupport {

    /**
     * The encoder never writes this field and the decoder never sets it, so it stays null after
     * decoding.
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
     * 监控 MA 均线
     */
    private int ma;

    /**
     * Leaves conditionName null; the decoder builds its result through this constructor.
     */
    public SingleMaConditionBean(int cycle, String price_type, String condition, int ma) {
        this.cycle = cycle;
        this.price_type = price_type;
        this.condition = condition;
        this.ma = ma;
    }

    public SingleMaConditionBean() {
    }

    @Override
    public String toString() {
        return "SingleMaConditionBean{" +
                "conditionName='" + conditionName + '\'' +
                ", cycle=" + cycle +
                ", price_type='" + price_type + '\'' +
                ", condition='" + condition + '\'' +
                ", ma=" + ma +
                '}';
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

    public int getMa() {
        return ma;
    }

    public void setMa(int ma) {
        this.ma = ma;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPrice_type() {
        return price_type;
    }

    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    /**
     * Unlike MaConditionBean, the two strings go through string2CharArray2ByteArray with a length
     * of 1, which matches the single byte the decoder reads at offsets 4 and 5. The pieces are
     * passed in the order cycle, price_type, condition, ma.
     */
    public static byte[] sendSingleMaConditionBeanData(SingleMaConditionBean singleMaConditionBean) {
        byte[] byte_cycle = ByteUtil.toLH(singleMaConditionBean.cycle);
        byte[] byte_price_type = ByteUtil.string2CharArray2ByteArray(singleMaConditionBean.price_type, 1);
        byte[] byte_condition = ByteUtil.string2CharArray2ByteArray(singleMaConditionBean.condition, 1);
        byte[] byte_ma = ByteUtil.toLH(singleMaConditionBean.ma);
        return ByteUtil.byteConcat(ByteUtil.byteMerger(byte_cycle, byte_price_type), byte_condition, byte_ma);
    }

    /**
     * Data shorter than 6 bytes makes the arraycopy calls throw IndexOutOfBoundsException before
     * ma is read.
     */
    public static SingleMaConditionBean getSingleMaConditionBeanData(byte[] data) {
        int cycle = ByteUtil.getInt(data, 0);
        // Only the first of the 64 zeroed bytes is filled, and ByteArraytoString gets a length of
        // 1.
        byte[] price_type_tmp = new byte[64];
        System.arraycopy(data, 4, price_type_tmp, 0, 1);
        String price_type = ByteUtil.ByteArraytoString(price_type_tmp, 1);
        byte[] condition_tmp = new byte[64];
        System.arraycopy(data, 5, condition_tmp, 0, 1);
        String condition = ByteUtil.ByteArraytoString(condition_tmp, 1);
        int ma = ByteUtil.getInt(data, 6);
        return new SingleMaConditionBean(cycle, price_type, condition, ma);
    }
}
