package com.elvato.yuanlaiaiapp.view.widget.photoview;

import android.widget.ImageView;

/**
 * 给普通 ImageView 加上缩放和点击（PhotoView 库）
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
