/*
 * Loads a font from assets and writes it by reflection into one of Typeface's static fields, so
 * later lookups of that field get the new font. Views that already hold the old Typeface object
 * keep it, so call this before views are built.
 */
package com.elvato.chatuidemo;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * 用 assets 里的字体替换系统默认字体
 */
public final class FontOverride {

	/**
	 * @param staticTypefaceFieldName Typeface 的静态字段名，如 "DEFAULT"
	 * @param fontAssetName assets 中的字体文件名
	 */
	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		try {
			Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			field.setAccessible(true);
			// The receiver is null because the field is static. A wrong field name or refused
			// access is only printed, and the system font stays in place.
			field.set(null, regular);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
