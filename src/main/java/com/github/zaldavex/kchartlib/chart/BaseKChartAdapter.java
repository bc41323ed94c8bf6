/*
 * Abstract data source for KChartView. setAdapter links the view through the package-private
 * chartView field, and notifyDataSetChanged reaches onDataChanged only while that link exists.
 */
package com.github.zaldavex.kchartlib.chart;

import java.util.Date;

/**
 * K线图的数据适配器。子类提供条目，数据变化后调用 notifyDataSetChanged 让图表重绘。
 */
public abstract class BaseKChartAdapter {

    /** setAdapter 时由 KChartView 设置 */
    KChartView chartView;

    public abstract int getCount();

    /** 第 position 根 K 线，应为 ICandle */
    public abstract Object getItem(int position);

    public abstract Date getDate(int position);

    public void notifyDataSetChanged() {
        if (chartView != null) {
            chartView.onDataChanged();
        }
    }
}
