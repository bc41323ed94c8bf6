/*
 * Decodes the binary current-price message into a bean and builds the outgoing request for one
 * instrument. getCurrentPriceBean reads a fixed header (exchange, target, declared count) and then
 * parses that many 48-byte PriceChange records, but never more than the body actually holds.
 * sendCurrentPriceBean writes exchange, target and instrument, so requests come from the
 * three-argument constructor and parsed beans come from the four-argument one. All byte conversion
 * goes through ByteUtil.
 */
package com.obbero.tiaojiandan.module.optional.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class CurrentPriceBean {

    private String exchange;
    private String target;
    /**
     * Set only by the three-argument constructor and read only by sendCurrentPriceBean and
     * toString; parsed beans leave it null.
     */
    private String instrument;
    /**
     * For parsed beans this is the clamped record count, so it equals priceChangeList.size().
     */
    private int size;

    private List<PriceChange> priceChangeList;

    /**
     * Used by getCurrentPriceBean; instrument stays null here.
     */
    public CurrentPriceBean(String exchange, String target, int size, List<PriceChange> priceChangeList) {
        this.exchange = exchange;
        this.target = target;
        this.size = size;
        this.priceChangeList = priceChangeList;
    }

    /**
     * Builds a request for sendCurrentPriceBean; size stays 0 and priceChangeList stays null, so
     * getPriceChangeList returns null on such a bean.
     */
    public CurrentPriceBean(String exchange, String target, String instrument) {
        this.exchange = exchange;
        this.target = target;
        this.instrument = instrument;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<PriceChange> getPriceChangeList() {
        return priceChangeList;
    }

    public void setPriceChangeList(List<PriceChange> priceChangeList) {
        this.priceChangeList = priceChangeList;
    }

    @Override
    public String toString() {
        return "CurrentPriceBean{" +
                "exchange='" + exchange + '\'' +
                ", target='" + target + '\'' +
                ", instrument='" + instrument + '\'' +
                ", size=" + size +
                ", priceChangeList=" + priceChangeList +
                '}';
    }

    //接收当前价格的
    public static CurrentPriceBean getCurrentPriceBean(byte[] body) {
        String new_exchange;
        String new_target;
        int new_size;
        List<PriceChange> priceChangeList = new ArrayList<>();

        // Header layout: byte 0 is exchange, bytes 1-32 are target, the count starts at byte 33
        // and records start at byte 37. The header reads expect a full header: arraycopy throws
        // IndexOutOfBoundsException when body has fewer than 33 bytes.
        new_exchange = ByteUtil.ByteArraytoString(body, 1);
        byte[] arry = new byte[32];
        // Target is copied into its own buffer so that decoding begins at offset 0 of that buffer.
        System.arraycopy(body, 1, arry, 0, 32);
        new_target = ByteUtil.ByteArraytoString(arry, 32);
        new_size = ByteUtil.getInt(body, 33);
        // Example: a 133-byte body gives (133-37)/48 = 2 whole records, so a declared count of 5
        // becomes 2. A body shorter than 37 bytes gives 0 because integer division truncates
        // toward zero, and a negative count is raised to 0. Leftover bytes too few for a full
        // record are ignored.
        int available = Math.max(0, (body.length - 37) / 48);
        new_size = Math.max(0, Math.min(new_size, available));

        for (int i = 0; i < new_size; i++) {
            byte[] priceChangeBytes = new byte[48];
            // Record i starts at 37 + 48i, so the second record begins at byte 85.
            System.arraycopy(body, 37 + i * 48, priceChangeBytes, 0, 48);

            PriceChange priceChange;
            String new_instrument;
            double new_price;
            double new_change;

            // Instrument comes from bytes 0-31 of the record copy, price from offset 32 and change
            // from offset 40, which fills the 48-byte record exactly.
            new_instrument = ByteUtil.ByteArraytoString(priceChangeBytes, 32);
            new_price = ByteUtil.ArryToDouble(priceChangeBytes, 32);
            new_change = ByteUtil.ArryToDouble(priceChangeBytes, 40);

            priceChange = new PriceChange(new_instrument, new_price, new_change);
            priceChangeList.add(priceChange);
        }

        // The clamped count is stored as size, not the declared one.
        return new CurrentPriceBean(new_exchange, new_target, new_size, priceChangeList);
    }

    //发送当前价格bean类的
    public static byte[] sendCurrentPriceBean(CurrentPriceBean currentPriceBean) {
        // Fields are concatenated as exchange, target, instrument with widths 1, 32 and 32. This
        // is the same 65-byte layout OptionalBean splits each of its records into.
        byte[] new_exchange = ByteUtil.string2CharArray2ByteArray(currentPriceBean.exchange, 1);
        byte[] new_target = ByteUtil.string2CharArray2ByteArray(currentPriceBean.target, 32);
        byte[] new_instrument = ByteUtil.string2CharArray2ByteArray(currentPriceBean.instrument, 32);

        return ByteUtil.byteConcat(new_exchange, new_target, new_instrument);
    }

    /**
     * One parsed record. The parser never sets isSelect, so it starts false and callers toggle it
     * through setSelect.
     */
    public static class PriceChange {
        boolean isSelect;
        String instrument;
        double price;
        double change;

        public PriceChange(String instrument, double price, double change) {
            this.instrument = instrument;
            this.price = price;
            this.change = change;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getInstrument() {
            return instrument;
        }

        public void setInstrument(String instrument) {
            this.instrument = instrument;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getChange() {
            return change;
        }

        public void setChange(double change) {
            this.change = change;
        }

        @Override
        public String toString() {
            return "PriceChange{" +
                    "instrument='" + instrument + '\'' +
                    ", price=" + price +
                    ", change=" + change +
                    '}';
        }
    }
}
