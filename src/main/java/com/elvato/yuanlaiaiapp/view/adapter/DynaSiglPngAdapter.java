/*
 * Feeds a grid of square thumbnails for one post: each cell loads the s_url of the matching ImgUrl
 * and, when the adapter was built with isVideo, shows the play marker over it. The list and the
 * flag are fixed at construction, and a null list yields zero cells.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.sybetia.core.entity.data.vo.ImgUrl;

import java.util.List;

/**
 * 广场动态的宫格缩略图（2 到 9 张），视频的封面加播放标记
 */
public class DynaSiglPngAdapter extends BaseAdapter {

    Context mContext;
    List<ImgUrl> mImgUrls;
    /**
     * Applies to every cell of the grid alike, not per item.
     */
    boolean isVideo;

    public DynaSiglPngAdapter(Context ctx, List<ImgUrl> imgUrls, boolean isVideo) {
        mContext = ctx;
        mImgUrls = imgUrls;
        this.isVideo = isVideo;
    }

    @Override
    public int getCount() {
        return mImgUrls == null ? 0 : mImgUrls.size();
    }

    @Override
    public ImgUrl getItem(int i) {
        return mImgUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.dyna_png_item, null);
        }
        ImageView png = (ImageView) view.findViewById(R.id.dyna_png_item_img);
        // Visibility is set on every call because a recycled view may still carry the marker from
        // an earlier grid.
        view.findViewById(R.id.dyna_png_item_video).setVisibility(isVideo ? View.VISIBLE : View.GONE);
        LoadImg.loadSquarePngTod(mContext, mImgUrls.get(i).getS_url(), R.color.dyna_loading_color,
                R.color.dyna_loading_color, png);
        return view;
    }
}
