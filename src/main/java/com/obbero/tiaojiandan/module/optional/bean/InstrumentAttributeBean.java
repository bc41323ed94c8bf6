/*
 * Encodes an instrument-attribute request for an account and decodes the reply. The reply repeats
 * the same fixed-width fields followed by an int code. The three-argument constructor builds the
 * request and leaves code at 0, and sendInstrumentAttributeBean writes only account_id, action and
 * instrument. getInstrumentAttributeBean reads account_id from bytes 0-63, action from byte 64,
 * instrument from bytes 65-96 and code from byte 97, then returns a bean from the four-argument
 * constructor.
 */
package com.obbero.tiaojiandan.module.optional.bean;

import com.obbero.tiaojiandan.utils.ByteUtil;

public class InstrumentAttributeBean {

    String account_id;
    String action;
    String instrument;
    /**
     * Filled only by parsing; sending ignores it.
     */
    int code;

    public InstrumentAttributeBean(String account_id, String action, String instrument) {
        this.account_id = account_id;
        this.action = action;
        this.instrument = instrument;
    }

    public InstrumentAttributeBean(String account_id, String action, String instrument, int code) {
        this.account_id = account_id;
        this.action = action;
        this.instrument = instrument;
        this.code = code;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "InstrumentAttributeBean{" +
                "account_id='" + account_id + '\'' +
                ", action='" + action + '\'' +
                ", instrument='" + instrument + '\'' +
                ", code=" + code +
                '}';
    }

    // account_id(64) + action(1) + instrument(32)
    public static byte[] sendInstrumentAttributeBean(InstrumentAttributeBean instrumentAttributeBean) {

        // The concatenation order fixes the offsets 0, 64 and 65 that getInstrumentAttributeBean
        // reads back.
        byte[] account_id = ByteUtil.string2CharArray2ByteArray(instrumentAttributeBean.account_id, 64);
        byte[] action = ByteUtil.string2CharArray2ByteArray(instrumentAttributeBean.action, 1);
        byte[] instrument = ByteUtil.string2CharArray2ByteArray(instrumentAttributeBean.instrument, 32);

        return ByteUtil.byteConcat(account_id, action, instrument);
    }

    public static InstrumentAttributeBean getInstrumentAttributeBean(byte[] body) {

        String new_account_id;
        String new_action;
        String new_instrument;

        new_account_id = ByteUtil.ByteArraytoString(body, 64);
        // One 64-byte buffer is reused for action and then instrument. Each decode is given only
        // the width just copied into it, 1 and then 32.
        byte[] arry = new byte[64];
        System.arraycopy(body, 64, arry, 0, 1);
        new_action = ByteUtil.ByteArraytoString(arry, 1);
        System.arraycopy(body, 65, arry, 0, 32);
        new_instrument = ByteUtil.ByteArraytoString(arry, 32);
        // The code follows straight after the 97 bytes of echoed fields. The arraycopy at offset
        // 65 already needs at least 97 bytes in body.
        int code = ByteUtil.getInt(body, 97);

        return new InstrumentAttributeBean(new_account_id, new_action, new_instrument, code);
    }

}
