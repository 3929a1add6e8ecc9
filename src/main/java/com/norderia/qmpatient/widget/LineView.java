/*
 * Turns one check item's readings into a line chart. setData parses each reading and keeps its
 * value, its text and an MM/dd date in three lists; onDraw reads all three at the same index.
 * onDraw scales each value between the smallest and largest reading into a plot area inset 20dp at
 * the sides and 30dp at top and bottom. Points are joined in list order.
 */
package com.norderia.qmpatient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norderia.qmpatient.model.bean.CheckItemDataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 折线图：一个检查项目的数值随时间的变化，画出各点、数值和日期
 */
public class LineView extends View {

    /**
     * Parallel lists: index i in dates, values and texts describes the same reading.
     */
    private List<String> dates = new ArrayList<>();
    private List<Float> values = new ArrayList<>();
    private List<String> texts = new ArrayList<>();
    private Paint linePaint;
    private Paint axisPaint;
    private Paint textPaint;
    /**
     * Pixels per dp, used to scale every size and inset below.
     */
    private float density;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xff1ed06d);
        linePaint.setStrokeWidth(2 * density);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.LTGRAY);
        axisPaint.setStrokeWidth(density);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置一个检查项目的数据，非数字的结果不画
     */
    public void setData(CheckItemDataBean.DataBean item) {
        dates.clear();
        values.clear();
        texts.clear();
        // Month/day only; the chart labels carry no year.
        SimpleDateFormat sdr = new SimpleDateFormat("MM/dd");
        if (item.list != null) {
            for (CheckItemDataBean.DataBean.ListBean bean : item.list) {
                try {
                    // Parsing the value first means a reading that is not a number throws here and
                    // skips the reading before anything is added.
                    values.add(Float.parseFloat(bean.data));
                    texts.add(bean.data);
                    // The time is in seconds; appending "000" to the text multiplies it by 1000 to
                    // get milliseconds, e.g. "1500000000" becomes 1500000000000.
                    dates.add(sdr.format(new Date(Long.parseLong(bean.time + "000"))));
                } catch (NumberFormatException e) {
                    // 不是数值
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = 20 * density;
        float right = getWidth() - 20 * density;
        float top = 30 * density;
        float bottom = getHeight() - 30 * density;
        // The baseline is drawn even when there is nothing to plot.
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        if (values.isEmpty()) {
            return;
        }
        float min = values.get(0);
        float max = values.get(0);
        for (float v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        // Equal readings would make max - min zero and divide by zero below; widening the range by
        // one each way centres them, e.g. a single 5 gives min 4, max 6 and sits halfway up.
        if (max == min) {
            max += 1;
            min -= 1;
        }
        int count = values.size();
        // With one point there is no step; it is drawn at the horizontal centre instead.
        float stepX = count > 1 ? (right - left) / (count - 1) : 0;
        float lastX = 0, lastY = 0;
        for (int i = 0; i < count; i++) {
            float x = count > 1 ? left + stepX * i : (left + right) / 2;
            // Maps min to bottom and max to top, e.g. readings 2, 4, 6 with a 100px plot height
            // put 4 at bottom - 50.
            float y = bottom - (values.get(i) - min) / (max - min) * (bottom - top);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, 4 * density, linePaint);
            // The reading's text goes just above its point and its date below the baseline.
            canvas.drawText(texts.get(i), x, y - 8 * density, textPaint);
            canvas.drawText(dates.get(i), x, bottom + 18 * density, textPaint);
            lastX = x;
            lastY = y;
        }
    }
}
