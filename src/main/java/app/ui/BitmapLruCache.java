/*
 * Caches decoded bitmaps for an image loader in an LruCache measured in bytes. sizeOf reports each
 * bitmap's pixel memory, and cacheSizeFor supplies a byte budget in the same unit.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    public static int cacheSizeFor(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Allows three full screens at 4 bytes per pixel, so a 1080×1920 display yields 24,883,200
        // bytes.
        return 4 * dm.widthPixels * dm.heightPixels * 3;
    }

    @Override
    public  Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public  void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
