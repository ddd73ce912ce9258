/*
 * Shrinks a local image for upload and writes it as a JPEG at quality 80 to a new temporary file,
 * which it returns. An image that cannot be decoded raises IOException.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边不超过 MAX_SIDE，JPEG 质量 80，写到临时文件
 */
public class ImageCompress {

    private static final int MAX_SIDE = 1280;
    private static final ImageCompress instance = new ImageCompress();

    public static ImageCompress getInstance() {
        return instance;
    }

    public File getCompressImgFile(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass reads the image size without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits. For 4000x3000 the long side goes 4000,
        // 2000, then 1000, so sample is 4 and the result is about 1000x750. An unreadable file
        // leaves the size at -1, the loop is skipped and the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("不能读取图片 " + path);
        }
        File out = File.createTempFile("yla_img", ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            // The stream is closed and the bitmap freed even if compress throws.
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
