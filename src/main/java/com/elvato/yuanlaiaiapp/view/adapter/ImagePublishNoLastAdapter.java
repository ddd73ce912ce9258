/*
 * Grid of pictures picked for a post, drawn from a shared ImageItem list in which the item with
 * sourcePath "0" draws the add button instead of a picture. The count is capped at MAX_IMAGE_SIZE,
 * so once the list holds that many pictures before the add item, the add cell falls past the end
 * and disappears. refresh swaps in a new list and redraws.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.CustomConstants;
import com.elvato.yuanlaiaiapp.model.utils.ImageDisplayer;

import java.util.List;

/**
 * 发布页的图片宫格：最后一格（sourcePath 为 "0"）是添加按钮，选满 9 张时不再显示
 */
public class ImagePublishNoLastAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<ImageItem> mDataList;

    public ImagePublishNoLastAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    public void refresh(List<ImageItem> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with a cap of 9, nine pictures plus the add item (10 entries) show 9 cells,
        // while three pictures plus the add item show 4.
        return mDataList == null ? 0 : Math.min(mDataList.size(), CustomConstants.MAX_IMAGE_SIZE);
    }

    @Override
    public ImageItem getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_image_grid, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.item_grid_image);
        ImageItem item = mDataList.get(i);
        // The add item is recognised by its sourcePath only; its thumbnailPath is never read.
        if ("0".equals(item.sourcePath)) {
            image.setImageResource(R.drawable.square_png_add);
        } else {
            ImageDisplayer.getInstance(mContext).displayBmp(image, item.thumbnailPath, item.sourcePath);
        }
        // Hidden here because ImageGridAdapter reuses this getView and turns the check mark on
        // itself.
        view.findViewById(R.id.item_grid_check).setVisibility(View.GONE);
        return view;
    }
}
