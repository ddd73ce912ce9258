package com.elvato.friends.friend;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** 一个朋友圈页面要做的事：界面上的（act，主线程）与服务器上的（work，后台线程）。 */
public interface CirclePage {
    void act(int action, int index);

    void work(int action, Object[] args);

    /** 一个点击（或列表项点击、长按）交给 act。 */
    public static class On implements View.OnClickListener, AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        final CirclePage detail;
        final int action;

        public On(CirclePage detail, int action) {
            this.detail = detail;
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            detail.act(action, -1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int row = parent instanceof ListView ? position - ((ListView) parent).getHeaderViewsCount() : position;
            if (row >= 0) detail.act(action, row);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClick(parent, view, position, id);
            return true;
        }
    }

    /** 一件服务器上的事，在自己的线程里做。 */
    public static class Job extends Thread {
        final CirclePage detail;
        final int action;
        final Object[] args;

        public Job(CirclePage detail, int action, Object... args) {
            this.detail = detail;
            this.action = action;
            this.args = args;
        }

        @Override
        public void run() {
            detail.work(action, args);
        }
    }

}
