package com.elvato.yuanlaiaiapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 叠在图片上、可按 setX/setY 移动的文字。 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
