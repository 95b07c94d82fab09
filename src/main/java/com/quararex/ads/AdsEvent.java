/*
 * Names of reward-video ad events, sent as the message payload when RewardVideoControl reports
 * each listener callback to the Unity side.
 */
package com.quararex.ads;

public class AdsEvent {
    public static String OnAdClick = "OnAdClick";
    public static String OnAdClose = "OnAdClose";
    public static String OnAdError = "OnAdError";
    public static String OnAdLoaded = "OnAdLoaded";
    public static String OnAdReward = "OnAdReward";
    public static String OnAdRewardFailed = "OnAdRewardFailed";
    public static String OnAdShow = "OnAdShow";
    public static String OnVideoPlayFinish = "OnVideoPlayFinish";
    public static String OnVideoPlayStart = "OnVideoPlayStart";
}
