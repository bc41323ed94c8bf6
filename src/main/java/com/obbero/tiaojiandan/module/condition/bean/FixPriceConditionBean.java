/*
 * Holds one fixed-price condition: a price, a comparison code and a price-type code. It decodes
 * the 10-byte records that ConditionOrderBean slices at a 10-byte stride, and encodes the price
 * followed by the two one-byte codes. It extends LitePal's LitePalSupport, so instances can also
 * be stored through that library.
 */
package com.obbero.tiaojiandan.module.condition.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import org.litepal.crud.LitePalSupport;

public class FixPriceConditionBean extends LitePalSupport {
    //条件名称
    private String conditionName;

    //定价单的价格
    private double price;
    //价格的比较条件
    private String condition;
    //价格的类型
    private String price_type;

    public FixPriceConditionBean() {

    }

    public FixPriceConditionBean(double price, String condition, String price_type) {
        this.price = price;
        this.condition = condition;
        this.price_type = price_type;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getConditionName() {
        return conditionName;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "FixPriceConditionBean{" +
                "conditionName='" + conditionName + '\'' +
                ", price=" + price +
                ", condition='" + condition + '\'' +
                ", price_type='" + price_type + '\'' +
                '}';
    }

    /**
     * Writes price first, then condition and price_type as one byte each, the order the decoder
     * reads them back.
     */
    public static byte[] sendFixConditionBeanData(FixPriceConditionBean bean) {

        byte[] fixprice = ByteUtil.DoubleToArray(bean.price);
        byte[] fixcondition = ByteUtil.string2CharArray2ByteArray(bean.condition ,1);
        byte[] fixpricetype = ByteUtil.string2CharArray2ByteArray(bean.price_type ,1);

        byte[] message = ByteUtil.byteConcat(fixprice , fixcondition , fixpricetype);
        return message;
    }


    /**
     * Expects the record at offset 0 of buff: the price starts at 0 and the codes sit at 8 and 9.
     * Only the first 10 bytes are used, even though ConditionOrderBean passes its larger scratch
     * buffer.
     */
    public static FixPriceConditionBean getFixPriceConditionBeanData(byte[] buff) {

        double price = ByteUtil.ArryToDouble(buff, 0);
        // Scratch array for the single-byte codes; each copy sets only its first byte before
        // conversion.
        byte[] bytes = new byte[64];
        System.arraycopy(buff, 8, bytes, 0, 1);
        String condition = ByteUtil.ByteArraytoString(bytes, 1);
        System.arraycopy(buff, 9, bytes, 0, 1);
        String price_type = ByteUtil.ByteArraytoString(bytes, 1);
        FixPriceConditionBean bean = new FixPriceConditionBean(price, condition, price_type);

        return bean;
    }
}
