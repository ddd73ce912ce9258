/*
 * Stand-in for MPAndroidChart 2.x (the build serves no copy of it): a view that draws each data
 * set as a polyline over the x labels, scaled to the values, with the description and legend.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description = "Description";
    private boolean scaleYEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /**
     * Only the flag is stored: this view takes no touch input, so nothing zooms, while in
     * MPAndroidChart this turns pinch scaling of the y axis on or off.
     */
    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        if (data == null || data.getXVals().isEmpty() || w == 0 || h == 0) {
            paint.setColor(Color.BLACK);
            canvas.drawText("No chart data available.", textSize, h / 2f, paint);
            return;
        }
        float left = textSize, top = textSize * 2, right = w - textSize, bottom = h - textSize * 2;
        float min = data.getYMin(), max = data.getYMax();
        float range = max > min ? max - min : 1;
        float step = (right - left) / Math.max(1, data.getXVals().size() - 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < data.getXVals().size(); i += 5) {
            canvas.drawText(data.getXVals().get(i), left + i * step, h - textSize / 2, paint);
        }
        float legendX = left;
        for (LineDataSet set : data.getDataSets()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            Entry prev = null;
            // Only the connecting lines are drawn, with no axes, grid lines or value circles,
            // which MPAndroidChart draws by default.
            for (Entry e : set.getYVals()) {
                if (prev != null) {
                    canvas.drawLine(left + prev.getXIndex() * step, bottom - (prev.getVal() - min) / range * (bottom - top),
                            left + e.getXIndex() * step, bottom - (e.getVal() - min) / range * (bottom - top), paint);
                }
                prev = e;
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(set.getLabel(), legendX, textSize, paint);
            legendX += paint.measureText(set.getLabel()) + textSize;
        }
        paint.setColor(Color.BLACK);
        canvas.drawText(description, right - paint.measureText(description), bottom, paint);
    }
}
