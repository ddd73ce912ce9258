package com.elvato.yuanlaiaiapp.view.widget.refreshlistview;

/**
 * 下拉刷新和加载更多的回调
 */
public interface OnRefreshListener {

    /** 下拉刷新 */
    void onDownPullRefresh();

    /** 上拉加载更多 */
    void onLoadingMore();
}
