/*
 * Formats chart axis dates as month-day hour:minute in the default locale and returns an empty
 * string for null; each call creates a new SimpleDateFormat.
 */
package com.github.zaldavex.kchartlib.chart.formatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图表时间轴的日期格式：月-日 时:分
 */
public class DateFormatter {

    public DateFormatter() {
    }

    public String format(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
