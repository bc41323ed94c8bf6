/*
 * Maps the nested result shape onto InstrumentBean; instrument stays null unless it is filled, and
 * sum defaults to 0.
 */
package com.obbero.tiaojiandan.module.home.bean;

/**
 * 单个品种的默认手数 (getHandNumByInstrument 的 result): {"instrument":{"sum":n}}
 */
public class SingleHandNumBean {
    private InstrumentBean instrument;

    public InstrumentBean getInstrument() {
        return instrument;
    }

    public static class InstrumentBean {
        private int sum;//默认手数

        public int getSum() {
            return sum;
        }
    }
}
