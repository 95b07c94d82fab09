/*
 * Wraps one rewarded-video ad slot as a process-wide singleton. It relays every ad callback to
 * Unity as an OnRewardAdBack message whose payload is an AdsEvent name. Unity either preloads with
 * loadRewardVideoAd or asks showRewardVideoAd to play. When no ad is ready, the show request is
 * remembered in mNeedShowAd; the load callback then plays the ad, or the error callback reports
 * the failure. The flag is the only state shared between the request methods and the listener.
 */
package com.quararex.ads;

import android.util.Log;
import android.view.View;

import com.quararex.sdk.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zeus.ads.api.entity.AdsInfo;
import com.zeus.ads.api.rewardvideo.IZeusRewardVideoAdListener;
import com.zeus.ads.api.rewardvideo.ZeusRewardVideoAd;

public class RewardVideoControl {
    private static final String TAG = RewardVideoControl.class.getName();
    private static final String REWARD_POSID = "reward_ad";
    private ZeusRewardVideoAd mRewardVideoAd;
    private MainActivity mainActivity;

    /**
     * True only while a show request waits for a load to finish. Whichever callback consumes it
     * clears it, so each request acts at most once.
     */
    private boolean mNeedShowAd;
    private static final String OnRewardAdBack="OnRewardAdBack";
    private static RewardVideoControl instance;

    private RewardVideoControl(MainActivity activity) {
        this.mainActivity=activity;
        // The ad is bound to the activity the Unity player currently holds, not to the activity
        // passed in.
        mRewardVideoAd = new ZeusRewardVideoAd(UnityPlayer.currentActivity, REWARD_POSID);
        mRewardVideoAd.setAdListener(new IZeusRewardVideoAdListener() {
            @Override
            public void onAdClick(AdsInfo info) {
                Log.d(TAG, "reward video onAdClick:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdClick);
            }

            @Override
            public void onAdClose(AdsInfo info) {
                Log.d(TAG, "reward video onAdClose:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdClose);

            }

            @Override
            public void onAdError(int code, String msg) {
                Log.d(TAG, "reward video onAdError code = " + code + "; msg = " + msg);
                // Errors are forwarded only when a show was pending, so a failed preload from
                // loadRewardVideoAd is just logged.
                if (mNeedShowAd) {
                    mNeedShowAd = false;
                    mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdError);
                }
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "reward video onAdLoaded");
                // Loaded is reported on every load, including a load started by showRewardVideoAd
                // just before it plays.
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdLoaded);
                if (mNeedShowAd) {
                    mNeedShowAd = false;
                    if (mRewardVideoAd != null) {
                        mRewardVideoAd.show();
                    }
                }
            }

            @Override
            public void onAdReward(AdsInfo info) {
                Log.d(TAG, "reward video onAdReward:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdReward);

            }

            @Override
            public void onAdRewardFailed(AdsInfo info) {
                Log.d(TAG, "reward video onAdRewardFailed:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdRewardFailed);
            }

            @Override
            public void onAdShow(AdsInfo info) {
                Log.d(TAG, "reward video onAdShow:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnAdShow);
            }

            @Override
            public void onVideoPlayFinish(AdsInfo info) {
                Log.d(TAG, "reward video onVideoPlayFinish:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnVideoPlayFinish);
            }

            @Override
            public void onVideoPlayStart(AdsInfo info) {
                Log.d(TAG, "reward video onVideoPlayStart:" + info);
                mainActivity.sendMsgToUnity(OnRewardAdBack,AdsEvent.OnVideoPlayStart);
            }
        });
    }
    /**
     * Only the first call's activity is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static RewardVideoControl getInstance(MainActivity activity)
    {
        if(instance==null)
        {
            instance=new RewardVideoControl(activity);
        }
        return instance;
    }

    public void destroy() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.destroy();
        }
    }

    public void loadRewardVideoAd(View view) {
        if (mRewardVideoAd != null) {
            // Clearing the flag makes this a plain preload, so onAdLoaded will not play it
            // automatically.
            mNeedShowAd = false;
            mRewardVideoAd.load();
        }
    }

    public void showRewardVideoAd() {
        // A stale request is dropped first, so the flag is set only on the not-ready path. For
        // example, if the ad is ready it plays at once with the flag false; if not, the flag
        // becomes true, load runs, and onAdLoaded shows the ad.
        mNeedShowAd = false;
        if (mRewardVideoAd != null) {
            if (mRewardVideoAd.isReady()) {
                mRewardVideoAd.show();
            } else {
                mNeedShowAd = true;
                mRewardVideoAd.load();
            }
        }
    }
}
