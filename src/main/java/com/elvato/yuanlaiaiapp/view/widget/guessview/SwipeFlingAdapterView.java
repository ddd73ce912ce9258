package com.elvato.yuanlaiaiapp.view.widget.guessview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 卡片快滑容器：交给 Swipecards 库（onFlingListener、OnItemClickListener、getTopCardListener 均沿用库中的）
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
