/*
 * Holds one order. getOrderBeanData decodes a fixed-layout byte record into an OrderBean, and
 * sendOrder and sendChangePriceOrder encode the fields an order action needs into a request body.
 * The short constructors build just the objects those two encoders read. isSelect is local list
 * state read by OrderAdapter and is never part of the byte record. status, buy_sell and offset are
 * kept as one-character code strings.
 */
package com.obbero.tiaojiandan.module.users.bean;

import android.util.Log;

import com.obbero.tiaojiandan.utils.ByteUtil;

public class OrderBean {
    private String account_id;//【1】	64	用户名
    private String instrument;//【1】	32	产品名称
    private String time;//【1】	16	报单插入时间
    private String status;//【1】	1	报单状态   0全部成交 1部分成交 2撤单中 3未成交 4已撤单 5未知
    private String buy_sell;//【1】	1	买卖方向   0买 1卖
    private String offset;//【1】	1	开平标志   0开仓 1平仓
    private int volume;//【1】	4	报单手数
    private int volumeTraded;//【1】	4	成交手数
    private double price;//【1】	8	报单价格
    private long orderRef;//【1】	8	报单编号orderLocalID
    private String orderSysID;//【1】	64	报单编号orderSysID

    /**
     * Row selection flag for the order list; it is neither decoded from nor encoded into the byte
     * record.
     */
    private boolean isSelect;

    public int getVolumeTraded() {
        return volumeTraded;
    }

    public void setVolumeTraded(int volumeTraded) {
        this.volumeTraded = volumeTraded;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public OrderBean(String account_id, String instrument, String time, String status, String buy_sell, String offset, int volume, int volumeTraded, double price, long orderRef, String orderSysID) {
        this.account_id = account_id;
        this.instrument = instrument;
        this.time = time;
        this.status = status;
        this.buy_sell = buy_sell;
        this.offset = offset;
        this.volume = volume;
        this.volumeTraded = volumeTraded;
        this.price = price;
        this.orderRef = orderRef;
        this.orderSysID = orderSysID;
    }
    /**
     * Enough for sendOrder, which reads only orderRef and orderSysID; every other field keeps its
     * default of null or zero.
     */
    public OrderBean(long orderRef, String orderSysID) {
        this.orderRef = orderRef;
        this.orderSysID = orderSysID;
    }

    /**
     * Enough for sendChangePriceOrder, which also reads price and sends it as the new price.
     */
    public OrderBean(long orderRef, String orderSysID, double price) {
        this.orderRef = orderRef;
        this.orderSysID = orderSysID;
        this.price = price;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBuy_sell() {
        return buy_sell;
    }

    public void setBuy_sell(String buy_sell) {
        this.buy_sell = buy_sell;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getOrderRef() {
        return orderRef;
    }

    public void setOrderRef(long orderRef) {
        this.orderRef = orderRef;
    }

    public String getOrderSysID() {
        return orderSysID;
    }

    public void setOrderSysID(String orderSysID) {
        this.orderSysID = orderSysID;
    }

    @Override
    public String toString() {
        return "OrderBean{" +
                "account_id='" + account_id + '\'' +
                ", instrument='" + instrument + '\'' +
                ", time='" + time + '\'' +
                ", status='" + status + '\'' +
                ", buy_sell='" + buy_sell + '\'' +
                ", offset='" + offset + '\'' +
                ", volume=" + volume +
                ", volumeTraded=" + volumeTraded +
                ", price=" + price +
                ", orderRef=" + orderRef +
                ", orderSysID='" + orderSysID + '\'' +
                '}';
    }

    /**
     * Offsets follow the field sizes in order: account_id 0-63, instrument 64-95, time 96-111,
     * status 112, buy_sell 113, offset 114, volume 115-118, volumeTraded 119-122, price 123-130,
     * orderRef 131-138, orderSysID 139-202. response must therefore hold at least 203 bytes, or
     * System.arraycopy throws IndexOutOfBoundsException.
     */
    public static OrderBean getOrderBeanData(byte[] response) {
        // account_id sits at offset 0, so it is read straight from response with its length of 64
        // and needs no copy.
        String account_id = ByteUtil.ByteArraytoString(response, 64);

        // Each text field is copied into the front of a fresh 64-byte scratch array and converted
        // with its own field length; the rest of the array stays zero.
        byte[] instrument_bytes = new byte[64];
        System.arraycopy(response, 64, instrument_bytes, 0, 32);
        String instrument = ByteUtil.ByteArraytoString(instrument_bytes, 32);

        byte[] time_bytes = new byte[64];
        System.arraycopy(response, 96, time_bytes, 0, 16);
        String time = ByteUtil.ByteArraytoString(time_bytes, 16);

        byte[] status_bytes = new byte[64];
        System.arraycopy(response, 112, status_bytes, 0, 1);
        String status = ByteUtil.ByteArraytoString(status_bytes, 1);

        byte[] buy_sell_bytes = new byte[64];
        System.arraycopy(response, 113, buy_sell_bytes, 0, 1);
        String buy_sell = ByteUtil.ByteArraytoString(buy_sell_bytes, 1);

        byte[] offset_bytes = new byte[64];
        System.arraycopy(response, 114, offset_bytes, 0, 1);
        String offset = ByteUtil.ByteArraytoString(offset_bytes, 1);

        // Numeric fields are read in place from response at their offsets. For example,
        // volumeTraded starts at 115 + 4 = 119, right after volume.
        int volume = ByteUtil.getInt(response, 115);

        int volumeTraded = ByteUtil.getInt(response, 119);

        double price = ByteUtil.ArryToDouble(response, 123);

        long orderRef = ByteUtil.BytesToLong(response, 131, true);

        byte[] orderSysID_bytes = new byte[64];
        System.arraycopy(response, 139, orderSysID_bytes, 0, 64);
        String orderSysID = ByteUtil.ByteArraytoString(orderSysID_bytes, 64);

        return new OrderBean(account_id, instrument,time,status,buy_sell,offset,volume,volumeTraded,price,orderRef,orderSysID);
    }

    public static byte[] sendOrder(OrderBean orderBean){
        Log.i("sendOrder",orderBean.toString());
        // The body is orderRef's bytes followed by orderSysID encoded to length 64, and it is
        // built from those two fields only.
        byte[] orderRef = ByteUtil.longToByte(orderBean.orderRef);
        byte[] orderSysID = ByteUtil.string2CharArray2ByteArray(orderBean.orderSysID,64);

        byte[] body = ByteUtil.byteMerger(orderRef,orderSysID);

        return body;
    }
    /**
     * Builds the same layout as sendOrder with price's bytes appended last, using byteConcat for
     * three parts; it logs under the same "sendOrder" tag.
     */
    public static byte[] sendChangePriceOrder(OrderBean orderBean){
        Log.i("sendOrder",orderBean.toString());
        byte[] orderRef = ByteUtil.longToByte(orderBean.orderRef);
        byte[] orderSysID = ByteUtil.string2CharArray2ByteArray(orderBean.orderSysID,64);
        byte[] price = ByteUtil.DoubleToArray(orderBean.price);
        byte[] body = ByteUtil.byteConcat(orderRef,orderSysID,price);

        return body;
    }
}
