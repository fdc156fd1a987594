/*
 * Loads bitmaps from files, optionally downsampled by a power of two, and writes bitmaps out as
 * JPEG at quality 90, either to a file or as a single-line Base64 string.
 */
package com.lordavik.schoolbus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

    /**
     * 读取图片文件
     */
    public static Bitmap getBitmapByFile(File file) {
        // A null or missing file returns null without decoding. decodeFile itself also returns
        // null for unreadable data.
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * 按最大边长采样读取图片,避免大图占用过多内存
     */
    public static Bitmap getBitmapByPath(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while halving again would still leave a side at or above maxSize. For
        // 4000x3000 with maxSize 1000: 4000/2=2000 gives 2, 4000/4=1000 gives 4, then 4000/8=500
        // and 3000/8=375 stop the loop, so a sample of 4 decodes about 1000x750.
        while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        // The second pass decodes with that sample, which the doubling keeps a power of two.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 保存为jpg文件
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The result is compress's own success flag. Failures from opening or flushing the
            // stream are logged and return false, and errors on close are ignored.
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return ok;
        } catch (IOException e) {
            TLog.error(e.toString());
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 图片转Base64字符串(jpg)
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        // NO_WRAP omits line breaks, so the output is a single line.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
