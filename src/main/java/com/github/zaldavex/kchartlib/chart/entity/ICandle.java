/*
 * Read-only view of one candlestick: high, low, open and close prices, five moving averages, and
 * the Dn, Mb and Up values.
 */
package com.github.zaldavex.kchartlib.chart.entity;

public interface ICandle {
    float getHighPrice();

    float getLowPrice();

    float getOpenPrice();

    float getClosePrice();

    float getMA5Price();

    float getMA10Price();

    float getMA20Price();

    float getMA40Price();

    float getMA60Price();

    float getDn();

    float getMb();

    float getUp();
}
