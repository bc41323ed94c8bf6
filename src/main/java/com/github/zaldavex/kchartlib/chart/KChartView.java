/*
 * Draws a candlestick chart in a custom View, laying bars out from the right edge so index count-1
 * is rightmost and scrollOffset shifts everything right to reveal older bars. onDraw finds the
 * visible index range through indexAt, scales prices from that range's highs, lows and indicator
 * values, and then draws the grid, candles, indicator lines, labels, selection cross and legend.
 * Touch events go to the ScaleGestureDetector first and then to the GestureDetector, whose
 * listeners update scale, scrollOffset, selectedIndex and the loading flags before invalidating.
 * Adapter changes arrive through onDataChanged, which re-clamps scroll and selection.
 */
package com.github.zaldavex.kchartlib.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.zaldavex.kchartlib.chart.entity.ICandle;
import com.github.zaldavex.kchartlib.chart.formatter.DateFormatter;

import java.util.Locale;

/**
 * K线图：网格、蜡烛（涨红跌蓝）和所选指标（MA 或 BOLL）的线。
 * 拖动横向滚动，可双指缩放；拖到最左端时置 isLeft 并回调一次 onLoadMoreBegin，
 * 直到 refreshComplete / refreshEnd 前 isRefreshing 为 true。点击或长按选中一根 K 线；
 * 点击顶部指标说明行切换指标。
 */
public class KChartView extends View {

    public interface OnSelectedChangedListener {
        void onSelectedChanged(KChartView view, Object point, int index);
    }

    public interface OnIndicatorsChangedListener {
        void onIndicatorsChanged();
    }

    public interface KChartRefreshListener {
        void onLoadMoreBegin(KChartView chart);
    }

    private static final int COLOR_BACKGROUND = 0xFF1B1E2B;
    private static final int COLOR_GRID = 0xFF2E3347;
    private static final int COLOR_TEXT = 0xFF8A90A6;
    private static final int COLOR_UP = 0xFFEE4B4B;
    private static final int COLOR_DOWN = 0xFF3D8BF2;
    private static final int[] LINE_COLORS = {0xFFF0C04A, 0xFF4FD1C5, 0xFFC86BF0};

    private BaseKChartAdapter adapter;
    private DateFormatter dateFormatter = new DateFormatter();
    private OnSelectedChangedListener selectedListener;
    private OnIndicatorsChangedListener indicatorsListener;
    private KChartRefreshListener refreshListener;

    private int gridRows = 4;
    private int gridColumns = 4;
    private String indicators = "MA";
    private boolean canChangeIndicators = true;
    private boolean scaleEnable = true;
    /**
     * Read and written through public accessors; volatile makes a write from one thread visible to
     * reads on another.
     */
    private volatile boolean left;
    private volatile boolean refreshing;
    /**
     * Set by refreshEnd; while it is true onScroll never starts a load-more, and only
     * resetLoadMoreEnd clears it.
     */
    private boolean loadMoreEnd;

    /**
     * Unscaled bar slot width of 8dp; drawing and hit-testing use bw(), which is barWidth * scale.
     */
    private final float barWidth;
    private float scale = 1f;
    /** 距最右端（最新一根）的滚动距离，像素 */
    private float scrollOffset;
    /**
     * -1 means no selection; onScroll clears it, and onDataChanged clears it when it is past the
     * new count.
     */
    private int selectedIndex = -1;
    /**
     * True from a long press until UP or CANCEL, so that MOVE events keep re-selecting the bar
     * under the finger.
     */
    private boolean longPressing;

    /**
     * Set by startAnimation when there is no data yet; the next onDataChanged that has data
     * consumes it.
     */
    private boolean animateOnData;
    /**
     * Factor from 0 to 1 that y() uses to pull every point toward the vertical middle; 1 means no
     * squeeze.
     */
    private float enterProgress = 1f;
    private ValueAnimator enterAnimator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float pad;
    /**
     * One text line's height, used to reserve a strip above and below the plot and as the legend's
     * tap zone.
     */
    private final float textHeight;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public KChartView(Context context) {
        this(context, null);
    }

