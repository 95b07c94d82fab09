/*
 * Process-wide bitmap cache for Volley's ImageLoader. getImageCache lazily creates one
 * LruMemoryCache, plus one ImageCache adapter that forwards get and put to it using the URL as the
 * key. remove and clear work on that same store and do nothing before the first getImageCache
 * call. destroy only clears the store, so the instances are kept and reused.
 */
package com.zeus.net.volley;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.toolbox.ImageLoader;

public class LruCacheManager {

    private static ImageLoader.ImageCache sImageCache;

    private static MemoryCache sLruMemoryCache;

    public static ImageLoader.ImageCache getImageCache() {
        // 1024 * 256 = 262144 is passed as the size limit; its unit is defined by LruMemoryCache.
        if (sLruMemoryCache == null)
            sLruMemoryCache = new LruMemoryCache(1024 * 256);
        if (sImageCache == null) {
            sImageCache = new ImageLoader.ImageCache() {

                @Override
                public Bitmap getBitmap(String url) {
                    if (sLruMemoryCache != null) {
                        return sLruMemoryCache.get(url);
                    }
                    return null;
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    if (sLruMemoryCache != null) {
                        sLruMemoryCache.put(url, bitmap);
                    }
                }
            };
        }
        return sImageCache;
    }

    public static Bitmap remove(String key) {
        // A null or empty key returns null without touching the store.
        if (sLruMemoryCache != null && !TextUtils.isEmpty(key)) {
            return sLruMemoryCache.remove(key);
        }
        return null;
    }

    public static void clear() {
        if (sLruMemoryCache != null) {
            sLruMemoryCache.clear();
        }
    }

    public static void destroy() {
        // Only the entries are dropped; the cache objects stay in place for later getImageCache
        // calls.
        clear();
    }
}
