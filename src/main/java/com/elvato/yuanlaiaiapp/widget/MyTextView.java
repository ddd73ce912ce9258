package com.elvato.yuanlaiaiapp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** 叠在图片上、可按 setX/setY 移动的文字，用发布时选的字体（yuanlaiai 设置里的 FONT_KEY）。 */
public class MyTextView extends TextView {
    public static final String FONT_KEY = "fabufont";
    public static final String[] FONTS = {"默认", "衬线", "等宽", "源来爱"};

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int font = context.getSharedPreferences("yuanlaiai", Context.MODE_PRIVATE).getInt(FONT_KEY, 0);
        Typeface[] faces = {Typeface.DEFAULT, Typeface.SERIF, Typeface.MONOSPACE, null};
        setTypeface(font == 3 ? Typeface.createFromAsset(context.getAssets(), "MyFontAsset.ttf") : faces[font]);
    }
}