    public KChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barWidth = dp(8);
        pad = dp(4);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = fm.descent - fm.ascent;
        paint.setStrokeWidth(dp(1));
        gestureDetector = new GestureDetector(context, new GestureListener());
        gestureDetector.setIsLongpressEnabled(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    // ---------------- 调用方使用的接口 ----------------

    public void setAdapter(BaseKChartAdapter adapter) {
        // Unlinks the previous adapter so that its notifyDataSetChanged no longer reaches this
        // view.
        if (this.adapter != null) {
            this.adapter.chartView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.chartView = this;
        }
        // Runs even for null, so scroll and selection are re-clamped to the new count.
        onDataChanged();
    }

    public void setDateTimeFormatter(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
        invalidate();
    }

    public void setGridRows(int gridRows) {
        // A minimum of 1 keeps the row and column divisions in onDraw from dividing by zero.
        this.gridRows = Math.max(1, gridRows);
        invalidate();
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = Math.max(1, gridColumns);
        invalidate();
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener) {
        this.selectedListener = listener;
    }

    public void setOnIndicatorsChangedListener(OnIndicatorsChangedListener listener) {
        this.indicatorsListener = listener;
    }

    public void setRefreshListener(KChartRefreshListener listener) {
        this.refreshListener = listener;
    }

    /** "MA" 或 "BOLL" */
    public void setIndicators(String indicators) {
        // Any value other than "BOLL" draws the MA lines, because lineValues and lineNames test
        // only for BOLL.
        this.indicators = indicators;
        invalidate();
    }

    public void setCanChangeIndicators(boolean canChangeIndicators) {
        this.canChangeIndicators = canChangeIndicators;
    }

    public void setScaleEnable(boolean scaleEnable) {
        this.scaleEnable = scaleEnable;
    }

    public boolean isLeft() {
        return left;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** 进入加载状态：无数据时显示“加载中…”，直到 refreshComplete / refreshEnd */
    public void showLoading() {
        refreshing = true;
        invalidate();
    }

    /** 加载完成 */
    public void refreshComplete() {
        refreshing = false;
        invalidate();
    }

    /** 没有更多数据：结束加载，之后拖到左端不再加载，直到 resetLoadMoreEnd */
    public void refreshEnd() {
        refreshing = false;
        loadMoreEnd = true;
        invalidate();
    }

    public void resetLoadMoreEnd() {
        loadMoreEnd = false;
    }

    /** 下一次有数据时（或现在已有数据时）让 K 线从中间展开显示 */
    public void startAnimation() {
        animateOnData = true;
        // With data already present the animation starts now; otherwise animateOnData stays set
        // until onDataChanged.
        if (getCount() > 0) {
            runEnterAnimation();
        }
    }

    // ---------------- 数据 ----------------

    void onDataChanged() {
        int count = getCount();
        if (count == 0) {
            scrollOffset = 0;
        }
        // Keeps the offset within 0..maxScroll after the count changes; for example 100 bars with
        // bw() of 8px on a 480px view allow at most 320px.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        if (selectedIndex >= count) {
            selectedIndex = -1;
        }
        if (animateOnData && count > 0) {
            runEnterAnimation();
        }
        invalidate();
    }

    private void runEnterAnimation() {
        // Cleared first so that a later onDataChanged does not restart the animation.
        animateOnData = false;
        if (enterAnimator != null) {
            // Cancels a running animation so that two animators never both write enterProgress.
            enterAnimator.cancel();
        }
        enterAnimator = ValueAnimator.ofFloat(0f, 1f);
        enterAnimator.setDuration(400);
        enterAnimator.addUpdateListener(a -> {
            enterProgress = (float) a.getAnimatedValue();
            invalidate();
        });
        enterAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (enterAnimator != null) {
            enterAnimator.cancel();
            // Restores full height so that a draw after reattaching is not stuck part-way through
            // the squeeze.
            enterProgress = 1f;
        }
        super.onDetachedFromWindow();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private ICandle candle(int i) {
        // The adapter must return ICandle items; any other type fails here with
        // ClassCastException.
        return (ICandle) adapter.getItem(i);
    }

    private float bw() {
        return barWidth * scale;
    }

    private float maxScroll() {
        // Zero when all bars fit; for example 30 bars of 8px on a 480px view give 0, while 100
        // bars give 320.
        return Math.max(0, getCount() * bw() - getWidth());
    }

    private float xOf(int i) {
        // Centre x of bar i: the newest bar sits half a bar in from the right edge, each older bar
        // one bw() further left, and scrollOffset shifts them all right. With width 480, count
        // 100, bw 8 and offset 0, xOf(99)=476 and xOf(98)=468.
        return getWidth() - (getCount() - 1 - i) * bw() - bw() / 2 + scrollOffset;
    }

    private int indexAt(float x) {
        // Inverse of xOf, rounded to the nearest bar and clamped to 0..count-1. With the numbers
        // above, x=470 gives 99 - round((476-470)/8) = 99 - 1 = 98.
        int i = getCount() - 1 - Math.round((getWidth() - bw() / 2 + scrollOffset - x) / bw());
        return Math.max(0, Math.min(getCount() - 1, i));
    }

    /** 指标线的值，依次为三条线 */
    private float[] lineValues(ICandle c) {
        // The order matches LINE_COLORS and lineNames, so index k pairs a value with its colour
        // and label.
        if ("BOLL".equals(indicators)) {
            return new float[]{c.getUp(), c.getMb(), c.getDn()};
        }
        return new float[]{c.getMA5Price(), c.getMA10Price(), c.getMA20Price()};
    }

    private String[] lineNames() {
        if ("BOLL".equals(indicators)) {
            return new String[]{"UP", "MB", "DN"};
        }
        return new String[]{"MA5", "MA10", "MA20"};
    }

    private static boolean valid(float v) {
        // Zero counts as missing, as do NaN and infinity, so an indicator left at 0 is kept out of
        // the price range, draws no segment and shows "--".
        return v != 0 && !Float.isNaN(v) && !Float.isInfinite(v);
    }

    // ---------------- 绘制 ----------------

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR_BACKGROUND);
        float width = getWidth();
        // Reserves one text line plus padding at the top for the legend and at the bottom for the
        // time labels.
        float top = textHeight + pad * 2;
        float bottom = getHeight() - textHeight - pad * 2;
        float height = bottom - top;

        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(COLOR_GRID);
        for (int r = 0; r <= gridRows; r++) {
            float y = top + height * r / gridRows;
            canvas.drawLine(0, y, width, y, paint);
        }
        for (int c = 0; c <= gridColumns; c++) {
            float x = width * c / gridColumns;
            canvas.drawLine(x, top, x, bottom, paint);
        }

        int count = getCount();
        textPaint.setColor(COLOR_TEXT);
        // With no data, or a view too short for a plot, only the grid is drawn, plus the loading
        // text while refreshing.
        if (count == 0 || height <= 0) {
            if (refreshing) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("加载中...", width / 2, getHeight() / 2f, textPaint);
                textPaint.setTextAlign(Paint.Align.LEFT);
            }
            return;
        }

