package com.elvato.yuanlaiaiapp.view.widget.roundprogressbargrey;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 灰色圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** 设置进度，0 到 max */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = getWidth() / 12f;
        float radius = getWidth() / 2f - stroke;
        float center = getWidth() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#80FFFFFF"));
        canvas.drawCircle(center, center, radius, paint);
        paint.setColor(Color.parseColor("#BDBDBD"));
        oval.set(center - radius, center - radius, center + radius, center + radius);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(radius / 2);
        String text = progress * 100 / max + "%";
        canvas.drawText(text, center - paint.measureText(text) / 2, center + radius / 5, paint);
    }
}
