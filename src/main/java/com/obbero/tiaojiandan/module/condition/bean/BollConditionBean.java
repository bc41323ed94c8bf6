/*
 * Holds one condition made of cycle, rail, condition and price_type, stored through LitePal. It is
 * converted to a byte message and back. The sender writes the fields in a fixed order, and the
 * reader takes them from offsets 0, 4, 5 and 6. Because of this, the two static methods must be
 * changed together.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import org.litepal.crud.LitePalSupport;

public class BollConditionBean extends LitePalSupport{

    /**
     * This is the display text used by the list adapter. It is never part of the byte message, so
     * a decoded bean has it null until setConditionName is called.
     */
    private String conditionName;
    private int cycle;//周期
    private String rail;//轨道
    private String condition;//条件
    private String price_type;//价格类型

    /**
     * Leaves conditionName null; set it through setConditionName before the bean is shown in a
     * list.
     */
    public BollConditionBean(int cycle,String rail, String condition, String price_type) {
        this.cycle = cycle;
        this.rail = rail;
        this.condition = condition;
        this.price_type = price_type;
    }

    public BollConditionBean() {
    }

    @Override
    public String toString() {
        return "BollConditionBean{" +
                "conditionName='" + conditionName + '\'' +
                ", cycle=" + cycle +
                ", rail='" + rail + '\'' +
                ", condition='" + condition + '\'' +
                ", price_type='" + price_type + '\'' +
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

    public String getRail() {
        return rail;
    }

    public void setRail(String rail) {
        this.rail = rail;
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
    /*
     *将BollConditionBean数据转换成byte数组格式
     */
    public static byte[] sendBollConditionBeanData(BollConditionBean bean) {

        //1.cycle 4字节
        byte[] cycleBytes = ByteUtil.toLH(bean.cycle);
        //2.rail 1字节
        byte[] railBytes = ByteUtil.string2CharArray2ByteArray(bean.rail, 1);
        //3.condition 1字节
        byte[] conBytes = ByteUtil.string2CharArray2ByteArray(bean.condition, 1);
        //4.price_type 1字节
        byte[] typeBytes = ByteUtil.string2CharArray2ByteArray(bean.price_type, 1);

        //5.拼接数组
        byte[] mulCom1 = ByteUtil.byteMerger(cycleBytes, railBytes);
        // The final order is cycle, rail, condition, price_type. A 4-byte cycle puts rail at index
        // 4, which is what the decoder expects.
        byte[] send=ByteUtil.byteConcat(mulCom1, conBytes,typeBytes);
        return send;
    }

    /**
     * 将byte数组格式转换成BollConditionBean条件
     */
    public static BollConditionBean getBollConditionBeanData(byte[] data) {
        //1. cycle 4字节
        int cycle = ByteUtil.getInt(data, 0);
        // One scratch buffer is reused for the three one-character fields. Each copy overwrites
        // index 0 and each read is given length 1.
        byte[] buff = new byte[64];
        // The data array needs at least 7 bytes. With fewer bytes, System.arraycopy throws
        // ArrayIndexOutOfBoundsException, for example when a 5-byte message reaches offset 5.
        System.arraycopy(data, 4, buff, 0, 1);
        String rail = ByteUtil.ByteArraytoString(buff, 1);

        System.arraycopy(data, 5, buff, 0, 1);
        String condition = ByteUtil.ByteArraytoString(buff, 1);

        System.arraycopy(data, 6, buff, 0, 1);
        String price_type = ByteUtil.ByteArraytoString(buff, 1);

        BollConditionBean bean = new BollConditionBean(cycle,rail,condition,price_type);
        return bean;
    }
}
