/*
 * Request body for setting the lot count of one instrument. It pairs a phone value with a single
 * InstrumentBean holding marketid, code, name and sum, as in the sample. Unlike
 * SetAllOptionalBean, it carries exactly one instrument rather than a list. The outer and nested
 * toString methods combine so the whole request logs on one line, for example
 * SetHandsBean{phone='…', instrument=InstrumentBean{marketid='6', code='ws1903', name='pta连阳',
 * sum=10}}.
 */
package com.obbero.tiaojiandan.module.manager.bean;

/**
 * @Description: 设置品种手数的请求实体类
 */
public class SetHandsBean {

    /**
     * instrument : {"marketid":"6","code":"ws1903","name":"pta连阳","sum":10}
     */

    private String phone;
    /**
     * Holds one instrument, not a list, so each request changes the count for one code only.
     */
    private InstrumentBean instrument;

    public SetHandsBean(String phone, InstrumentBean instrument) {
        this.phone = phone;
        this.instrument = instrument;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public InstrumentBean getInstrument() {
        return instrument;
    }

    public void setInstrument(InstrumentBean instrument) {
        this.instrument = instrument;
    }

    @Override
    public String toString() {
        return "SetHandsBean{" +
                "phone='" + phone + '\'' +
                ", instrument=" + instrument +
                '}';
    }

    /**
     * The instrument's market, code, display name and lot count. marketid stays a String to match
     * the quoted value in the sample.
     */
    public static class InstrumentBean {
        /**
         * marketid : 6
         * code : ws1903
         * name : pta连阳
         * sum : 10
         */

        private String marketid;
        private String code;
        private String name;
        /**
         * The lot count to set, 10 in the sample.
         */
        private int sum;

        /**
         * The first three parameters are all Strings, so swapping marketid, code or name still
         * compiles but sends the wrong values. Keep the order marketid, code, name, sum.
         */
        public InstrumentBean(String marketid, String code, String name, int sum) {
            this.marketid = marketid;
            this.code = code;
            this.name = name;
            this.sum = sum;
        }

        @Override
        public String toString() {
            return "InstrumentBean{" +
                    "marketid='" + marketid + '\'' +
                    ", code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    ", sum=" + sum +
                    '}';
        }

        public String getMarketid() {
            return marketid;
        }

        public void setMarketid(String marketid) {
            this.marketid = marketid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }
    }
}
