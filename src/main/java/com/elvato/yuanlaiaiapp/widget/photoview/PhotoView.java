package com.elvato.yuanlaiaiapp.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片（广场的 PhotoView）；点击监听在单击图片时也会收到
 */
public class PhotoView extends com.elvato.yuanlaiaiapp.view.widget.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l);
        // 缩放手势会吃掉触摸事件，单击由 PhotoViewAttacher 报出
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                l.onClick(view);
            }
        });
    }
}
