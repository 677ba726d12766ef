// Stand-in for the IronSource ad network SDK: logs each call, completes init, keeps the rewarded-video listener for a run to drive.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";
    private static LevelPlayRewardedVideoListener rewardedVideoListener;

    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        Log.d(TAG, "init " + appKey);
        // Completion is always posted to the main thread, without contacting any server, whatever
        // the app key.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    public static void launchTestSuite(Context context) {
        Log.d(TAG, "launchTestSuite");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        Log.d(TAG, "createBanner " + size);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        // Only logs: no ad loads, and the banner's listener is never called, unlike IronSource.
        Log.d(TAG, "loadBanner " + banner.getSize());
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        Log.d(TAG, "destroyBanner " + (banner == null ? null : banner.getSize()));
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        Log.d(TAG, "setLevelPlayRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    public static LevelPlayRewardedVideoListener getLevelPlayRewardedVideoListener() {
        return rewardedVideoListener;
    }
}
