/*
 * Contract for the key-to-bitmap store behind LruCacheManager, where the keys are image URLs; put
 * reports its outcome as a boolean.
 */
package com.zeus.net.volley;

import android.graphics.Bitmap;

import java.util.Collection;

public interface MemoryCache {
    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();
}
