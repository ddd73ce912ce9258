/*
 * Image loading helpers. Most wrap Picasso, which loads a remote URL or a drawable resource into a
 * view asynchronously, showing a placeholder while loading and an error drawable on failure. The
 * overloads differ only in target view type and whether the picture is resized. getBitmap instead
 * downloads and decodes a picture synchronously over HttpURLConnection.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.elvato.yuanlaiaiapp.view.widget.circleImageView.CircleImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 加载图片
 *
 */
public class LoadImg {

    public static void load(Context mContext, String url, int defdraw, int errdraw, CircleImageView cv){
        Picasso.with(mContext).load(url).placeholder(defdraw)
                .error(errdraw)
                .into(cv);

    }

    /**
     * Loads a drawable resource with no placeholder or error image.
     */
    public static void load(Context mContext, int defdraw, CircleImageView cv){
        Picasso.with(mContext).load(defdraw)
                .into(cv);
    }

    public static void load(Context mContext, String url, int defdraw, int errdraw, ImageView cv){
        Picasso.with(mContext).load(url).placeholder(defdraw)
                .error(errdraw)
                .into(cv);
    }

    /**
     * 加载宫格图片背景展示
     * @param mContext
     * @param url
     * @param defdraw
     * @param errdraw
     * @param cv
     */
    public static void loadSquarePng(Context mContext, String url, int defdraw, int errdraw, ImageView cv){
        // Resizes the decoded image to 200 by 200 pixels before display.
        Picasso.with(mContext).load(url).placeholder(defdraw)
                .error(errdraw).resize(200,200)
                .into(cv);
    }

    /**
     * 加载宫格图片展示
     * @param mContext
     * @param url
     * @param defdraw
     * @param errdraw
     * @param cv
     */
    public static void loadSquarePngTod(Context mContext, String url, int defdraw, int errdraw, ImageView cv){
        // Adds centerCrop, so the image fills the 200-pixel square while keeping its proportions,
        // with the overflow cropped.
        Picasso.with(mContext).load(url).placeholder(defdraw)
                .error(errdraw).resize(200,200).centerCrop()
                .into(cv);
    }


    public static void load(Context mContext, int defdraw, ImageView cv){
        Picasso.with(mContext).load(defdraw)
                .into(cv);
    }

    /**
     * 从网络地址同步下载图片，失败时返回null
     *
     * @param url
     * @return
     */
    public static Bitmap getBitmap(String url) {

        Thread n = new Thread();
        n.start();
        // Blocks the calling thread on network I/O; any failure, including the platform's
        // main-thread network check, is caught and yields null.
        Bitmap bm = null;
        try {
            URL iconUrl = new URL(url);
            URLConnection conn = iconUrl.openConnection();
            HttpURLConnection http = (HttpURLConnection) conn;

            // getContentLength is -1 when the server sends no length, so a 50,000-byte image gets
            // a 50,000-byte buffer while an unknown length gets 8192.
            int length = http.getContentLength();
            conn.connect();

            InputStream is = conn.getInputStream();
            // 长度未知时使用默认缓冲大小
            BufferedInputStream bis = new BufferedInputStream(is, length > 0 ? length : 8192);
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // returned unchanged.
            bm = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

}
