/*
 * An EditText with its background removed and a 2px line in the hint colour drawn along its bottom
 * edge.
 */
package com.elvato.yuanlaiaiapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带下划线的输入框
 */
public class LineEditView extends EditText {

    private final Paint linePaint = new Paint();

    public LineEditView(Context context) {
        this(context, null);
    }

    public LineEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is read only once here, so later hint colour changes do not recolour the
        // line.
        linePaint.setColor(getCurrentHintTextColor());
        linePaint.setStrokeWidth(2);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 底部画一条线
        int y = getHeight() - 1 + getScrollY();
        // Adding the scroll offsets keeps the line on the visible bottom edge: a height of 100
        // with scrollY 40 puts it at y 139.
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
