package com.elvato.yuanlaiaiapp.utils;

/** 下拉头部松手时回调 */
public interface OnHeaderRefreshListener {
	void onHeaderRefresh();
}
