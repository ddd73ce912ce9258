package com.elvato.friends.kongjian;

/** 列表滚到底时要下一页。 */
public interface LoadMoreListener {
    void onLoadMore();
}
