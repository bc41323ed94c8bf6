/*
 * Candle record that KChartView reads through ICandle. The constructor fills the time and OHLC
 * values, while the public indicator fields start at 0 until written. KChartView treats 0 as
 * missing, so bars whose MA or BOLL values are unset draw no line segment and show "--" in the
 * legend.
 */
package com.obbero.tiaojiandan.module.kchart.entity;

import com.github.zaldavex.kchartlib.chart.entity.ICandle;

/**
 * 一根 K 线: 时间和开高低收来自服务器, 其余指标由 DataHelper 计算后写入.
 */
public class KLineEntity implements ICandle {

    /**
     * KChartView never reads this field; its time labels come from the adapter's getDate.
     */
    public String Date;//yyyy-MM-dd HH:mm:ss
    public float Open;
    public float High;
    public float Low;
    public float Close;
    /**
     * Not set by the constructor, so it stays 0 until assigned.
     */
    public float Volume;

    public float MA5Price;
    public float MA10Price;
    public float MA20Price;
    /**
     * MA40 and MA60 are exposed through ICandle, but KChartView draws only MA5, MA10 and MA20.
     */
    public float MA40Price;
    public float MA60Price;

    //布林线
    public float mb;
    public float up;
    public float dn;

    //MACD
    public float dif;
    public float dea;
    public float macd;

    //KDJ
    public float k;
    public float d;
    public float j;

    //RSI
    public float rsi1;
    public float rsi2;
    public float rsi3;

    /**
     * These volume averages, like the MACD, KDJ and RSI fields above, have no getter in this
     * class.
     */
    public float MA5Volume;
    public float MA10Volume;

    public KLineEntity(String date, float open, float high, float low, float close) {
        Date = date;
        Open = open;
        High = high;
        Low = low;
        Close = close;
    }

    @Override
    public float getOpenPrice() {
        return Open;
    }

    @Override
    public float getHighPrice() {
        return High;
    }

    @Override
    public float getLowPrice() {
        return Low;
    }

    @Override
    public float getClosePrice() {
        return Close;
    }

    @Override
    public float getMA5Price() {
        return MA5Price;
    }

    @Override
    public float getMA10Price() {
        return MA10Price;
    }

    @Override
    public float getMA20Price() {
        return MA20Price;
    }

    @Override
    public float getMA40Price() {
        return MA40Price;
    }

    @Override
    public float getMA60Price() {
        return MA60Price;
    }

    @Override
    public float getDn() {
        return dn;
    }

    @Override
    public float getMb() {
        return mb;
    }

    @Override
    public float getUp() {
        return up;
    }

    public float getVolume() {
        return Volume;
    }

    @Override
    public String toString() {
        // Lists only the time and OHLC values; indicator values are left out.
        return "KLineEntity{" +
                "Date='" + Date + '\'' +
                ", Open=" + Open +
                ", High=" + High +
                ", Low=" + Low +
                ", Close=" + Close +
                '}';
    }
}
