/*
 * Queries the media store for external images, newest first, and groups them into buckets by
 * folder display name. getImagesBucketList builds a fresh list on each call. getAllImageList
 * flattens that result, so it runs the full query again and returns images grouped by bucket
 * rather than strictly by date.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elvato.yuanlaiaiapp.model.entity.ImageBucket;
import com.elvato.yuanlaiaiapp.model.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取设备上的图片（媒体库），按相册分组
 */
public class ImageFetcher {

    private static ImageFetcher instance;
    private final Context mContext;

    /**
     * Holds the application context passed in by getInstance, so the singleton does not keep an
     * activity alive.
     */
    private ImageFetcher(Context context) {
        mContext = context;
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFetcher(context.getApplicationContext());
        }
        return instance;
    }

    /** 按相册分组的图片，最新的在前 */
    public List<ImageBucket> getImagesBucketList() {
        // Insertion order is kept, and rows arrive sorted by DATE_ADDED descending, so buckets
        // appear in the order of their newest image.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.imageId = cursor.getString(0);
                item.sourcePath = cursor.getString(1);
                String name = cursor.getString(2);
                ImageBucket bucket = buckets.get(name);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = name;
                    bucket.imageList = new ArrayList<>();
                    buckets.put(name, bucket);
                }
                bucket.imageList.add(item);
                // After each add, count is updated to equal the list size.
                bucket.count = bucket.imageList.size();
            }
            cursor.close();
        }
        return new ArrayList<>(buckets.values());
    }

    /** 全部图片 */
    public List<ImageItem> getAllImageList() {
        List<ImageItem> all = new ArrayList<>();
        for (ImageBucket bucket : getImagesBucketList()) {
            all.addAll(bucket.imageList);
        }
        return all;
    }
}