        // Adds one extra bar on each side so that partly visible bars and line segments running
        // off screen are still drawn.
        int start = Math.max(0, indexAt(0) - 1);
        int end = Math.min(count - 1, indexAt(width) + 1);
        // The range covers only the visible bars, so the vertical scale follows scrolling.
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        for (int i = start; i <= end; i++) {
            ICandle c = candle(i);
            max = Math.max(max, c.getHighPrice());
            min = Math.min(min, c.getLowPrice());
            for (float v : lineValues(c)) {
                if (valid(v)) {
                    max = Math.max(max, v);
                    min = Math.min(min, v);
                }
            }
        }
        // If all prices are equal, max - min is 0 and yScale would be infinite; widening the range
        // by 1 each way keeps it finite.
        if (max <= min) {
            max += 1;
            min -= 1;
        }
        float mid = top + height / 2;
        float yScale = height / (max - min);

        // 蜡烛
        float body = Math.max(1, bw() * 0.7f);
        // Bodies take 70% of the slot, with a minimum of 1px, which leaves a gap between
        // neighbouring bars.
        for (int i = start; i <= end; i++) {
            ICandle c = candle(i);
            float x = xOf(i);
            // A close equal to the open counts as up.
            paint.setColor(c.getClosePrice() >= c.getOpenPrice() ? COLOR_UP : COLOR_DOWN);
            paint.setStrokeWidth(Math.max(1, dp(1)));
            canvas.drawLine(x, y(c.getHighPrice(), max, top, yScale, mid), x, y(c.getLowPrice(), max, top, yScale, mid), paint);
            float yo = y(c.getOpenPrice(), max, top, yScale, mid);
            float yc = y(c.getClosePrice(), max, top, yScale, mid);
            float t = Math.min(yo, yc);
            // Forces at least 1px of height so that a bar whose open equals its close still shows.
            float b = Math.max(Math.max(yo, yc), t + 1);
            canvas.drawRect(x - body / 2, t, x + body / 2, b, paint);
        }

