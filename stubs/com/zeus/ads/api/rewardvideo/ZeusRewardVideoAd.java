/*
 * No ad is fetched or shown. load becomes ready only if a listener is set when its posted task
 * runs.
 */
package com.zeus.ads.api.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * Stand-in for the ad network's reward video, which can't be had here: a load answers loaded on the
 * main thread; a show plays at once (show, play start, play finish, reward, close).
 */
public class ZeusRewardVideoAd {

    private final AdsInfo mInfo;
    private IZeusRewardVideoAdListener mListener;
    private boolean mReady;

    public ZeusRewardVideoAd(Activity activity, String posId) {
        mInfo = new AdsInfo(posId);
    }

    public void setAdListener(IZeusRewardVideoAdListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mReady = true;
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void show() {
        IZeusRewardVideoAdListener listener = mListener;
        if (listener == null) {
            return;
        }
        if (!mReady) {
            listener.onAdError(-1, "not loaded");
            return;
        }
        mReady = false;
        listener.onAdShow(mInfo);
        listener.onVideoPlayStart(mInfo);
        listener.onVideoPlayFinish(mInfo);
        listener.onAdReward(mInfo);
        listener.onAdClose(mInfo);
    }

    public void destroy() {
        mListener = null;
        mReady = false;
    }
}
