/*
 * Holds a dictionary payload as a three-level tree of plain mutable objects: a DictionaryBean
 * wraps a list of DictionaryDataBean entries, and each entry carries its own list of
 * InstrumentsBean items. Nothing here parses or checks input, and fields are filled only through
 * setters, so lists and strings stay null and value stays 0 until set. Each level's toString
 * appends its list, so printing the outer bean also renders the entries and instruments through
 * their own toString.
 */
package com.obbero.tiaojiandan.module.home.bean;

import java.util.List;

public class DictionaryBean {
    /**
     * The entry list is null until setData is called. getData hands back this same list rather
     * than a copy, so edits made through it change the bean.
     */
    private List<DictionaryDataBean> data;

    public List<DictionaryDataBean> getData() {
        return data;
    }

    public void setData(List<DictionaryDataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TestBean{" +
                "data=" + data +
                '}';
    }

    /**
     * One dictionary entry: a target with a Chinese label, an integer value, the minsale and
     * nickey strings, and the instruments listed under it.
     */
    public static class DictionaryDataBean {
        private String target;
        private String chinese;
        /**
         * This is a primitive int, so an unset value reads as 0 rather than null.
         */
        private int value;
        /**
         * Kept as a String, not a number, so any numeric use needs the caller's own conversion.
         */
        private String minsale;
        private String nickey;
        private List<InstrumentsBean> instruments;

        public List<InstrumentsBean> getInstruments() {
            return instruments;
        }

        public void setInstruments(List<InstrumentsBean> instruments) {
            this.instruments = instruments;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getChinese() {
            return chinese;
        }

        public void setChinese(String chinese) {
            this.chinese = chinese;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getNickey() {
            return nickey;
        }

        public void setNickey(String nickey) {
            this.nickey = nickey;
        }

        public String getMinsale() {
            return minsale;
        }

        public void setMinsale(String minsale) {
            this.minsale = minsale;
        }

        @Override
        public String toString() {
            return "DictionaryDataBean{" +
                    "target='" + target + '\'' +
                    ", chinese='" + chinese + '\'' +
                    ", value=" + value +
                    ", minsale='" + minsale + '\'' +
                    ", nickey='" + nickey + '\'' +
                    ", instruments=" + instruments +
                    '}';
        }

        /**
         * One instrument inside an entry. Its target is stored apart from the parent entry's
         * target, and nothing here keeps the two equal.
         */
        public static class InstrumentsBean {

            private String code;
            private String name;
            private String exchange;
            private String target;

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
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


            public String getExchange() {
                return exchange;
            }

            public void setExchange(String exchange) {
                this.exchange = exchange;
            }

            @Override
            public String toString() {
                return "InstrumentsBean{" +
                        "code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        ", exchange='" + exchange + '\'' +
                        '}';
            }
        }
    }
}
