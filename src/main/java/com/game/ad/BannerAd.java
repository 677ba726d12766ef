/*
 * Shows an IronSource banner inside a container the caller supplies, using one shared instance for
 * the process. loadAd tears down any earlier banner and creates a new banner layout. It inserts
 * that layout as the container's first child, attaches a listener that only logs load success or
 * failure, and asks the SDK to load it. The container and the banner layout are kept in fields so
 * the next loadAd call can destroy the old banner and empty its container.
 */
package com.game.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

public class BannerAd {
    private static String TAG = "BannerAd";
    private Activity activity;
    ViewGroup bannerParentLayout;
    private IronSourceBannerLayout ironSourceBannerLayout;

    public BannerAd(Activity activity) {
        this.activity = activity;
    }

    private static BannerAd bannerAd;

    /**
     * Creates the shared instance on the first call. Later calls return that same instance and
     * ignore their activity argument, so banners are always created against the first activity
     * passed in.
     */
    public static BannerAd getInstance(Activity activity) {
        if (bannerAd == null) {
            bannerAd = new BannerAd(activity);
        }
        return bannerAd;
    }


    public void loadAd(ViewGroup bannerParentLayout1) {
        // Teardown depends on this check and on the one inside destroyBanner. The old banner is
        // removed only when a new container is given and a container from an earlier load is
        // stored.
        if (bannerParentLayout1 != null) {
            destroyBanner();
        }
        bannerParentLayout = bannerParentLayout1;
        ironSourceBannerLayout = IronSource.createBanner(activity, ISBannerSize.BANNER);
        if (ironSourceBannerLayout != null) {
            // add BannerLayout to yourParentContainer
            FrameLayout.LayoutParams pb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 0 puts the banner beneath any views already in the container, and the
            // match-parent params make it fill that container.
            bannerParentLayout1.addView(ironSourceBannerLayout, 0, pb);
            // set banner listener
            ironSourceBannerLayout.setLevelPlayBannerListener(new LevelPlayBannerListener() {
                @Override
                public void onAdLoaded(AdInfo adInfo) {
                    Log.e(TAG, "onAdLoaded》》》》》》》》》》》》》》" + adInfo.toString());
                }

                @Override
                public void onAdLoadFailed(IronSourceError ironSourceError) {
                    Log.e(TAG, "onAdLoadFailed》》》》》》》》》》》》》》" + ironSourceError.getErrorCode() + "==" + ironSourceError.getErrorMessage());
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {

                }

                @Override
                public void onAdLeftApplication(AdInfo adInfo) {

                }

                @Override
                public void onAdScreenPresented(AdInfo adInfo) {

                }

                @Override
                public void onAdScreenDismissed(AdInfo adInfo) {

                }
            });
            Log.e(TAG,"loadBanner");
            // The listener is attached before this call, so the outcome of this load is logged.
            IronSource.loadBanner(ironSourceBannerLayout);

        } else {
            Log.e(TAG,"IronSource.createBanner returned null");
        }
    }

    private void destroyBanner() {
        if(bannerParentLayout!=null){
            IronSource.destroyBanner(ironSourceBannerLayout);
            // This clears every child of the stored container, not only the banner.
            bannerParentLayout.removeAllViews();
        }
    }

}
