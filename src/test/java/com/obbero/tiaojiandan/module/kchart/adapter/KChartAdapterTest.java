/*
 * Feeds hand-built bars into a KChartAdapter and reads the indicator fields back by index. bar()
 * takes only a minute and a close and derives the other prices from the close, so the closes alone
 * drive every expected value. Bars enter in three ways: addFooterData for a history batch,
 * addHeaderData for an appended live bar and changeItem for a replaced last bar. After each way
 * in, the fields are read again.
 */
package com.obbero.tiaojiandan.module.kchart.adapter;

import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chart's indicators as DataHelper computes them when bars reach KChartAdapter: MA and BOLL on closes
 * 100, 101, ..., 121 (bar i closes at 100 + i), with the expected values worked out by hand.
 */
public class KChartAdapterTest {

    /**
     * A tolerance of 0.001 absorbs float rounding in the sums and square roots.
     */
    private static final float EPS = 1e-3f;

    private static KLineEntity bar(int minute, float close) {
        // The minute is formatted to two digits; these tests stay at minute 22 or below.
        return new KLineEntity(String.format("2020-11-02 09:%02d:00", minute), close, close + 1, close - 1, close);
    }

    private static KChartAdapter adapterWith22Bars() {
        List<KLineEntity> bars = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            bars.add(bar(i, 100 + i));
        }
        KChartAdapter adapter = new KChartAdapter();
        adapter.addFooterData(bars);   // history arriving: older bars go in front and everything is computed
        return adapter;
    }

    @Test
    public void movingAveragesStartOnceTheirWindowIsFull() {
        KChartAdapter adapter = adapterWith22Bars();
        // Index 3 has only four bars behind it, so MA5 is still 0.
        assertEquals(0, adapter.getData(3).MA5Price, EPS);                  // fewer than 5 bars
        assertEquals(102, adapter.getData(4).MA5Price, EPS);                // (100+...+104)/5
        assertEquals(119, adapter.getData(21).MA5Price, EPS);               // (117+...+121)/5
        assertEquals(0, adapter.getData(8).MA10Price, EPS);
        assertEquals(116.5, adapter.getData(21).MA10Price, EPS);            // (112+...+121)/10
        assertEquals(0, adapter.getData(18).MA20Price, EPS);
        assertEquals(109.5, adapter.getData(19).MA20Price, EPS);            // (100+...+119)/20
        assertEquals(111.5, adapter.getData(21).MA20Price, EPS);            // (102+...+121)/20
        // 22 bars never fill the 40-bar window, so MA40 stays 0.
        assertEquals(0, adapter.getData(21).MA40Price, EPS);
    }

    @Test
    public void bollingerBandsAreTwoSampleDeviationsAroundMa20() {
        KChartAdapter adapter = adapterWith22Bars();
        // bars 0..20 draw no band
        assertTrue(Float.isNaN(adapter.getData(20).mb));
        // At index 20 the band is NaN even though MA20 already exists from index 19; compare the 0
        // that a 20-bar set gives below.
        assertTrue(Float.isNaN(adapter.getData(20).up));
        // bar 21: closes 102..121 lie -9.5..9.5 from MA20 111.5; squares sum to 665; 665/19 = 35
        float sd = (float) Math.sqrt(35);
        KLineEntity last = adapter.getData(21);
        assertEquals(111.5, last.mb, EPS);
        assertEquals(111.5 + 2 * sd, last.up, EPS);                         // 123.332
        assertEquals(111.5 - 2 * sd, last.dn, EPS);                         // 99.668

        // a live bar appended: 103..122, MA20 112.5, the same spread
        adapter.addHeaderData(bar(22, 122));
        // The deviations are again -9.5 to 9.5, so the same sd applies.
        assertEquals(112.5, adapter.getData(22).mb, EPS);
        assertEquals(112.5 + 2 * sd, adapter.getData(22).up, EPS);

        // the last bar updated in place (close 122 -> 142): MA5 (118+119+120+121+142)/5 = 124, MA20 113.5
        adapter.changeItem(22, bar(22, 142));
        assertEquals(124, adapter.getData(22).MA5Price, EPS);
        // Only the middle line is checked here, because the 142 close changes the spread: (2250 -
        // 122 + 142) / 20 = 113.5.
        assertEquals(113.5, adapter.getData(22).mb, EPS);
    }

    @Test
    public void twentyBarsOrFewerGetNoBands() {
        List<KLineEntity> bars = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            bars.add(bar(i, 100 + i));
        }
        KChartAdapter adapter = new KChartAdapter();
        adapter.addFooterData(bars);
        assertEquals(109.5, adapter.getData(19).MA20Price, EPS);
        // With exactly 20 bars, mb reads 0 rather than the NaN seen at index 20 of the 22-bar set.
        assertEquals(0, adapter.getData(19).mb, EPS);
    }
}
