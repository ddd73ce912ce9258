/*
 * Stacks two centre-cropped images that fill the frame: the original below and a blurred copy
 * above. They are added in that order so the copy draws on top. The copy stays hidden until
 * showBlurredView is called, and setBlurredLevel sets its opacity.
 */
package com.elvato.yuanlaiaiapp.view.widget.blurredview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 模糊图：原图在下，模糊图盖在上面；模糊程度（0~100）即上层的不透明度
 */
public class BlurredView extends FrameLayout {

    private final ImageView mOriginImg;
    private final ImageView mBlurredImg;

    public BlurredView(Context context) {
        this(context, null);
    }

    public BlurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginImg = new ImageView(context);
        mBlurredImg = new ImageView(context);
        mOriginImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBlurredImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBlurredImg.setVisibility(View.GONE);
        addView(mOriginImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mBlurredImg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 设置原图，并生成模糊图（缩小后再放大） */
    public void setBlurredImg(Bitmap bitmap) {
        // Shrinking each side to a sixteenth and scaling back up with filtering smears the detail:
        // 800x600 becomes 50x37 and then 800x600 again. Math.max keeps sides shorter than 16
        // pixels from reaching zero, which createScaledBitmap rejects. The bitmap must be
        // non-null.
        mOriginImg.setImageBitmap(bitmap);
        int w = Math.max(1, bitmap.getWidth() / 16);
        int h = Math.max(1, bitmap.getHeight() / 16);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        mBlurredImg.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true));
    }

    public void showBlurredView() {
        mBlurredImg.setVisibility(View.VISIBLE);
    }

    /** 模糊程度 0（清晰）~100（最模糊） */
    public void setBlurredLevel(int level) {
        if (level < 0 || level > 100) {
            throw new IllegalArgumentException("No validate level, the value must be 0~100");
        }
        // Example: level 40 sets alpha 0.4, so the original still shows through more than half.
        mBlurredImg.setAlpha(level / 100f);
    }
}
