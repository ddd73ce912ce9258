/*
 * Shows the same swipeable multi-image preview as PrevewPhoto, but each page uses a
 * SubsamplingScaleImageView. For a remote path, Glide downloads a Bitmap, which is saved as a JPEG
 * named after the page index in external storage. The file is then shown with a preset starting
 * scale and position. A path without http shows the bundled bg_img resource instead of its own
 * image. As in PrevewPhoto, the dots, page listener and adapter rely on viewList being filled by
 * initImages before the adapter is set.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lidroid.xutils.ViewUtils;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.viewpager.ViewPagerFixed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PrevewPhotoSub extends BaseActivity {
    private ViewPagerFixed pager;
    private List<String> paths;
    private int width;
    private LinearLayout dian;
    DisplayMetrics displayMetrics;
    Context mContext;
    File downDir;
    ImageView smallImg;
    /**
     * Reassigned for every page, so after initImages it refers only to the last page.
     */
    SubsamplingScaleImageView big_imgview;
    private List<View> viewList = new ArrayList<View>();
    private int lastPosition = 0;
    View view;
    String TAG = "PrevewPhotoSub";
    private ArrayList<Bitmap> bitmapList = new ArrayList<>();
    String url = "";
    ScrollView preview_scroll;
    ImageView big_imgview_out;
    RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prevew_photo);
        ViewUtils.inject(this);
        mContext = this;
        String photos = getIntent().getStringExtra("photo");
        int current = getIntent().getIntExtra("current", 0);
        paths = JSONObject.parseArray(photos, String.class);
        pager = (ViewPagerFixed) findViewById(R.id.viewPager);
        dian = (LinearLayout) findViewById(R.id.dian);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        displayMetrics = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        initImages(paths);
        initPoints(paths.size());
        pager.setOnPageChangeListener(new GuidePageChangeListener());
        pager.setAdapter(new GuidePageAdapter());
        pager.setCurrentItem(current);
    }

    public void initImages(List<String> path) {
        for (int i = 0; i < path.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.previewsub_photo_pager_item, null);
            final RelativeLayout rl_loading = (RelativeLayout) view.findViewById(R.id.sub_rl_loading);
            smallImg = (ImageView) view.findViewById(R.id.sub_sm_img);
            big_imgview = (SubsamplingScaleImageView) view.findViewById(R.id.sub_big_imgview);
            big_imgview_out = (ImageView) view.findViewById(R.id.sub_big_imgview_out);
            // With the custom minimum scale type, the value passed to setMinScale is the zoom-out
            // limit.
            big_imgview.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
            big_imgview.setMinScale(1f);//最小缩放比例
            // Read later inside the download callbacks; it holds the same external storage root on
            // every iteration.
            downDir = Environment.getExternalStorageDirectory();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            YLALog.e(TAG, "displayMetrics width=" + displayMetrics.widthPixels + ",height=" + displayMetrics.heightPixels);
            if (!TextUtils.isEmpty(path.get(i))) {
                // Any path containing http is downloaded; all other non-empty paths take the else
                // branch.
                if (path.get(i).contains("http")) {
                    url = path.get(i);
                    YLALog.e(TAG, "url==" + url);
                    big_imgview_out.setVisibility(View.GONE);
                    // The callback runs after the loop, so it keeps this page's view and index.
                    final SubsamplingScaleImageView pageView = big_imgview;
                    final int page = i;
                    // Glide decodes the URL to a Bitmap and delivers it to this target on the main
                    // thread. Pages load independently and may finish in any order.
                    Glide.with(this).load(url)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    FileOutputStream fout = null;
                                    // Each page writes its own file, so one download does not
                                    // overwrite another page's image.
                                    File file = new File(downDir, "/ylanewf" + page + ".jpg");
                                    // If createNewFile fails, the error is only printed, and
                                    // FileOutputStream below still tries to open the path itself.
                                    if (!file.exists()) {
                                        try {
                                            file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    try {
                                        // Opening the stream truncates any file of the same name
                                        // left by an earlier load, so the page shows the new
                                        // download.
                                        fout = new FileOutputStream(file);
                                        // JPEG at quality 100 keeps re-encoding loss as low as
                                        // JPEG allows.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                        ImageSource imgres = ImageSource.uri(file.getAbsolutePath());
                                        imgres.dimensions(1080, 0);
                                        // The view loads from the saved file, starting at scale
                                        // 0.5 centred on point (0, 0) with orientation 0.
                                        pageView.setImage(imgres, new ImageViewState(0.5f, new PointF(0, 0), 0));
                                        // The overlay is hidden only after the image is set, so a
                                        // FileNotFoundException leaves it showing.
                                        rl_loading.setVisibility(View.GONE);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The stream is closed on every path; after a failed open,
                                        // fout is still null and closing is skipped.
                                        if (fout != null) {
                                            try {
                                                fout.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });

                } else {
                    // The path itself is not loaded here: the page shows the bundled bg_img
                    // resource.
                    rl_loading.setVisibility(View.GONE);
                    url = path.get(i);
                    big_imgview.setImage(ImageSource.resource(R.mipmap.bg_img));//加载资源图片
                }
            }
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
     * Serves the pages prebuilt in viewList, with each page view standing as its own object.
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
            // The view is removed from the container but kept in viewList, so revisiting a page
            // reuses its loaded image.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            YLALog.e(TAG, "GuidePageAdapter instantiateItem");
            view = viewList.get(position);
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
