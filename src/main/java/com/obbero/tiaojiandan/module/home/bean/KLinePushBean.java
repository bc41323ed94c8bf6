/*
 * Decodes one pushed K-line update from a raw byte array into a bean holding the exchange, target,
 * instrument, cycle and a single KLineEntity. The header matches the K-line history reply up to
 * the cycle at offset 65. After that, the bar starts directly at 69, with no isEnd or size fields.
 */
package com.obbero.tiaojiandan.module.home.bean;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;
import com.obbero.tiaojiandan.utils.ByteUtil;

/**
 * 接收K线推送
 */
public class KLinePushBean {


    String exchange; ///< 交易所代码
    String target; ///< 目标代码
    String instrument; ///< 合约代码
    int cycle; ///< K线周期
    KLineEntity kLineEntity;

    public KLinePushBean(String exchange, String target, String instrument, int cycle, KLineEntity kLineEntity) {
        this.exchange = exchange;
        this.target = target;
        this.instrument = instrument;
        this.cycle = cycle;
        this.kLineEntity = kLineEntity;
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

    public KLineEntity getkLineEntity() {
        return kLineEntity;
    }

    public void setkLineEntity(KLineEntity kLineEntity) {
        this.kLineEntity = kLineEntity;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * Reads exchange as one byte at 0, target from 1 to 32, instrument from 33 to 64 and cycle as
     * an int at 65. The time text then fills bytes 69 to 100, and open, high, low and close are
     * doubles at 101, 109, 117 and 125, so the layout spans 133 bytes (125 + 8).
     */
    public static KLinePushBean kLinePushBean(byte[] allDataArray){
        String exchange = ByteUtil.ByteArraytoString(allDataArray,1);
        // The 32-byte buffer is reused: the instrument copy overwrites the target bytes, which is
        // harmless only because target has already been turned into a string.
        byte[] targetBytes = new byte[32];
        System.arraycopy(allDataArray,1,targetBytes,0,32);
        String target = ByteUtil.ByteArraytoString(targetBytes,32);
        System.arraycopy(allDataArray,33,targetBytes,0,32);
        String instrument = ByteUtil.ByteArraytoString(targetBytes,32);
        int cycle = ByteUtil.getInt(allDataArray,32+32+1);
        byte[] kBytes = new byte[32];
        System.arraycopy(allDataArray,69,kBytes,0,32);
        String time = ByteUtil.ByteArraytoString(kBytes,32);
        double open = ByteUtil.ArryToDouble(allDataArray,101);
        double high = ByteUtil.ArryToDouble(allDataArray,109);
        double low = ByteUtil.ArryToDouble(allDataArray,117);
        double close = ByteUtil.ArryToDouble(allDataArray,125);
        // Prices are narrowed from double to float here.
        KLineEntity kLineEntity = new KLineEntity(time,(float)open,(float)high,(float)low,(float)close);
        return new KLinePushBean(exchange,target,instrument,cycle,kLineEntity);
    }

    @Override
    public String toString() {
        return "KLinePushBean{" +
                "exchange='" + exchange + '\'' +
                ", target='" + target + '\'' +
                ", instrument='" + instrument + '\'' +
                ", cycle=" + cycle +
                ", kLineEntity=" + kLineEntity +
                '}';
    }
}
