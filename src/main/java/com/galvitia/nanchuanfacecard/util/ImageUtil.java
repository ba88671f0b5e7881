/*
 * Loads a URL into an ImageView through the shared ImageLoader with fixed options, and drops that
 * loader's in-memory bitmaps on request.
 */
package com.galvitia.nanchuanfacecard.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures through Universal Image Loader, which the application configures.
 */
public class ImageUtil {
    /**
     * Keeps decoded bitmaps in memory and decodes them as RGB_565, two bytes per pixel with no
     * alpha.
     */
    private static final DisplayImageOptions DEFAULT_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void displayImageUseDefOptions(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, DEFAULT_OPTIONS);
    }

    public static void initClear() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
