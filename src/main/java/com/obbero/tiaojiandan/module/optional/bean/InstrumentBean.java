/*
 * Decodes a list of instrument names for one exchange and target from a binary body. The header
 * holds exchange at byte 0, target at bytes 1-32 and a declared count from byte 33, and 32-byte
 * names follow from byte 37. The count is clamped to the whole names present before the loop, so
 * the stored size always equals the list length.
 */
package com.obbero.tiaojiandan.module.optional.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class InstrumentBean {

    String exchange;
    String target;
    int size;
    List<String> InstrumentList;

    public InstrumentBean(String exchange, String target, int size, List<String> instrumentList) {
        this.exchange = exchange;
        this.target = target;
        this.size = size;
        InstrumentList = instrumentList;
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

    public List<String> getInstrumentList() {
        return InstrumentList;
    }

    public void setInstrumentList(List<String> instrumentList) {
        InstrumentList = instrumentList;
    }

    //接受
    public static InstrumentBean getInstrumentBean(byte[] body) {

        String new_exchange;
        String new_target;
        int new_size;
        List<String> new_InstrumentList = new ArrayList<>();

        new_exchange = ByteUtil.ByteArraytoString(body, 1);         //struct_gateway
        byte[] arry = new byte[32];
        // Target is copied out so that it can be decoded from offset 0 of its own 32-byte buffer.
        System.arraycopy(body, 1, arry, 0, 32);
        new_target = ByteUtil.ByteArraytoString(arry, 32);       //target
        new_size = ByteUtil.getInt(body, 33);                   //size
        // Example: a 101-byte body holds (101-37)/32 = 2 names, so a declared 10 becomes 2. A
        // negative count, or a body under 37 bytes, yields 0.
        int available = Math.max(0, (body.length - 37) / 32);
        new_size = Math.max(0, Math.min(new_size, available));

        for (int i = 0; i < new_size; i++) {
            byte[] struct_Instrument = new byte[32];
            // Name i starts at 37 + 32i, so the second name begins at byte 69.
            System.arraycopy(body, i * 32 + 37, struct_Instrument, 0, 32);
            String instrument = ByteUtil.ByteArraytoString(struct_Instrument, 32);
            new_InstrumentList.add(instrument);
        }

        return new InstrumentBean(new_exchange, new_target, new_size, new_InstrumentList);
    }
}
