/*
 * Plain mutable holder for one page: a list of elements, a background drawable and a custom
 * fragment, all public.
 */
package com.elvato.yuanlaiaiapp.view.widget.glideview;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.chechezhi.ui.guide.SingleElement;

import java.util.ArrayList;
import java.util.List;

public class SinglePage {
    /**
     * Starts as an empty list, so callers can add elements without a null check.
     */
    public List<SingleElement> mElementsList = new ArrayList<SingleElement>();
    public Drawable mBackground;
    public Fragment mCustomFragment;
}
