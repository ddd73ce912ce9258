package com.elvato.yuanlaiaiapp.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 按路径缓存已解码的大图，最多占用可用内存的八分之一
 */
public class ImageCache {
    private static ImageCache imageCache;
    private LruCache<String, Bitmap> cache;

    private ImageCache() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    public Bitmap put(String key, Bitmap value) {
        return cache.put(key, value);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
