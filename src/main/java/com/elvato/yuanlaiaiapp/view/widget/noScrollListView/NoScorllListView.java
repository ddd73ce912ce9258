package com.elvato.yuanlaiaiapp.view.widget.noScrollListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：放在列表的条目里时展开全部行
 */
public class NoScorllListView extends ListView {

    public NoScorllListView(Context context) {
        super(context);
    }

    public NoScorllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
