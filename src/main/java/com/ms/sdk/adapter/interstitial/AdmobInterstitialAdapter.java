/*
 * Wraps AdMob interstitial ads behind the SDK's adapter interface. load checks the callback, AdMob
 * initialization and the configured ad-unit key, then loadAd moves to the main thread and asks
 * AdMob for an ad with a privacy-aware request. A loaded ad is kept in mInterstitialAd, the only
 * state that isReady and show read. show attaches full-screen callbacks and presents the ad on the
 * activity held by MsAdInitManager. Dismissal, show failure, load failure and destroy clear the
 * field, so a new load is needed after each of them.
 */
package com.ms.sdk.adapter.interstitial;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ms.sdk.adapter.AdmobBaseInterstitialAdapter;
import com.ms.sdk.adapter.callback.LoadCallback;
import com.ms.sdk.adapter.common.MsAdType;
import com.ms.sdk.adapter.networkInit.AdmobInitManager;
import com.ms.sdk.adapter.networkInit.MsAdInitManager;
import com.ms.sdk.privacy.PrivacyManager;
import com.openup.common.RunWrapper;
import com.openup.common.base.utils.BaseHelper;
import com.openup.common.tool.LogHelper;

public class AdmobInterstitialAdapter extends AdmobBaseInterstitialAdapter {

    /**
     * Holds the loaded ad; a non-null value is what makes isReady true.
     */
    private InterstitialAd mInterstitialAd = null;
    private LoadCallback<String> mLoadCallback;
    /**
     * Impression summary rebuilt on every paid event; it starts empty until the first one arrives.
     */
    private String targetShowAdapterStr = "";


    /**
     * GDPR denial takes precedence: CCPA is checked only when GDPR is not denied, so at most one
     * extras bundle is attached, with "npa" for GDPR or "rdp" for CCPA; otherwise the request
     * carries no extras.
     */
    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (PrivacyManager.getPrivacyInfo(MsAdInitManager.mActRef.get(), PrivacyManager.AccessPrivacyNameEnum.GDPR) == PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusDenied) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        } else if (PrivacyManager.getPrivacyInfo(MsAdInitManager.mActRef.get(), PrivacyManager.AccessPrivacyNameEnum.CCPA) == PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusDenied) {
            Bundle extras = new Bundle();
            extras.putString("rdp", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }

    private void loadAd(LoadCallback<String> callback) {
        // The AdMob load is posted to the main thread, and its results go to the callback passed
        // in here rather than to mLoadCallback.
        BaseHelper.runOnMainThread(new RunWrapper("admob-inter-loadad") {
            @Override
            public void run() {
                showLog();
                loadStart();
                InterstitialAd.load(MsAdInitManager.mActRef.get(), mAffInfo.mAffKey,
                        getAdRequest(), new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                                mInterstitialAd = null;
                                // The message joins the ad type and the AdMob code; for example,
                                // code 3 gives "INTERSTITIAL failed with code: 3".
                                callback.onError(mAffInfo.getPrimaryKey(), getAdType().name()
                                        + " failed with code: " + error.getCode());
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // A null ad is only logged, and the callback is not called, so the
                                // caller sees neither success nor error.
                                if (interstitialAd == null) {
                                    LogHelper.e("interstitialAd is null");
                                    return;
                                }
                                mInterstitialAd = interstitialAd;
                                callback.onLoaded(mAffInfo.getPrimaryKey());

                                // The paid listener is registered after onLoaded. Each paid event
                                // stores its value before generateShowInfo runs, so the summary is
                                // built after the latest value is set.
                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        if (adValue != null) {
                                            AdmobInterstitialAdapter.this.adValue = adValue;
                                        }
                                        targetShowAdapterStr = generateShowInfo(interstitialAd);
                                        mMsBaseAdListener.onImpression(targetShowAdapterStr);
                                    }
                                });
                            }
                        });
            }
        });


    }


    @Override
    public void destroy() {
        // Only drops the reference, which makes isReady false; nothing on the ad itself is called.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    @Override
    public MsAdType getAdType() {
        return MsAdType.INTERSTITIAL;
    }

    @Override
    public boolean isReady() {
        return mInterstitialAd != null;
    }

    @Override
    public void load(LoadCallback<String> callback) {
        // The callback is stored before the null check, so a null argument still overwrites the
        // previous one.
        mLoadCallback = callback;
        if (callback == null) {
            LogHelper.e("mLoadcallback is null " + getClass().getSimpleName());
            return;
        }
        // When AdMob is not initialized, the callback gets "not inited" as both key and message.
        if (!AdmobInitManager.getInstance().isMgrInited()) {
            LogHelper.i("not inited " + getClass().getSimpleName());
            mLoadCallback.onError("not inited", "not inited");
            return;
        }
        // A missing config or an empty key returns without calling the callback.
        if (mAffInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mAffInfo.mAffKey)) {
            LogHelper.w("config of inter has error,no affkey");
            return;
        }
        loadAd(callback);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void show() {
        // Without a loaded ad, show does nothing and fires no listener event.
        if (!isReady()) {
            return;
        }
        // Callbacks are attached on every show, before AdMob presents the ad.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was dismissed.");
                // Pairs with didShown in onAdShowedFullScreenContent: didShown runs on open and
                // resetShown on dismissal.
                resetShown();
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                // Clears the ad and reports the AdMob code, but does not call resetShown.
                mInterstitialAd = null;
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdOpenFail("show failed with code: " + error.getCode());
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                didShown();
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdOpened();
                }
            }
        });
        // Uses the same shared activity reference as the load path.
        mInterstitialAd.show(MsAdInitManager.mActRef.get());
    }
}
