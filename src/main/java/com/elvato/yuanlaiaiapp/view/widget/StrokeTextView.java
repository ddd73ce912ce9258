/*
 * Draws text with a white outline by keeping a second TextView built from the same attributes and
 * painted with a 4px stroke. Each measure copies the current text into it and measures it with the
 * same specs, and layout gives it the same bounds. onDraw paints it before this view's own text,
 * so the fill lands on top.
 */
package com.elvato.yuanlaiaiapp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描边文字：先用白色粗笔画出轮廓，再画原文字
 */
public class StrokeTextView extends TextView {

    private final TextView outline;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline = new TextView(context, attrs);
        Paint p = outline.getPaint();
        p.setStrokeWidth(4);
        p.setStyle(Paint.Style.STROKE);
        outline.setTextColor(Color.WHITE);
        // Gravity and the other attributes are copied only here; apart from the text, later
        // changes to this view are not mirrored on the outline.
        outline.setGravity(getGravity());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        outline.setText(getText());
        outline.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        outline.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        outline.draw(canvas);
        super.onDraw(canvas);
    }
}
