/*
 * ZeusRewardVideoAd here never calls onAdClick or onAdRewardFailed.
 */
package com.zeus.ads.api.rewardvideo;

import com.zeus.ads.api.entity.AdsInfo;

/**
 * Stand-in for the ad network's reward video listener.
 */
public interface IZeusRewardVideoAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdsInfo info);

    void onAdClick(AdsInfo info);

    void onVideoPlayStart(AdsInfo info);

    void onVideoPlayFinish(AdsInfo info);

    void onAdReward(AdsInfo info);

    void onAdRewardFailed(AdsInfo info);

    void onAdClose(AdsInfo info);
}
