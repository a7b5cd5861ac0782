/*
 * Loads and shows an AdMob rewarded interstitial for the mediation layer. load checks that
 * AdmobInitManager is initialized and that mAffInfo is set, then switches to the main thread for
 * innerLoad. innerLoad requests an ad with privacy extras, keeps it in mRewardedAd (which is what
 * isReady tests) and reports to the LoadCallback under mAffInfo's primary key. Paid events store
 * mAdValue and report an impression carrying the JSON from generateShowInfo. show forwards clicks,
 * open, close, show failure and reward to mMsBaseAdListener. It clears mRewardedAd on dismissal or
 * failure, so each loaded ad is shown at most once.
 */
package com.ms.sdk.adapter.rewardedInterstitial;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ms.sdk.adapter.AdmobBaseRewardAdapter;
import com.ms.sdk.adapter.callback.LoadCallback;
import com.ms.sdk.adapter.common.MsAdType;
import com.ms.sdk.adapter.networkInit.AdmobInitManager;
import com.ms.sdk.adapter.networkInit.MsAdInitManager;
import com.ms.sdk.privacy.PrivacyManager;
import com.openup.common.RunWrapper;
import com.openup.common.base.utils.BaseHelper;
import com.openup.common.tool.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobRewardedInterAdLoadManager extends AdmobBaseRewardAdapter {

    private RewardedInterstitialAd mRewardedAd;

    private AdValue mAdValue;

    /**
     * GDPR is checked first: if it is Denied the request gets npa=1 and CCPA is not consulted.
     * Only when GDPR is not Denied and CCPA is Denied does it get rdp=1. For example, GDPR Denied
     * with CCPA Denied yields npa alone, and neither Denied yields a plain request.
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

    private void innerLoad(final LoadCallback<String> callback) {

        RewardedInterstitialAd.load(MsAdInitManager.mActRef.get(), mAffInfo.mAffKey, getAdRequest(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {

                        // The ad is stored before onLoaded runs, so isReady already returns true
                        // inside the callback.
                        mRewardedAd = ad;
                        callback.onLoaded(mAffInfo.getPrimaryKey());

                        mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                // mAdValue is set before generateShowInfo runs, so this
                                // impression's payload includes revenue and currency.
                                mAdValue = adValue;
                                mMsBaseAdListener.onImpression(generateShowInfo(ad));
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // Clearing the ad keeps isReady false after a failed load, even if an
                        // earlier ad was held.
                        mRewardedAd = null;
                        callback.onError(mAffInfo.getPrimaryKey(), getAdType().name() + " failed with code: " + loadAdError.getCode());
                    }
                });
    }

    @Override
    public void destroy() {
        resetShown();

        if (null != mRewardedAd) {
            mRewardedAd = null;
        }
    }

    /**
     * Returns "" when the response info or response id is missing, or when no adapter response
     * matches the mediating adapter class. The final replaces strip the holder wrapper, every
     * "}\"", all backslashes and all spaces, flattening the holder text into the outer object. For
     * example, with holder text {"A":"x"}, the output {"Response
     * ID":"r1","holder":"{\"A\":\"x\"}","UnitId":"u"} becomes
     * {"ResponseID":"r1","A":"x","UnitId":"u"}.
     */
    public String generateShowInfo(final RewardedInterstitialAd rewardedAd) {
        if (rewardedAd.getResponseInfo() == null)
            return "";
        if (rewardedAd.getResponseInfo().getResponseId() == null) {
            return "";
        }

        AdapterResponseInfo data = null;
        // Takes the first adapter response whose class name equals the mediating adapter's class
        // name.
        for (AdapterResponseInfo item : rewardedAd.getResponseInfo().getAdapterResponses()) {
            if (rewardedAd.getResponseInfo().getMediationAdapterClassName().equals(item.getAdapterClassName())) {
                data = item;
                break;
            }
        }
        if (null == data)
            return "";

        JSONObject result = new JSONObject();
        try {
            result.put("Response ID", rewardedAd.getResponseInfo().getResponseId());
            result.put("holder", data.toString().replace("\n", ""));
            // Revenue is in micros and appears only after a paid event has set mAdValue.
            if (mAdValue != null) {
                result.put("revenue", mAdValue.getValueMicros());
                result.put("CurrencyCode", mAdValue.getCurrencyCode());
            }
            result.put("UnitId", rewardedAd.getAdUnitId());

        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return result.toString().replace("\"holder\":\"{", "").replace("}\"", "").replace("\\", "").replace(" ", "");
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public MsAdType getAdType() {
        return MsAdType.REWARDEDINTERSTITIAL;
    }

    @Override
    public boolean isReady() {
        return mRewardedAd != null;
    }


    @Override
    public void load(final LoadCallback<String> callback) {


        // not initialized yet
        if (!AdmobInitManager.getInstance().isMgrInited()) {
            // Fails at once with "not inited" as both key and message, before any main-thread hop.
            LogHelper.i("not inited " + getClass().getSimpleName());
            callback.onError("not inited", "not inited");
            return;
        }

        // With no mAffInfo the method returns without calling the callback.
        if (mAffInfo == null) return;

        // The load call runs on the main thread.
        BaseHelper.runOnMainThread(new RunWrapper("admob-riad-load") {
            @Override
            public void run() {
                showLog();
                innerLoad(callback);
            }
        });
    }


    @Override
    public void show() {

        // Without a loaded ad, show does nothing and fires no listener events.
        if (!isReady()) return;

        // The callback is attached before show so that the open and failure events are caught.
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {

                if (null != mMsBaseAdListener) {
                    mMsBaseAdListener.onAdClicked();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                //destory current mrewardedvideo ad
                mRewardedAd = null;
                // Undoes the didShown mark set when the content opened.
                resetShown();
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                mRewardedAd = null;
                // The ad was already dropped, so a new load is needed before showing again.
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdOpenFail("show failed with code: " + adError.getCode());
                }
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                didShown();
                // didShown runs first, so the shown state is set before listeners learn the ad
                // opened.
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdOpened();
                }
            }
        });

        // The reward is reported through its own listener, separately from the close event.
        mRewardedAd.show(MsAdInitManager.mActRef.get(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (mMsBaseAdListener != null) {
                    mMsBaseAdListener.onAdRewarded();
                }
            }
        });

    }


}
