/*
 * Shows a Google Mobile Ads medium-rectangle banner through the MRECAdapter base. load stores the
 * caller's callback, creates the AdView once on the application context of the activity held by
 * MsAdInitManager, attaches the shared listener and requests an ad. The listener then clears
 * mLoading, stamps mLoadedTimestamp on success and reports the result to that stored callback,
 * while clicks go to mMRECListener. destroy drops the view so the next load builds a fresh one.
 */
package com.ms.sdk.adapter.mrec;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.ms.sdk.adapter.common.MsAdType;
import com.ms.sdk.adapter.networkInit.MsAdInitManager;

public class AdmobMRECAdapter extends MRECAdapter {

    private AdView mMRECView;
    private MsMRECLoadCallback callback;

    /**
     * One builder serves every load; no extras are ever added, so each build() yields an
     * equivalent plain request.
     */
    AdRequest.Builder builder = new AdRequest.Builder();
    private AdListener mAdListener = new AdListener() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (null != mMRECListener) {
                mMRECListener.onClicked();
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
            if (callback != null)
                callback.onError("MRECAdapter failed with code: " + error.getCode());
        }

        @Override
        public void onAdLoaded() {
            mLoadedTimestamp = System.currentTimeMillis();
            mLoading = false;
            if (callback != null)
                callback.onLoaded("no data");
        }
    };

    @Override
    public void destroy() {
        try {
            mLoading = false;
            if (mMRECView != null) {
                mMRECView.destroy();
                mMRECView = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public View getAdView() {
        return mMRECView;
    }

    @Override
    public String getType() {
        return MsAdType.MREC.name();
    }

    @Override
    public void load(MsMRECLoadCallback callback) {
        // A null callback means no view is created and no request is sent.
        if (callback == null)
            return;
        this.callback = callback;

        // The view is built once and reused by later loads until destroy clears it.
        if (mMRECView == null) {
            mMRECView = new AdView(MsAdInitManager.mActRef.get().getApplicationContext());
            mMRECView.setAdUnitId(mAffInfo.mAffKey);
            mMRECView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }

        mMRECView.setAdListener(mAdListener);
        mMRECView.loadAd(builder.build());

        // Called after loadAd has been issued, so the base class marks loading while the request
        // is in flight.
        startLoading();
    }

}
