package com.elvato.yuanlaiaiapp.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 把 Bitmap 转成 Drawable（头像区的背景）
 */
public class BitmapDrawableHelper {

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public Drawable createDrawable(Bitmap bitmap) {
		return toDrawable(bitmap);
	}
}
