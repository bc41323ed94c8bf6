/*
 * Computes chart indicators in place on a list of KLineEntity bars, treating lower indices as
 * earlier bars: moving averages of close and volume, MACD, Bollinger bands, RSI and KDJ. calculate
 * is the single public entry and runs one pass per indicator over the whole list, writing results
 * into the bars' public fields. The Bollinger pass reads MA20Price, so it depends on calculateMA
 * having run first in the same call. No state survives between calls, so each call recomputes
 * every bar from scratch.
 */
package com.obbero.tiaojiandan.module.kchart.adapter;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;

import java.util.List;

public class DataHelper {

    /**
     * Smooths the upward move and the absolute move between consecutive closes with weight 1/N for
     * N = 6, 12 and 24. Each RSI is the ratio of the two smoothed values times 100, so it lies
     * between 0 and 100.
     */
    static void calculateRSI(List<KLineEntity> datas) {
        float rsi1 = 0;
        float rsi2 = 0;
        float rsi3 = 0;
        float rsi_abs_ema1 = 0;
        float rsi_max_ema1 = 0;
        float rsi_abs_ema2 = 0;
        float rsi_max_ema2 = 0;
        float rsi_abs_ema3 = 0;
        float rsi_max_ema3 = 0;

        for (int i = 0; i < datas.size(); i++) {
            KLineEntity point = datas.get(i);
            final float closePrice = point.getClosePrice();
            // The first bar has no previous close, so all three RSI values are 0 and the smoothed
            // values start from 0.
            if (i == 0) {
                rsi_abs_ema1 = 0;
                rsi_max_ema1 = 0;
                rsi_abs_ema2 = 0;
                rsi_max_ema2 = 0;
                rsi_abs_ema3 = 0;
                rsi_max_ema3 = 0;
                rsi1 = 0;
                rsi2 = 0;
                rsi3 = 0;
            } else {
                //Sm=(M×Dn+(N-M)×Sm)/N
                //DMXt=MAX(Ct-Ct_1,0)
                //ABSt=ABS(Ct-Ct_1)
                float DMX = Math.max((closePrice - datas.get(i - 1).getClosePrice()), 0);
                float ABS = Math.abs(closePrice - datas.get(i - 1).getClosePrice());
                // Each update is S = (X + (N-1) * S) / N. For N = 6, a previous S of 0 and a rise
                // of 3, S becomes 0.5.
                rsi_max_ema1 = (DMX + rsi_max_ema1 * (6 - 1)) / 6;
                rsi_abs_ema1 = (ABS + rsi_abs_ema1 * (6 - 1)) / 6;

                rsi_max_ema2 = (DMX + rsi_max_ema2 * (12 - 1)) / 12;
                rsi_abs_ema2 = (ABS + rsi_abs_ema2 * (12 - 1)) / 12;

                rsi_max_ema3 = (DMX + rsi_max_ema3 * (24 - 1)) / 24;
                rsi_abs_ema3 = (ABS + rsi_abs_ema3 * (24 - 1)) / 24;

                // When every change so far has been zero, both smoothed values are 0 and the ratio
                // is NaN.
                rsi1 = (rsi_max_ema1 / rsi_abs_ema1) * 100;
                rsi2 = (rsi_max_ema2 / rsi_abs_ema2) * 100;
                rsi3 = (rsi_max_ema3 / rsi_abs_ema3) * 100;
            }

            point.rsi1 = rsi1;
            point.rsi2 = rsi2;
            point.rsi3 = rsi3;
        }

    }

    /**
     * Builds KDJ from a window of up to 9 bars. RSV places today's close between the window's
     * lowest low and highest high on a 0 to 100 scale, K and D smooth it with weight 1/3, and J =
     * 3K - 2D.
     */
    static void calculateKDJ(List<KLineEntity> datas) {
        float k = 0;
        float d = 0;
        float j= 0;
        for (int i = 0; i < datas.size(); i++) {
            KLineEntity point = datas.get(i);
            final float closePrice = point.getClosePrice();
            // Early bars use a shorter window starting at index 0; from i = 8 on, the window spans
            // bars i-8 through i.
            int startIndex = i - 8;
            if (startIndex < 0) {
                startIndex = 0;
            }
            float min = Float.MAX_VALUE;
            float max = Float.MIN_VALUE;
            for (int index = startIndex; index <= i; index++) {
               max = Math.max(max,datas.get(index).getHighPrice());
               min = Math.min(min, datas.get(index).getLowPrice());
            }
            float rsv = 100 * (closePrice - min) / (max - min);
            // The first bar seeds K and D with its own RSV. Later, K = (RSV + 2K) / 3, so an RSV
            // of 90 after a K of 60 gives 70.
            if (i == 0) {
                k = rsv;
                d = k;
            } else {
                k = (rsv + k * 2) / 3;
                d = (d * 2 + k) / 3;
            }
            j = 3f * k - 2 * d;
            point.k = k;
            point.d = d;
            point.j = j;
        }
    }

