/*
 * Album picker grid that draws each picture through the publish grid's getView, then turns on the
 * item's check mark to show its isSelected state.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;

import java.util.List;

/**
 * 相册图片宫格：每张图右上角标出是否选中
 */
public class ImageGridAdapter extends ImagePublishNoLastAdapter {

    public ImageGridAdapter(Context context, List<ImageItem> dataList) {
        super(context, dataList);
    }

    @Override
    public int getCount() {
        // Unlike the parent, the count is not capped at MAX_IMAGE_SIZE, so the whole album is
        // shown.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = super.getView(i, view, viewGroup);
        ImageView check = (ImageView) view.findViewById(R.id.item_grid_check);
        // The parent hides this view, so it has to be shown again on every call.
        check.setVisibility(View.VISIBLE);
        check.setImageResource(mDataList.get(i).isSelected ? R.mipmap.check_sel : R.mipmap.check_nor);
        return view;
    }
}