        // 指标线
        paint.setStrokeWidth(dp(1));
        for (int k = 0; k < 3; k++) {
            paint.setColor(LINE_COLORS[k]);
            // Each segment joins bar i-1 to bar i, so the loop starts at 1, and a segment is
            // skipped when either end is invalid.
            for (int i = Math.max(start, 1); i <= end; i++) {
                float v0 = lineValues(candle(i - 1))[k];
                float v1 = lineValues(candle(i))[k];
                if (valid(v0) && valid(v1)) {
                    canvas.drawLine(xOf(i - 1), y(v0, max, top, yScale, mid), xOf(i), y(v1, max, top, yScale, mid), paint);
                }
            }
        }

        // 价格刻度
        for (int r = 0; r <= gridRows; r++) {
            // Label r is the price at grid row r; with max 110, min 100 and 4 rows the labels are
            // 110.00, 107.50, 105.00, 102.50 and 100.00.
            float price = max - (max - min) * r / gridRows;
            float y = top + height * r / gridRows;
            // The top label sits below its line so that it stays inside the plot; the others sit
            // just above their lines.
            float baseline = r == 0 ? y + textHeight : y - pad / 2;
            canvas.drawText(String.format(Locale.getDefault(), "%.2f", price), pad, baseline, textPaint);
        }

        // 时间刻度
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Only the interior column lines get a date; the lines at 0 and at width are skipped.
        for (int c = 1; c < gridColumns; c++) {
            float x = width * c / gridColumns;
            int i = indexAt(x);
            // A date is drawn only when a bar centre lies within one bar width of the line, so no
            // date appears over empty space left of the oldest bar.
            if (Math.abs(xOf(i) - x) <= bw()) {
                canvas.drawText(dateFormatter.format(adapter.getDate(i)), x, getHeight() - pad - textPaint.descent(), textPaint);
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);

        // 选中线
        int legendIndex = end;
        // The legend shows the newest visible bar unless a visible bar is selected; a selection
        // scrolled off screen keeps its index but draws nothing.
        if (selectedIndex >= start && selectedIndex <= end) {
            legendIndex = selectedIndex;
            ICandle c = candle(selectedIndex);
            float x = xOf(selectedIndex);
            float y = y(c.getClosePrice(), max, top, yScale, mid);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(dp(0.5f));
            canvas.drawLine(x, top, x, bottom, paint);
            canvas.drawLine(0, y, width, y, paint);
        }

        // 顶部指标说明，点击可切换
        float tx = pad;
        // Places the text top pad below the view top, inside the strip that onSingleTapUp treats
        // as the legend.
        float baseline = pad - textPaint.ascent();
        float[] values = lineValues(candle(legendIndex));
        String[] names = lineNames();
        for (int k = 0; k < 3; k++) {
            String s = names[k] + ":" + (valid(values[k]) ? String.format(Locale.getDefault(), "%.2f", values[k]) : "--") + "  ";
            textPaint.setColor(LINE_COLORS[k]);
            canvas.drawText(s, tx, baseline, textPaint);
            tx += textPaint.measureText(s);
        }
    }

