/*
 * An ImageSpan that draws its drawable centred on the vertical middle of the text instead of
 * sitting on the baseline.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字竖直居中的图片
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 文字中线减去图片一半高度
        int transY = y + (fm.descent + fm.ascent) / 2 - b.getBounds().height() / 2;
        // y is the baseline. With ascent -28, descent 8 and a 20px image, the midline sits 10
        // above y and the image top lands at y - 20. save and restore keep the translate from
        // shifting later drawing.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
