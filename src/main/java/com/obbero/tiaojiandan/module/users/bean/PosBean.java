/*
 * Holds one position record. getPosBeanData decodes it from a fixed-layout byte record, PosAdapter
 * displays it, and isSelect marks the row whose action bar is shown. profit is not part of the
 * record: it starts at 0.0 and changes only through setProfit, so the displayed profit depends on
 * a caller setting it after decoding. isEnd keeps the record's one-character flag as a string.
 */
package com.obbero.tiaojiandan.module.users.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

public class PosBean {
    private String account_id;//【1】	64	用户名
    private String exchange;//【1】	1	交易所代码
    private String target;//【1】	32	目标地址
    private String instrument;//【1】	32	合约名字
    private int volume;//【1】	4	报单手数
    private String long_short;//【1】	1	持仓方向    0多头持仓 1空头持仓
    private double price;//【1】	8	持仓均价
    private double profit;//实际获利
    private String isEnd;//【1】	1	是否推送完毕
    /**
     * List selection flag, kept outside the byte record.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves isEnd null; getPosBeanData uses the eight-argument form, which also sets isEnd.
     */
    public PosBean(String account_id, String exchange, String target, String instrument, int volume, String long_short, double price) {
        this.account_id = account_id;
        this.exchange = exchange;
        this.target = target;
        this.instrument = instrument;
        this.volume = volume;
        this.long_short = long_short;
        this.price = price;
    }

    public PosBean(String account_id, String exchange, String target, String instrument, int volume, String long_short, double price, String isEnd) {
        this.account_id = account_id;
        this.exchange = exchange;
        this.target = target;
        this.instrument = instrument;
        this.volume = volume;
        this.long_short = long_short;
        this.price = price;
        this.isEnd = isEnd;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getLong_short() {
        return long_short;
    }

    public void setLong_short(String long_short) {
        this.long_short = long_short;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public String toString() {
        return "PosBean{" +
                "account_id='" + account_id + '\'' +
                ", exchange='" + exchange + '\'' +
                ", target='" + target + '\'' +
                ", instrument='" + instrument + '\'' +
                ", volume=" + volume +
                ", long_short='" + long_short + '\'' +
                ", price=" + price +
                ", profit=" + profit +
                ", isEnd='" + isEnd + '\'' +
                '}';
    }

    /**
     * Byte layout: account_id 0-63, exchange 64, target 65-96, instrument 97-128, volume 129-132,
     * long_short 133, price 134-141, isEnd 142. response therefore needs at least 143 bytes. Each
     * offset is the previous one plus its size; for example, instrument starts at 65 + 32 = 97.
     */
    public static PosBean getPosBeanData(byte[] response) {

        String account_id = ByteUtil.ByteArraytoString(response, 64);

        // Each one-byte or text field is copied to the start of a 64-byte scratch array and
        // converted with its own field length.
        byte[] exchange_bytes = new byte[64];
        System.arraycopy(response, 64, exchange_bytes, 0, 1);
        String exchange = ByteUtil.ByteArraytoString(exchange_bytes, 1);

        byte[] target_bytes = new byte[64];
        System.arraycopy(response, 65, target_bytes, 0, 32);
        String target = ByteUtil.ByteArraytoString(target_bytes, 32);

        byte[] instrument_bytes = new byte[64];
        System.arraycopy(response, 97, instrument_bytes, 0, 32);
        String instrument = ByteUtil.ByteArraytoString(instrument_bytes, 32);

        // volume is read in place as four bytes right after the 32-byte instrument, at 97 + 32 =
        // 129.
        int volume = ByteUtil.getInt(response, 129);

        byte[] long_short_bytes = new byte[64];
        System.arraycopy(response, 133, long_short_bytes, 0, 1);
        String long_short = ByteUtil.ByteArraytoString(long_short_bytes, 1);

        // price follows the one-byte direction at 133 + 1 = 134 and takes eight bytes, so isEnd
        // lands at 142.
        double price = ByteUtil.ArryToDouble(response, 134);

        byte[] isEnd_bytes = new byte[64];
        System.arraycopy(response, 142, isEnd_bytes, 0, 1);
        String isEnd = ByteUtil.ByteArraytoString(isEnd_bytes, 1);

        // profit is not set here, so the new bean reports 0.0 until setProfit is called.
        return new PosBean(account_id, exchange, target, instrument, volume, long_short, price,isEnd);
    }
}
