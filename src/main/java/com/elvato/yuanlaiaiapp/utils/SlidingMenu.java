package com.elvato.yuanlaiaiapp.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 侧滑菜单：第一个子布局里放菜单和内容两块，菜单宽为屏幕的 80%
 */
public class SlidingMenu extends HorizontalScrollView {

	private int menuWidth;
	private boolean open;
	private boolean measured;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			ViewGroup menu = (ViewGroup) wrapper.getChildAt(0);
			ViewGroup content = (ViewGroup) wrapper.getChildAt(1);
			menuWidth = dm.widthPixels * 4 / 5;
			menu.getLayoutParams().width = menuWidth;
			content.getLayoutParams().width = dm.widthPixels;
			measured = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			scrollTo(open ? 0 : menuWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (getScrollX() > menuWidth / 2) {
				closeMenu();
			} else {
				openMenu();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void openMenu() {
		open = true;
		smoothScrollTo(0, 0);
	}

	public void closeMenu() {
		open = false;
		smoothScrollTo(menuWidth, 0);
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		if (open) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public boolean isOpen() {
		return open;
	}
}
