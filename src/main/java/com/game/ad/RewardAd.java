/*
 * Passes rewarded-video outcomes from IronSource to the game's script side through
 * XH_JsUtils.callJs. loadAd only registers an SDK-wide listener and logs; it does not request or
 * show a video itself. The isReward flag carries state between callbacks: onAdRewarded sets it,
 * and onAdClosed reads it to decide which result to send, then clears it.
 */
package com.game.ad;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.util.XH_JsUtils;

public class RewardAd {
    private static String TAG = "RewardAd";
    private Activity activity;
    /**
     * Set only in onAdRewarded and reset only after a rewarded close, so each reward is reported
     * once, on the close that follows it.
     */
    boolean isReward = false;


    public RewardAd(Activity activity) {
        this.activity = activity;
    }

    private static RewardAd rewardAd;

    /**
     * Creates the shared instance lazily. Later calls return it unchanged and ignore the activity
     * argument.
     */
    public static RewardAd getInstance(Activity activity) {
        if (rewardAd == null) {
            rewardAd = new RewardAd(activity);
        }
        return rewardAd;
    }


    public void loadAd() {
        // This is a static setter on IronSource, so calling loadAd again replaces the registered
        // listener rather than adding a second one.
        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                // 广告加载成功时调用
                Log.e(TAG, "onAdAvailable"+adInfo.toString());
            }

            @Override
            public void onAdUnavailable() {
                // 广告加载失败时调用
                Log.e(TAG, "onAdUnavailable");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                // 广告显示时调用
                Log.e(TAG, "onAdOpened"+adInfo.toString());
                // Tells the script side that the video is now on screen, with an empty payload.
                XH_JsUtils.callJs(XH_JsUtils.CODE_VIDEO_SHOW,"");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                // 广告显示失败时调用
                Log.e(TAG, "onAdShowFailed"+ironSourceError.getErrorMessage());
                // A failed show sends the same code and "0" as an unrewarded close, so the script
                // side treats both as no reward.
                XH_JsUtils.callJs(XH_JsUtils.CODE_VIDEO_AD,"0");
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                // 触发奖励时调用
                Log.e(TAG, "onAdRewarded");
                isReward = true;
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                // 广告被点击时调用
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                // 广告关闭时调用
                if (isReward) {
                    // Example: if onAdRewarded fired before the close, this sends "1" and resets
                    // the flag. Closing without a reward sends "0", and the flag stays false.
                    XH_JsUtils.callJs(XH_JsUtils.CODE_VIDEO_AD,"1");
                    isReward = false;
                } else {
                    XH_JsUtils.callJs(XH_JsUtils.CODE_VIDEO_AD,"0");
                }
            }

        });

        Log.e(TAG, "loadRewardAd");
    }

}