    /**
     * EMA12 and EMA26 of the close are both seeded with the first close. DIF is their gap, DEA
     * smooths DIF with weight 0.2, and the bar value is 2 * (DIF - DEA).
     */
    static void calculateMACD(List<KLineEntity> datas) {
        float ema12 = 0;
        float ema26 = 0;
        float dif = 0;
        float dea = 0;
        float macd = 0;

        for (int i = 0; i < datas.size(); i++) {
            KLineEntity point = datas.get(i);
            final float closePrice = point.getClosePrice();
            if (i == 0) {
                ema12 = closePrice;
                ema26 = closePrice;
            } else {
                //EMA（12） = 前一日EMA（12）×11/13 + 今日收盘价×2/13
                //EMA（26） = 前一日EMA（26）×25/27 + 今日收盘价×2/27
                ema12 = ema12 * 11 / 13 + closePrice * 2 / 13;
                ema26 = ema26 * 25 / 27 + closePrice * 2 / 27;
                //DIF = EMA（12）- EMA（26） 　。
                // 今日DEA = （前一日DEA×8/10 + 今日DIF×2/10）
                //用（DIF-DEA）×2即为MACD柱状图。
            }
            // On the first bar both EMAs equal the close, so DIF, DEA and MACD all start at 0.
            dif = ema12 - ema26;
            dea = dea * 8 / 10 + dif * 2 / 10;
            macd = 2 * (dif - dea);

            point.dif = dif;
            point.dea = dea;
            point.macd = macd;
        }
    }


    /**
     * Runs only with more than 20 bars; otherwise the band fields are left untouched. Bars 0 to 20
     * get NaN, and later bars use MA20Price as the middle line with bands two standard deviations
     * away.
     */
    static void calculateBOLL(List<KLineEntity> datas) {
        if (datas.size() > 20 ) {
            for (int i = 0; i < datas.size(); i++) {
                KLineEntity point = datas.get(i);
                final float closePrice = point.getClosePrice();
                if ( i <= 20 ) {
                    point.mb = Float.NaN;
                    point.up = Float.NaN;
                    point.dn = Float.NaN;
                } else {
                    //  计算MA20值，已经有了
                    int tn = 20 < i ? 20 : i + 1;
                    float md = 0;
                    for (int j = i - tn + 1; j <= i; j++) {
                        float c = datas.get(j).getClosePrice();
                        float m = point.getMA20Price();
                        float value = c - m;
                        md += value * value;
                    }
                    md = md / (tn - 1);
                    md = (float) Math.sqrt(md);
                    //std = math.sqrt(sum([(c - ma)**2 for c in closes]) / (n - 1))

                    point.mb = point.getMA20Price();
                    point.up = point.mb+ 2f * md;
                    point.dn = point.mb - 2f * md;
                }
            }
        }
    }

    /**
     * Simple moving averages of the close over 5, 10, 20, 40 and 60 bars, each summed afresh from
     * bar i back. A bar with too little history gets 0; for example, MA5 first appears at i = 4 as
     * the mean of bars 0 to 4.
     */
    private static void calculateMA(List<KLineEntity> datas) {
        for (int i = 0; i < datas.size(); i++) {
            KLineEntity point = datas.get(i);
            final float closePrice = point.getClosePrice();
            float maValue = 0;
            if (i >= 4) {
                for (int j = 0; j < 5; j++) {
                    maValue += datas.get(i - j).getClosePrice();
                }
                point.MA5Price = maValue / 5;
            } else {
                point.MA5Price = 0;
            }

            if (i >= 9) {
                maValue = 0;
                for (int j = 0; j < 10; j++) {
                    maValue += datas.get(i - j).getClosePrice();
                }
                point.MA10Price = maValue / 10;
            } else {
                point.MA10Price = 0;
            }

            if (i >= 19) {
                maValue = 0;
                for (int j = 0; j < 20; j++) {
                    maValue += datas.get(i - j).getClosePrice();
                }
                point.MA20Price = maValue / 20;
            } else {
                point.MA20Price = 0;
            }

            if (i >= 39) {
                maValue = 0;
                for (int j = 0; j < 40; j++) {
                    maValue += datas.get(i - j).getClosePrice();
                }
                point.MA40Price = maValue / 40;
            } else {
                point.MA40Price = 0;
            }

            if (i >= 59) {
                maValue = 0;
                for (int j = 0; j < 60; j++) {
                    maValue += datas.get(i - j).getClosePrice();
                }
                point.MA60Price = maValue / 60;
            } else {
                point.MA60Price = 0;
            }
        }
    }

    /**
     * Only BOLL depends on the order, because it must follow MA. Each pass overwrites the fields
     * it owns on every bar.
     */
    public static void calculate(List<KLineEntity> datas) {
        calculateMA( datas);
        calculateMACD( datas);
        calculateBOLL( datas);
        calculateRSI(datas);
        calculateKDJ(datas);
        calculateVolumeMA(datas);
    }

    /**
     * Keeps running sums of volume: each bar is added, and once the window is full the bar leaving
     * it is subtracted. Before that, the average covers the bars so far; at i = 2, MA5Volume is
     * the mean of bars 0 to 2.
     */
    private static void calculateVolumeMA(List<KLineEntity> datas) {
        float volumeMa5 = 0;
        float volumeMa10 = 0;

        for (int i = 0; i < datas.size(); i++) {
            KLineEntity entity = datas.get(i);

            volumeMa5 += entity.getVolume();
            volumeMa10 += entity.getVolume();

            // At i = 5 the sum holds bars 0 to 5, so removing bar 0 leaves exactly five.
            if (i >= 5) {
                volumeMa5 -= datas.get(i - 5).getVolume();
                entity.MA5Volume = volumeMa5 / 5;
            } else {
                entity.MA5Volume = volumeMa5 / (i + 1);
            }

            if (i >= 10) {
                volumeMa10 -= datas.get(i - 10).getVolume();
                entity.MA10Volume = volumeMa10 / 10;
            } else {
                entity.MA10Volume = volumeMa10 / (i + 1);
            }
        }
    }
}
