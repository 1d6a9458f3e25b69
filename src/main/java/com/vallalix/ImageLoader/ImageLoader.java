package com.vallalix.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into ImageViews. The download and decoding run on a background thread,
 * the bitmap is set on the main thread, and decoded bitmaps are kept in memory, so a second call
 * for the same URL does not fetch again.
 */
public class ImageLoader {

    // Shared by every loader, so that a screen opened again finds its images already decoded.
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    // The URL each view last asked for. A recycled list row may ask for another image before the
    // first one arrives, and only the latest request may set its bitmap.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(null);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap downloaded = download(url);
                if (downloaded == null)
                    return;
                cache.put(url, downloaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(downloaded);
                    }
                });
            }
        });
    }

    /**
     * Returns null when the image cannot be fetched or decoded, and the view then stays empty.
     */
    private static Bitmap download(String url) {
        try {
            InputStream is = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
