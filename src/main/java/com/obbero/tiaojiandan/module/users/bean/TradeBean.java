/*
 * Holds one executed trade, decoded by getTradeBeanData from a fixed-layout byte record and shown
 * by TradeAdapter. The fields are package-private, so other classes in this package can reach them
 * without the accessors. The class has no selection flag and only decodes; it builds no request
 * bytes.
 */
package com.obbero.tiaojiandan.module.users.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

public class TradeBean {

    /*`account_id``instrument``buy_sell``offset``price``volume``time*/
    String account_id;
    String instrument;
    String buy_sell;
    String offset;
    double price;
    int volume;
    String time;

    public TradeBean(String account_id, String instrument, String buy_sell, String offset, double price, int volume, String time) {
        this.account_id = account_id;
        this.instrument = instrument;
        this.buy_sell = buy_sell;
        this.offset = offset;
        this.price = price;
        this.volume = volume;
        this.time = time;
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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TradeBean{" +
                "account_id='" + account_id + '\'' +
                ", instrument='" + instrument + '\'' +
                ", buy_sell='" + buy_sell + '\'' +
                ", offset='" + offset + '\'' +
                ", price=" + price +
                ", volume=" + volume +
                ", time='" + time + '\'' +
                '}';
    }

    /**
     * Byte layout: account_id 0-63, instrument 64-95, buy_sell 96, offset 97, price 98-105, volume
     * 106-109, time 110-125, so response needs at least 126 bytes. Unlike OrderBean, price comes
     * before volume and there is no status byte, so the two records cannot be read with each
     * other's offsets.
     */
    public static TradeBean getTradeBeanData(byte[] response) {

        String account_id = ByteUtil.ByteArraytoString(response, 64);

        // Each text field goes through a 64-byte scratch array, filled only for the field's own
        // length, before it is converted.
        byte[] instrument_bytes = new byte[64];
        System.arraycopy(response, 64, instrument_bytes, 0, 32);
        String instrument = ByteUtil.ByteArraytoString(instrument_bytes, 32);

        byte[] buy_sell_bytes = new byte[64];
        System.arraycopy(response, 96, buy_sell_bytes, 0, 1);
        String buy_sell = ByteUtil.ByteArraytoString(buy_sell_bytes, 1);

        byte[] offset_bytes = new byte[64];
        System.arraycopy(response, 97, offset_bytes, 0, 1);
        String offset = ByteUtil.ByteArraytoString(offset_bytes, 1);

        double price = ByteUtil.ArryToDouble(response, 98);

        // volume starts after the eight-byte price, at 98 + 8 = 106, and time follows it at 106 +
        // 4 = 110.
        int volume = ByteUtil.getInt(response, 106);

        byte[] time_bytes = new byte[64];
        System.arraycopy(response, 110, time_bytes, 0, 16);
        String time = ByteUtil.ByteArraytoString(time_bytes, 16);

        return new TradeBean(account_id, instrument, buy_sell, offset, price, volume,time);
    }
}
