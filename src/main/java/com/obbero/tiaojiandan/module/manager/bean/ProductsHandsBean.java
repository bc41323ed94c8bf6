/*
 * Holds the server's list of market groups for the current user. Each group pairs a marketid with
 * its instruments and their lot settings, whose shape the sample comments show. It also carries a
 * Select flag that is not in the sample payload. CompanyNameAdapter turns each group's marketid
 * into an exchange label and colours the row by that flag, so the list can act as a single-choice
 * market picker. The nested InstrumentsBean fields hold the per-instrument details, such as the
 * sum and unit numbers.
 */
package com.obbero.tiaojiandan.module.manager.bean;

import java.util.List;

/**
 * @describe 当前操作类用户的设置成功品种手数用户数据实体类
 */
public class ProductsHandsBean {

    /**
     * Stays null until the parser or setData fills it, so callers should check it before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One market group. Its instruments list holds the entries for that marketid.
     */
    public static class DataBean {
        /**
         * marketid : 6
         * instruments : [{"id":3,"marketid":"6","market":"上海贵金属","ven":"COMEX","vcn":"美期黄","sum":3,"minsale":"2","unit":5,"nickey":"ag"}]
         */

        private String marketid;
        /**
         * In the sample, each instrument's own marketid repeats the group's marketid.
         */
        private List<InstrumentsBean> instruments;
        /**
         * Client-side selection state. The capitalised name comes from the setter's assignment,
         * Select = select, and the adapter reads it through isSelect.
         */
        private boolean Select;

        public boolean isSelect() {
            return Select;
        }

        public void setSelect(boolean select) {
            Select = select;
        }

        public String getMarketid() {
            return marketid;
        }

        public void setMarketid(String marketid) {
            this.marketid = marketid;
        }

        public List<InstrumentsBean> getInstruments() {
            return instruments;
        }

        public void setInstruments(List<InstrumentsBean> instruments) {
            this.instruments = instruments;
        }

        /**
         * One instrument entry, with the same field names as the sample JSON keys.
         */
        public static class InstrumentsBean {
            /**
             * id : 3
             * marketid : 6
             * market : 上海贵金属
             * ven : COMEX
             * vcn : 美期黄
             * sum : 3
             * minsale : 2
             * unit : 5
             * nickey : ag
             */

            private int id;
            private String marketid;
            private String market;
            private String ven;
            private String vcn;
            /**
             * sum is an int and the sample value is 3.
             */
            private int sum;
            /**
             * minsale is a String because the sample sends it quoted ("2"), while unit and sum
             * arrive as bare numbers. Changing these types would break parsing of that payload.
             */
            private String minsale;
            private int unit;
            private String nickey;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getMarket() {
                return market;
            }

            public void setMarket(String market) {
                this.market = market;
            }

            public String getVen() {
                return ven;
            }

            public void setVen(String ven) {
                this.ven = ven;
            }

            public String getVcn() {
                return vcn;
            }

            public void setVcn(String vcn) {
                this.vcn = vcn;
            }


            public String getMinsale() {
                return minsale;
            }

            public void setMinsale(String minsale) {
                this.minsale = minsale;
            }

            public int getUnit() {
                return unit;
            }

            public void setUnit(int unit) {
                this.unit = unit;
            }

            public String getNickey() {
                return nickey;
            }

            public void setNickey(String nickey) {
                this.nickey = nickey;
            }

            public String getMarketid() {
                return marketid;
            }

            public void setMarketid(String marketid) {
                this.marketid = marketid;
            }

            public int getSum() {
                return sum;
            }

            public void setSum(int sum) {
                this.sum = sum;
            }
        }
    }
}
