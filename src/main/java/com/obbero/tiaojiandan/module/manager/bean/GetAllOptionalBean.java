/*
 * Carries the watch-list reply as an ordered list of instruments, each with a contract, an
 * exchange and two product-code strings. No field has a setter or constructor, so nothing in this
 * code writes them; they are only read through the getters.
 */
package com.obbero.tiaojiandan.module.manager.bean;

import java.util.List;

/**
 * 自选列表 (getAllOptional 的 result), 顺序即显示顺序
 */
public class GetAllOptionalBean {
    private List<InstrumentsBean> instruments;

    /**
     * Returns the held list itself, in reply order, or null if the field was never set.
     */
    public List<InstrumentsBean> getInstruments() {
        return instruments;
    }

    public static class InstrumentsBean {
        private String instrument;//合约 如 rb2101
        /**
         * The exchange is kept as a string code, not a number.
         */
        private String exchange;//交易所代码 "0".."4"
        private String code;//品种代码 如 rb
        private String target;//品种代码

        public String getInstrument() {
            return instrument;
        }

        public String getExchange() {
            return exchange;
        }

        public String getCode() {
            return code;
        }

        public String getTarget() {
            return target;
        }

        /**
         * Prints all four fields, each string in quotes; a null field prints as 'null'.
         */
        @Override
        public String toString() {
            return "InstrumentsBean{" +
                    "instrument='" + instrument + '\'' +
                    ", exchange='" + exchange + '\'' +
                    ", code='" + code + '\'' +
                    ", target='" + target + '\'' +
                    '}';
        }
    }
}
