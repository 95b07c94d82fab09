/*
 * Callback for VolleyManager.loadImage. onSuccess receives the loaded bitmap; onFailed receives an
 * HTTP status or -1, plus a message.
 */
package com.zeus.net.volley;

import android.graphics.Bitmap;

public interface LoadImageListener {
    void onSuccess(Bitmap bitmap);

    void onFailed(int code, String msg);
}
