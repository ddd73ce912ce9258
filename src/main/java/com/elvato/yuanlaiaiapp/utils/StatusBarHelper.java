package com.elvato.yuanlaiaiapp.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏着色：SystemBarTint 之上，另有调用方使用的几组名字
 */
public class StatusBarHelper extends SystemBarTintManager {

	private final Activity activity;

	public StatusBarHelper(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void setTintEnabled(boolean enabled) {
		setStatusBarTintEnabled(enabled);
	}

	public void setColor(int color) {
		setStatusBarTintColor(color);
	}

	public void setStatusBarColor(int color) {
		setStatusBarTintColor(color);
	}

	public void setDrawable(Drawable drawable) {
		setStatusBarTintDrawable(drawable);
	}

	public void setBackground(Drawable drawable) {
		setStatusBarTintDrawable(drawable);
	}

	public void setBackgroundDrawable(Drawable drawable) {
		setStatusBarTintDrawable(drawable);
	}

	/** 内容延伸到状态栏下 */
	public void setTranslucent(boolean translucent) {
		if (translucent) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** 透明状态栏下以导航栏图作状态栏背景 */
	public void setNavigationBackground(Drawable drawable) {
		setStatusBarTintEnabled(true);
		setStatusBarTintDrawable(drawable);
	}
}
