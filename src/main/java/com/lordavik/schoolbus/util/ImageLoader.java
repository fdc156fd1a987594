/*
 * Loads an image from a URL into an ImageView through Glide, with overloads that differ only in
 * the RequestOptions they build. Each one builds its options, then runs
 * Glide.with(context).load(url).apply(options).into(into). The shorter overloads fill in defaults
 * by calling a longer one. The overloads that take placeholder and error resources but no size
 * default to fitCenter, while those with a size default to centerCrop.
 */
package com.lordavik.schoolbus.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    /**
     * 加载图片
     * @param url 加载图片的url
     * @param into 那个imageview上
     */
    public static void loadImage(Context context, String url, ImageView into) {
        RequestOptions options = new RequestOptions();
        options.fitCenter();

        Glide.with(context)
             .load(url)
             .apply(options)
             .into(into);
    }

    /**
     * The listener is attached to the Glide request so the caller learns whether the load
     * succeeded or failed.
     */
    public static void loadImage(Context context, String url, ImageView into, RequestListener listener) {
        RequestOptions options = new RequestOptions();
        options.fitCenter();

        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(into);
    }

    public static void loadImage(Context context, String url, ImageView into, int place_id, int error_id) {
        loadImage(context, url, into, place_id, error_id, false);
    }

    public static void loadImage(Context context, String url, ImageView into, int place_id, int error_id, boolean centerCrop) {
        // place_id is the resource shown while the load runs, and error_id replaces it if the load
        // fails.
        RequestOptions options = new RequestOptions()
                .placeholder(place_id)
                .error(error_id);

        if (centerCrop) {
            options.centerCrop();
        } else {
            options.fitCenter();
        }

        Glide.with(context)
             .load(url)
             .apply(options)
             .into(into);
    }

    /**
     * 加载图片
     * @param url 加载图片的url
     * @param into 那个imageview上
     * @param place_id 占位符资源
     * @param error_id 错误资源
     */
    public static void loadImage(Context context, String url, ImageView into,
                                 int with, int height, int place_id, int error_id) {
        loadImage(context, url, into, with, height, place_id, error_id, true);
    }

    public static void loadImage(Context context, String url, ImageView into,
                                 int with, int height, int place_id, int error_id, boolean centerCrop) {
        // override(with, height) has Glide load the image at that pixel size instead of the
        // ImageView's measured size; centerCrop or fitCenter then scales it into that box.
        RequestOptions options = new RequestOptions()
                .placeholder(place_id)
                .error(error_id)
                .override(with, height) ;
        if (centerCrop) {
            options.centerCrop();
        } else {
            options.fitCenter();
        }

        Glide.with(context)
             .load(url)
             .apply(options)
             .into(into);
    }
}
