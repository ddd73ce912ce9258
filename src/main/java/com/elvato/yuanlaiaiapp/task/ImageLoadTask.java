package com.elvato.yuanlaiaiapp.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.ImageCache;

/**
 * 在后台按给定宽高缩小解码本地大图，显示并放入 ImageCache；加载时显示进度条
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private Activity activity;
    private String path;
    private ImageView imageView;
    private ProgressBar progressBar;
    private int width;
    private int height;

    public ImageLoadTask(Activity activity, String path, ImageView imageView, ProgressBar progressBar, int width, int height) {
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    /** 按不超过 width x height 的采样率解码，失败返回 null */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        if (activity.isFinishing()) {
            return;
        }
        if (bitmap == null) {
            imageView.setImageResource(R.drawable.default_image);
        } else {
            ImageCache.getInstance().put(path, bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }
}
