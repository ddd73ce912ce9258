/*
 * Shows a swipeable full-screen preview of several images, starting at the page given by the
 * current extra. The photo extra is a JSON array of paths, and initImages builds every page up
 * front into viewList. Each path containing http is loaded by Picasso through the shared
 * transformation; other paths go to ImageDisplayer. A tap on any photo closes the preview. When
 * there is more than one page, initPoints draws a row of dots, and GuidePageChangeListener moves
 * the selected dot as pages change. GuidePageAdapter adds and removes the prebuilt page views; it
 * needs initImages to run first, since it reads viewList.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.ImageDisplayer;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.photoview.PhotoView;
import com.elvato.yuanlaiaiapp.view.widget.photoview.PhotoViewAttacher;
import com.elvato.yuanlaiaiapp.view.widget.viewpager.ViewPagerFixed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PrevewPhoto extends BaseActivity {
    private ViewPagerFixed pager;
    private List<String> paths;
    /**
     * Screen width in pixels, set in onCreate before any page loads; the transformation reads it
     * at transform time as its target width.
     */
    private int width;
    private LinearLayout dian;
    PhotoView big_img_photoview;
    Context mContext;
    File downDir;
    ImageView smallImg;
    private List<View> viewList = new ArrayList<View>();
    /**
     * Index of the dot currently drawn selected; it starts at 0 to match initPoints. For current
     * 2, setCurrentItem fires onPageSelected(2), which clears dot 0 and selects dot 2.
     */
    private int lastPosition = 0;
    View view;
    String TAG = "PrevewPhoto";
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    String url = "";
    ScrollView preview_scroll;
    ImageView big_imgview;
    ImageView big_imgview_out;
    boolean showSwitchPng = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevew_photo);
        ViewUtils.inject(this);
        mContext = this;
        String photos = getIntent().getStringExtra("photo");
        int current = getIntent().getIntExtra("current", 0);
        // Parsed in order, so page i shows paths.get(i).
        paths = JSONObject.parseArray(photos, String.class);
        pager = (ViewPagerFixed) findViewById(R.id.viewPager);
        dian = (LinearLayout) findViewById(R.id.dian);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        // Pages are built before the adapter is set, because getCount and instantiateItem read
        // viewList.
        initImages(paths);
        initPoints(paths.size());
        pager.setOnPageChangeListener(new GuidePageChangeListener());
        pager.setAdapter(new GuidePageAdapter());
        pager.setCurrentItem(current);
    }


    /**
     * Shared by all remote pages. It sizes to the screen, which every page's big_imgview fills, so
     * it needs no page to be laid out.
     */
    Transformation transformation = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            // Target height starts as the screen height only for the size test below; the else
            // branch recomputes it from the aspect ratio.
            int targetWidth = width;
            int targetHeight = getResources().getDisplayMetrics().heightPixels;
            YLALog.e(TAG, "source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth() + ",targetWidth=" + targetWidth);
            if (source.getWidth() == 0) {//宽度为0 显示原图
                showSwitchPng = true;
                return source;
            } else if (source.getWidth() < targetWidth && source.getHeight() < targetHeight) {//如果图片小于设置的宽度高度则显示原图
                YLALog.e(TAG, "\u8fd4\u56de\u539f\u56fe");
                showSwitchPng = true;
                return source;
            } else {
                // Example: a 1000x10000 source with a screen 1080 wide and shorter than 10000 gives
                // ratio 10 and height 10800. That exceeds 8000, so one halving yields 540x5400.
                double aspectRatio = (double) source.getHeight() / (double) source.getWidth();
                // Example: a 2000x1500 source on a 1080x1920 screen is not smaller in both sizes,
                // so ratio 0.75 gives 1080x810, which needs no halving.
                targetHeight = (int) (targetWidth * aspectRatio);
                YLALog.e(TAG, "\u8fd4\u56de\u539f\u56fe else ");
                showSwitchPng = true;
                // A zero target size leaves the source unscaled.
                if (targetHeight != 0 && targetWidth != 0) {

                    // Integer halving of both sides roughly keeps the aspect ratio. Since
                    // targetWidth starts equal to width, only the height test can start the loop.
                    while (targetHeight > 8000 || targetWidth > width) {//高度大于8000或宽度超过屏幕时减半
                        targetHeight = targetHeight / 2;
                        targetWidth = targetWidth / 2;
                    }
                    YLALog.e(TAG, "result bitmap targetHeight=" + targetHeight + ",targetWidget=" + targetWidth);
                    Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                    // Picasso's transformation contract requires the source to be recycled when a
                    // different bitmap is returned.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    showSwitchPng = true;
                    return result;
                } else {
                    showSwitchPng = true;
                    return source;
                }
            }
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key; one constant string serves a transformation
            // that depends only on screen size.
            return "transformation desiredWidth";
        }
    };

    /**
     * Each iteration overwrites the fields smallImg, big_imgview, big_img_photoview and
     * big_imgview_out, so after the loop they point at the last page. The async callbacks
     * therefore use the final local rl_loading.
     */
    public void initImages(List<String> path) {
        for (int i = 0; i < path.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.preview_photo_pager_item, null);
            final RelativeLayout rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
            smallImg = (ImageView) view.findViewById(R.id.sm_img);
            big_imgview = (ImageView) view.findViewById(R.id.big_imgview);
            big_img_photoview = (PhotoView) view.findViewById(R.id.big_img_photoview);
            big_imgview_out = (ImageView) view.findViewById(R.id.big_imgview_out);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            YLALog.e(TAG, "displayMetrics width=" + displayMetrics.widthPixels + ",height=" + displayMetrics.heightPixels);
            // An empty path still yields a page, but nothing loads into it and its loading overlay
            // stays up.
            if (!TextUtils.isEmpty(path.get(i))) {
                // Any path containing http is treated as remote; everything else is handed to
                // ImageDisplayer as a local path.
                if (path.get(i).contains("http")) {
                    url = path.get(i);
                    YLALog.e(TAG, "url==" + url);
                    big_imgview_out.setVisibility(View.GONE);
                    // 8000 matches the height cap that the transformation halves toward.
                    big_imgview.setMaxHeight(8000);
                    // Loading is asynchronous. The overlay is hidden only on success, so a failed
                    // load leaves it visible.
                    Picasso.with(this).load(url).transform(transformation).into(big_imgview, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            rl_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            YLALog.e(TAG, "error=");
                        }
                    });

                } else {
                    YLALog.e(TAG, "else{");
                    rl_loading.setVisibility(View.GONE);
                    url = path.get(i);
                    ImageDisplayer.getInstance(this).displayBmp(big_imgview, null, url);
                }
            }
            // Every page gets its own attacher on its big_imgview, for local and remote paths
            // alike.
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(big_imgview);
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    finish();
                }
            });

            viewList.add(view);
        }

    }


    /**
     * Adds one 8x8 pixel dot per page with 5 pixel margins, with the first drawn selected; a
     * single page gets no dots.
     */
    public void initPoints(int count) {
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView img = new ImageView(this);
                img.setImageResource(R.drawable.point_common);
                if (i == 0) {
                    img.setImageResource(R.drawable.point_select);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(8, 8);
                params.setMargins(5, 5, 5, 5);
                img.setLayoutParams(params);
                dian.addView(img);
            }
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page indexes double as dot indexes because initPoints adds one dot per page in the
            // same order.
            ImageView imgOld = (ImageView) dian.getChildAt(lastPosition);
            imgOld.setImageResource(R.drawable.point_common);
            ImageView imgNow = (ImageView) dian.getChildAt(position);
            imgNow.setImageResource(R.drawable.point_select);
            lastPosition = position;
            YLALog.e(TAG, "position =" + position);
        }
    }

    /**
     * Serves the pages prebuilt in viewList. Each page object is the view itself, which is why
     * isViewFromObject compares identity.
     */
    class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but kept in viewList, so a page scrolled back
            // to is re-added with its image already loaded.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // view records the page instantiated most recently.
            view = viewList.get(position);
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    int screenHeight = 0;

    private class MyTransfomation implements Transformation {

        @Override
        public Bitmap transform(Bitmap bitmap) {
            int bitheight = bitmap.getHeight();
            int bitwidth = bitmap.getWidth();
            double ratio = bitheight / bitwidth;
            screenHeight = (int) (width * ratio);
            while (bitheight > 8000 || bitwidth > width) {
                screenHeight = screenHeight / 2;
                bitwidth = bitwidth / 2;
            }

            YLALog.e(TAG, " transform screenHeight=" + screenHeight + ",bitwidth=" + bitwidth);

            //伸展开图片
            Bitmap newBitMap = Bitmap.createScaledBitmap(bitmap, bitwidth, bitheight, true);

            if (bitmap != newBitMap) {
                bitmap.recycle();
            }
            return newBitMap;
        }

        @Override
        public String key() {
            return "square()";
        }
    }
}