    private float y(float price, float max, float top, float yScale, float mid) {
        float y = top + (max - price) * yScale;
        // Scales the distance from the middle by enterProgress: at 0 every point lies on the
        // middle line, and at 1 each point is at its true height.
        return mid + (y - mid) * enterProgress;
    }

    // ---------------- 手势 ----------------

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, so onScroll can tell that a pinch is in
        // progress.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Dragging after a long press re-selects the bar under the finger on each move; select
        // skips the callback when the index has not changed.
        if (action == MotionEvent.ACTION_MOVE && longPressing) {
            select(indexAt(event.getX()), false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            longPressing = false;
        }
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so that the view keeps receiving the rest of the gesture.
        return true;
    }

    private void select(int index, boolean always) {
        // Taps and long presses pass always=true and notify every time, while drag moves notify
        // only when the index changes.
        if (getCount() == 0 || (!always && index == selectedIndex)) {
            return;
        }
        selectedIndex = index;
        invalidate();
        if (selectedListener != null) {
            selectedListener.onSelectedChanged(this, adapter.getItem(index), index);
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is needed for GestureDetector to deliver the later tap,
            // scroll and long-press callbacks.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap in the top strip only notifies the listener; this view never changes
            // indicators itself here, so the listener has to call setIndicators.
            if (e.getY() < textHeight + pad * 2) {
                if (canChangeIndicators && !refreshing && indicatorsListener != null) {
                    indicatorsListener.onIndicatorsChanged();
                }
            } else {
                select(indexAt(e.getX()), true);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPressing = true;
            select(indexAt(e.getX()), true);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            // Multi-finger moves are left to the scale detector.
            if (e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                return false;
            }
            if (Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                // A mostly horizontal drag stops the parent from taking over the rest of the
                // gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            selectedIndex = -1;
            float max = maxScroll();
            // dx is positive when the finger moves left, so dragging right (dx < 0) raises the
            // offset toward older bars; offset 300, max 320 and dx -40 clamp to 320.
            scrollOffset = Math.max(0, Math.min(max, scrollOffset - dx));
            // Reaching the oldest bar while still dragging toward it sets isLeft and starts at
            // most one load-more, because refreshing stays true until refreshComplete or
            // refreshEnd.
            if (scrollOffset >= max && dx < 0) {
                left = true;
                if (refreshListener != null && !refreshing && !loadMoreEnd && getCount() > 0) {
                    refreshing = true;
                    refreshListener.onLoadMoreBegin(KChartView.this);
                }
            } else if (scrollOffset < max) {
                left = false;
            }
            invalidate();
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zooming is blocked while disabled and while a load is pending.
            if (!scaleEnable || refreshing) {
                return false;
            }
            // Scale stays between 0.5 and 3, so bars are 4dp to 24dp wide.
            scale = Math.max(0.5f, Math.min(3f, scale * detector.getScaleFactor()));
            // Re-clamps the offset because maxScroll changes with the bar width.
            scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
            invalidate();
            return true;
        }
    }
}
