/*
 * Carries a K-line history request and its reply, and converts each to or from raw bytes. A
 * request is built with the six-argument constructor and serialised by sendKHistoryBean. A reply
 * array goes through getKHistoryBean, which reads a 74-byte header and then 64-byte records into
 * the seven-argument constructor. The two constructors fill different fields, so a request leaves
 * isEnd, size and the list unset, and a decoded reply leaves both times at 0.
 */
package com.obbero.tiaojiandan.module.home.bean;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;
import com.obbero.tiaojiandan.utils.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * k线历史数据请求
 */
public class KHistoryBean {

    private String exchange; ///< 交易所代码
    private String target; ///< 目标代码
    private String instrument; ///< 合约代码
    private int cycle; ///< K线周期
    private int begin_date_time; ///< 开始时间
    private int end_date_time; ///< 结束时间

    private String isEnd;   ///< K线结束位置标志

    private int size;              ///< 返回K线实际数量

    private List<KLineEntity> kLineEntityList;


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

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getBegin_date_time() {
        return begin_date_time;
    }

    public void setBegin_date_time(int begin_date_time) {
        this.begin_date_time = begin_date_time;
    }

    public int getEnd_date_time() {
        return end_date_time;
    }

    public void setEnd_date_time(int end_date_time) {
        this.end_date_time = end_date_time;
    }

    public List<KLineEntity> getkLineEntityList() {
        return kLineEntityList;
    }

    public void setkLineEntityList(List<KLineEntity> kLineEntityList) {
        this.kLineEntityList = kLineEntityList;
    }

    public KHistoryBean(String exchange, String target, String instrument, int cycle, String isEnd, int size, List<KLineEntity> kLineEntityList) {
        this.exchange = exchange;
        this.target = target;
        this.instrument = instrument;
        this.cycle = cycle;
        this.isEnd = isEnd;
        this.size = size;
        this.kLineEntityList = kLineEntityList;
    }

    public KHistoryBean(String exchange, String target, String instrument, int cycle, int begin_date_time, int end_date_time) {
        this.exchange = exchange;
        this.target = target;
        this.instrument = instrument;
        this.cycle = cycle;
        this.begin_date_time = begin_date_time;
        this.end_date_time = end_date_time;
    }

    /**
     * Writes exchange, then target and instrument at 32 bytes each, then cycle, begin time and end
     * time through ByteUtil.toLH. Unlike the other two strings, exchange goes through
     * String.getBytes with the platform default charset and no fixed width, so a null exchange
     * throws NullPointerException here. getKHistoryBean reads the exchange back as a single byte
     * at offset 0, so the later offsets line up only for a one-byte exchange.
     */
    public static byte[] sendKHistoryBean(KHistoryBean kHistoryBean){
        String exchange = kHistoryBean.exchange;
        byte[] exchangeBytes = exchange.getBytes();

        String targetStr = kHistoryBean.target;
        byte[] targetBytes = ByteUtil.string2CharArray2ByteArray(targetStr, 32);

        String instrumentStr = kHistoryBean.instrument;
        byte[] instrumentBytes = ByteUtil.string2CharArray2ByteArray(instrumentStr, 32);

        int cycle = kHistoryBean.cycle;
        byte[] cycleBytes = ByteUtil.toLH(cycle);

        int begin_date_time = kHistoryBean.begin_date_time;
        byte[] begin_date_time_bytes = ByteUtil.toLH(begin_date_time);

        int end_date_time = kHistoryBean.end_date_time;
        byte[] end_date_time_bytes = ByteUtil.toLH(end_date_time);

        byte[] headBytes = ByteUtil.byteConcat(exchangeBytes,targetBytes,instrumentBytes);
        byte[] tailBytes = ByteUtil.byteConcat(cycleBytes,begin_date_time_bytes,end_date_time_bytes);

        byte[] allBytes = ByteUtil.byteMerger(headBytes,tailBytes);

       return allBytes;
    }

    /**
     * Reads the header this way: exchange at 0, target in bytes 1 to 32, instrument in 33 to 64,
     * cycle as an int at 65, isEnd as one byte at 69 and size as an int at 70. Records therefore
     * start at 74 (69 + 1 + 4).
     */
    public static KHistoryBean getKHistoryBean(byte[] allDataArray){
        String exchange = ByteUtil.ByteArraytoString(allDataArray,1);
        // One scratch buffer is reused for target, instrument and isEnd. Each copy overwrites the
        // start of the buffer before its string is read, and only the first 32 bytes are ever
        // filled.
        byte[] targetBytes = new byte[64];
        System.arraycopy(allDataArray,1,targetBytes,0,32);
        String target = ByteUtil.ByteArraytoString(targetBytes,32);
        System.arraycopy(allDataArray,33,targetBytes,0,32);
        String instrument = ByteUtil.ByteArraytoString(targetBytes,32);
        int cycle = ByteUtil.getInt(allDataArray,32+32+1);
        System.arraycopy(allDataArray,69,targetBytes,0,1);
        String isEnd = ByteUtil.ByteArraytoString(targetBytes,1);
        int size = ByteUtil.getInt(allDataArray,69+1);
        List<KLineEntity> kLineEntityList = new ArrayList<>();
        // each K line record is 64 bytes, starting after the 74-byte header
        int available = Math.max(0, (allDataArray.length - 74) / 64);
        // The loop counts the records actually present, not the number the sender claims. For
        // example, with a 266-byte array, available is (266 - 74) / 64 = 3, so a reported size of
        // 5 still yields 3 entries. The returned bean keeps the reported size, so size and the
        // list length can differ.
        int count = Math.min(size, available);
        for (int i = 0;i < count; i++){
            byte[] kLineBytes = new byte[64];
            System.arraycopy(allDataArray,74+(i*64),kLineBytes,0,64);
            // Inside a record, the time text fills bytes 0 to 31, and open, high, low and close
            // follow as doubles at 32, 40, 48 and 56.
            String time = ByteUtil.ByteArraytoString(kLineBytes,32);
            double open = ByteUtil.ArryToDouble(kLineBytes,32);
            double high = ByteUtil.ArryToDouble(kLineBytes,32+8);
            double low = ByteUtil.ArryToDouble(kLineBytes,32+8+8);
            double close = ByteUtil.ArryToDouble(kLineBytes,32+8+8+8);
            // The doubles are narrowed to float here, so digits beyond float precision are
            // dropped.
            kLineEntityList.add(new KLineEntity(time,(float)open,(float)high,(float)low,(float)close));
        }

        return new KHistoryBean(exchange,target,instrument,cycle,isEnd,size,kLineEntityList);
    }

    @Override
    public String toString() {
        return "KHistoryBean{" +
                "exchange='" + exchange + '\'' +
                ", target='" + target + '\'' +
                ", instrument='" + instrument + '\'' +
                ", cycle=" + cycle +
                ", isEnd='" + isEnd + '\'' +
                ", size=" + size +
                ", kLineEntityList=" + kLineEntityList +
                '}';
    }

}
