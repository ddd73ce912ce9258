/*
 * Decodes local images at reduced size for ImageViews. The singleton fixes its size limit from the
 * screen width seen on the first getInstance call. displayBmp picks the thumbnail or the source
 * and falls back to the source if the chosen file cannot be decoded; getimage does the sampled
 * decode.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 显示本地图片：按屏幕宽度缩小取样，避免大图占满内存
 */
public class ImageDisplayer {

    private static ImageDisplayer instance;
    private final int maxSide;

    private ImageDisplayer(Context context) {
        // At least 480, so even a very narrow screen allows images up to 960 pixels on the long
        // side.
        maxSide = Math.max(context.getResources().getDisplayMetrics().widthPixels, 480);
    }

    public static synchronized ImageDisplayer getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDisplayer(context.getApplicationContext());
        }
        return instance;
    }

    public void displayBmp(ImageView iv, String thumbPath, String sourcePath) {
        displayBmp(iv, thumbPath, sourcePath, true);
    }

    /**
     * showThumb 为 true 且有缩略图时显示缩略图，否则显示原图（缩小取样）
     */
    public void displayBmp(ImageView iv, String thumbPath, String sourcePath, boolean showThumb) {
        // The thumbnail is used only when showThumb is true and its path is non-empty.
        String path = showThumb && !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
        Bitmap bitmap = getimage(path);
        if (bitmap == null && !path.equals(sourcePath)) {
            bitmap = getimage(sourcePath);
        }
        iv.setImageBitmap(bitmap);
    }

    /** 读取本地图片，长边不超过屏幕宽度的两倍；读不到返回 null */
    public Bitmap getimage(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The limit is twice maxSide. On a screen 1080 pixels wide it is 2160, so a 4000-pixel
        // side decodes with sample 2 at 2000.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
