/*
 * Full-screen pager over the pictures passed in as image_list, opened at current_img_position.
 * Deleting removes the shown picture from this page's list. It also removes every entry with the
 * same sourcePath from the static SquarePublishPngActivity.mDataList, so the publish page sees the
 * change. The pager is rebuilt after each delete, and the page closes when no pictures are left.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;
import com.elvato.yuanlaiaiapp.model.utils.ImageDisplayer;
import com.elvato.yuanlaiaiapp.view.widget.photoview.PhotoView;

import java.util.List;

/**
 * 发布页已选图片的大图：左右滑动、缩放，删除当前这张（同时从发布页的图片里去掉）
 */
public class ImageZoomActivity extends BaseActivity {

    private List<ImageItem> mDataList;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        // The extra is expected to hold a List of ImageItem.
        mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");
        pager = (ViewPager) findViewById(R.id.zoom_pager);
        pager.setAdapter(new ZoomAdapter());
        pager.setCurrentItem(getIntent().getIntExtra("current_img_position", 0));
        findViewById(R.id.zoom_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns the removed item, whose sourcePath is then matched against the
                // publish list.
                ImageItem item = mDataList.remove(pager.getCurrentItem());
                // Walks backwards so that removing an entry does not shift the ones still to be
                // checked; every duplicate of the path is removed.
                for (int i = SquarePublishPngActivity.mDataList.size() - 1; i >= 0; i--) {
                    if (item.sourcePath.equals(SquarePublishPngActivity.mDataList.get(i).sourcePath)) {
                        SquarePublishPngActivity.mDataList.remove(i);
                    }
                }
                if (mDataList.isEmpty()) {
                    finish();
                } else {
                    // A fresh adapter makes the pager rebuild its pages, because PagerAdapter's
                    // default getItemPosition keeps existing pages on a plain notify.
                    pager.setAdapter(new ZoomAdapter());
                }
            }
        });
    }

    class ZoomAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new PhotoView for zooming. The view itself is returned as the page
            // key, and isViewFromObject compares keys by identity.
            PhotoView view = new PhotoView(ImageZoomActivity.this);
            ImageItem item = mDataList.get(position);
            ImageDisplayer.getInstance(ImageZoomActivity.this).displayBmp(view, item.thumbnailPath, item.sourcePath, false);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
