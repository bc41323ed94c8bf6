/*
 * Decodes the list of instruments an account has customized, each one an exchange, target and
 * instrument triple. The header holds account_id in bytes 0-63, a one-byte isEnd at 64 and a
 * declared count starting at 65, and 65-byte records follow from byte 69. The count is clamped to
 * the whole records the body holds. Each record is split into 1-, 32- and 32-byte fields, the same
 * widths CurrentPriceBean.sendCurrentPriceBean writes. The results are CustomizeOptional instances
 * held in the returned OptionalBean.
 */
package com.obbero.tiaojiandan.module.optional.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class OptionalBean {

    String account_id;
    /**
     * Kept as the decoded one-byte string; nothing here interprets it further.
     */
    String isEnd;
    /**
     * For parsed beans this is the clamped count, equal to customizeOptionalList.size().
     */
    int size;
    List<CustomizeOptional> customizeOptionalList;

    public OptionalBean(String account_id, String isEnd, int size, List<CustomizeOptional> customizeOptionalList) {
        this.account_id = account_id;
        this.isEnd = isEnd;
        this.size = size;
        this.customizeOptionalList = customizeOptionalList;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<CustomizeOptional> getCustomizeOptionalList() {
        return customizeOptionalList;
    }

    public void setCustomizeOptionalList(List<CustomizeOptional> customizeOptionalList) {
        this.customizeOptionalList = customizeOptionalList;
    }

    @Override
    public String toString() {
        return "OptionalBean{" +
                "account_id='" + account_id + '\'' +
                ", isEnd='" + isEnd + '\'' +
                ", size=" + size +
                ", customizeOptionalList=" + customizeOptionalList +
                '}';
    }

    //接收用户已被自定义的币种的bean类
    public static OptionalBean getOptionalBean(byte[] body) {

        String new_account_id;
        String new_isEnd;
        int new_size;
        List<CustomizeOptional> new_customizeOptionalList = new ArrayList<>();

        new_account_id = ByteUtil.ByteArraytoString(body, 64);      //account_id
        // This scratch buffer is reused for isEnd and then for the target and instrument of every
        // record. Each copy overwrites its leading bytes, and each decode is given just the width
        // copied.
        byte[] arry = new byte[64];

        System.arraycopy(body, 64, arry, 0, 1);
        new_isEnd = ByteUtil.ByteArraytoString(arry, 1);
        new_size = ByteUtil.getInt(body, 65);                      //size
        // Example: a 199-byte body gives (199-69)/65 = 2 records, so a declared 3 becomes 2. A
        // body under 69 bytes, or a negative count, gives 0.
        int available = Math.max(0, (body.length - 69) / 65);
        new_size = Math.max(0, Math.min(new_size, available));

        for (int i = 0; i < new_size; i++) {
            byte[] new_customizeOptional = new byte[65];    //struct_gateway +target+ instrument
            // Record i starts at 69 + 65i, so the second record begins at byte 134.
            System.arraycopy(body, 69 + i * 65, new_customizeOptional, 0, 65);

            String exchange;
            String target;
            String instrument;

            //struct_gateway
            exchange = ByteUtil.ByteArraytoString(new_customizeOptional, 1);

            //target
            System.arraycopy(new_customizeOptional, 1, arry, 0, 32);
            target = ByteUtil.ByteArraytoString(arry, 32);

            //instrument
            System.arraycopy(new_customizeOptional, 33, arry, 0, 32);
            // Instrument sits at record offset 33, right after the 1-byte exchange and the 32-byte
            // target.
            instrument = ByteUtil.ByteArraytoString(arry, 32);

            new_customizeOptionalList.add(new CustomizeOptional(exchange, target, instrument));
        }

        return new OptionalBean(new_account_id, new_isEnd, new_size, new_customizeOptionalList);
    }

    /**
     * One decoded exchange, target and instrument triple, with no reference back to its account.
     */
    public static class CustomizeOptional {

        String exchange;
        String target;
        String instrument;

        public CustomizeOptional(String exchange, String target, String instrument) {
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

        public String getInstrument() {
            return instrument;
        }

        public void setInstrument(String instrument) {
            this.instrument = instrument;
        }

        @Override
        public String toString() {
            return "CustomizeOptional{" +
                    "exchange='" + exchange + '\'' +
                    ", target='" + target + '\'' +
                    ", instrument='" + instrument + '\'' +
                    '}';
        }
    }
}
