/*
 * Wraps a Google Mobile Ads banner behind the BannerAdapter contract. load lazily creates one
 * AdView, attaches the shared listener and requests an ad. The listener reports the result to the
 * callback stored by the latest load and clears mLoading, while clicks go to mBannerListener.
 * destroy releases the view so a later load builds a fresh one.
 */
package com.ms.sdk.adapter.banner;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ms.sdk.adapter.common.MsAdType;
import com.ms.sdk.adapter.networkInit.MsAdInitManager;

public class AdmobBannerAdapter extends BannerAdapter {
    private MsBannerLoadCallback callback;

    private AdView mBannerView;

    /**
     * Shared by every load; each call builds a new request from this same builder.
     */
    AdRequest.Builder builder = new AdRequest.Builder();


    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (mBannerListener != null) {
                mBannerListener.onClicked();
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError error) {
            super.onAdFailedToLoad(error);
            mLoading = false;
            if (callback != null) {
                // Only the numeric error code reaches the callback.
                callback.onError("BannerAdapter failed with code: " + error.getCode());
            }
        }

        @Override
        public void onAdLoaded() {
            mLoadedTimestamp = System.currentTimeMillis();
            mLoading = false;
            if (callback != null) {
                callback.onLoaded("no data");
            }
        }
    };

    @Override
    public void destroy() {
        try {
            mLoading = false;
            if (mBannerView != null) {
                mBannerView.destroy();
                // Nulling makes the next load create a new AdView rather than reuse a destroyed
                // one.
                mBannerView = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View getAdView() {
        return mBannerView;
    }

    @Override
    public String getType() {
        return MsAdType.BANNER.name();
    }

    @Override
    public void load(MsBannerLoadCallback callback) {
        // With a null callback, load does nothing: no view is created and no ad is requested.
        if (callback == null) {
            return;
        }
        this.callback = callback;
        // The unit id and size are set only when the view is created, so they stay the same across
        // loads until destroy.
        if (mBannerView == null) {
            mBannerView = new AdView(MsAdInitManager.mActRef.get().getApplicationContext());
            mBannerView.setAdUnitId(mAffInfo.mAffKey);
            mBannerView.setAdSize(AdSize.BANNER);
        }

        mBannerView.setAdListener(mAdListener);
        mBannerView.loadAd(builder.build());
        startLoading();

    }
}
