/*
 * Feeds a list of KLineEntity bars to the chart base class; the count, the items and the parsed
 * dates all come from this list. Every add method and changeItem rerun DataHelper.calculate over
 * the whole list before calling notifyDataSetChanged.
 */
package com.obbero.tiaojiandan.module.kchart.adapter;

import com.github.zaldavex.kchartlib.chart.BaseKChartAdapter;
import com.obbero.tiaojiandan.module.kchart.entity.KLineEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KChartAdapter extends BaseKChartAdapter {

    private List<KLineEntity> datas = new ArrayList<>();

    public List<KLineEntity> getDatas() {
        return datas;
    }

    /**
     * Keeps the caller's list itself, without computing indicators or calling
     * notifyDataSetChanged; later adds change that same list.
     */
    public void setDatas(List<KLineEntity> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * With an empty list this returns the Integer 0 instead of a bar.
     */
    @Override
    public Object getItem(int position) {
        if (datas.size() != 0) {
            return datas.get(position);
        } else
            return 0;
    }

    /**
     * Parses the bar's Date string as yyyy-MM-dd HH:mm:ss. A bad string or an index outside the
     * list is printed and gives null.
     */
    @Override
    public Date getDate(int position) {
        try {
            String dateStr = datas.get(position).Date;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateStr);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return 获取最新的当前的第一条
     */
    public String getFirstDate() {
        if (datas.size() > 0) {
            return datas.get(0).Date;
        } else return null;
    }

    /**
     * @return 获取最新集合的最后一条数据
     */
    public String getLastDate() {
        if (datas.size() > 0) {
            return datas.get(datas.size() - 1).Date;
        } else return null;
    }
    /**
     * 往上一页添加数据
     */
    public void addHeaderData(List<KLineEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Appends at the end; the whole list is recalculated, as the new bars' indicators
        // depend on the bars before them.
        datas.addAll(list);
        DataHelper.calculate(datas);
        notifyDataSetChanged();
    }
    /**
     * 往下一页添加数据
     */
    public void addFooterData(List<KLineEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        datas.addAll(0, list);
        DataHelper.calculate(datas);
        notifyDataSetChanged();
    }

    /**
     * An index outside the list throws before anything is recalculated.
     */
    public void changeItem(int position, KLineEntity data) {

        datas.set(position, data);
        DataHelper.calculate(datas);
        notifyDataSetChanged();
    }

    public void addHeaderData(KLineEntity data) {
        if (data != null) {
            datas.add(data);
            DataHelper.calculate(datas);
            notifyDataSetChanged();
        }
    }

    public KLineEntity getData(int position) {
        if (datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    /**
     * Calls notifyDataSetChanged only when there was something to clear.
     */
    public void clearData() {
        if (datas != null && !datas.isEmpty()) {
            datas.clear();
            notifyDataSetChanged();
        }
    }
}
