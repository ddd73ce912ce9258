package com.elvato.yuanlaiaiapp.view.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片（PhotoView 库）
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
