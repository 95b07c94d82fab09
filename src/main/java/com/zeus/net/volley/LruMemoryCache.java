/*
 * Backs MemoryCache with Android's LruCache, sized in bytes rather than in entries.
 */
package com.zeus.net.volley;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps bitmaps up to maxBytes; the least recently used go first.
 */
public class LruMemoryCache implements MemoryCache {

    private final LruCache<String, Bitmap> cache;

    public LruMemoryCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Size is row bytes times height, e.g. a 100x100 ARGB_8888 bitmap has 400 row
                // bytes and counts 40000 toward maxBytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public boolean put(String key, Bitmap value) {
        // Nulls are refused with false, because LruCache.put throws on a null key or value.
        if (key == null || value == null) {
            return false;
        }
        cache.put(key, value);
        return true;
    }

    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public Bitmap remove(String key) {
        return cache.remove(key);
    }

    @Override
    public Collection<String> keys() {
        // A copy of a snapshot, so callers can iterate it while the cache changes.
        return new ArrayList<>(cache.snapshot().keySet());
    }

    @Override
    public void clear() {
        cache.evictAll();
    }
}
