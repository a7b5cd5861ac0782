/*
 * Loads and shows AdMob rewarded ads through one lazily created singleton that holds a single
 * RewardedAd at a time. load reports success at once when the held ad already matches the
 * requested unit key. Otherwise it registers the callback per key and requests a new ad on the
 * main thread, replacing mRewardedAd on success. show registers a listener per key and presents
 * the held ad only if it matches that key. Open, close, failure, reward and paid-impression events
 * go to the listener looked up by key when each event fires, and dismissal or a failed show clears
 * the held ad.
 */
package com.ms.sdk.adapter.manager;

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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ms.sdk.adapter.MsBaseAdListener;
import com.ms.sdk.adapter.MsBaseAdapter;
import com.ms.sdk.adapter.adloadManager.BaseAdLoadManager;
import com.ms.sdk.adapter.callback.LoadCallback;
import com.ms.sdk.adapter.networkInit.AdmobInitManager;
import com.ms.sdk.adapter.networkInit.MsAdInitManager;
import com.ms.sdk.privacy.PrivacyManager;
import com.openup.common.RunWrapper;
import com.openup.common.base.utils.BaseHelper;
import com.openup.common.tool.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobRWDAdLoadManager extends BaseAdLoadManager<MsBaseAdapter> {
    /**
     * Set true when the singleton is created and never reset here, so for any obtained instance
     * isInited is true, and so is the first clause of isValidate.
     */
    private static boolean sInited = false;
    /**
     * Only one rewarded ad is held; a successful load for another unit replaces it, so isValidate
     * passes for one key at a time.
     */
    private RewardedAd mRewardedAd;
    /**
     * Latest paid-event value, shared across ads and read by generateShowInfo.
     */
    private AdValue mAdValue;


    private AdmobRWDAdLoadManager() {
    }

    /**
     * Double-checked locking on the volatile sManager. The outer check skips the lock once the
     * instance exists; the inner check stops two threads that both passed the outer check from
     * creating two instances.
     */
    public static AdmobRWDAdLoadManager getInstance() {
        if (sManager == null) {
            synchronized (AdmobRWDAdLoadManager.class) {
                if (sManager == null) {
                    sManager = new AdmobRWDAdLoadManager();
                    sInited = true;
                }
            }
        }
        return sManager;
    }

    private static volatile AdmobRWDAdLoadManager sManager;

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

    /**
     * The callback is registered before the request starts because both AdMob callbacks look it up
     * by key.
     */
    private void innerLoad(final String affKey, final LoadCallback<String> loadCallback) {
        addLoadCallBack(affKey, loadCallback);
        RewardedAd.load(MsAdInitManager.mActRef.get(), affKey,
                getAdRequest(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        if (mRewardedAd != null && affKey.equals(mRewardedAd.getAdUnitId())) {
                            // Runs only when the held ad belongs to the failing key, so a failed
                            // load for another unit leaves a ready ad in place.
                            mRewardedAd = null;
                        }
                        LogHelper.cpLogW("rewardVideo loadfailed with code:" + adError.getCode() + " ,msg " + adError.getMessage());
                        getLoadCallBack(affKey).onError(getPrimaryKey(affKey), "RewardVideoAdapter failed with code: " + adError.getCode());
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        // loadEnd runs on the adapter found by primary key before the load
                        // callback is told of success.
                        getVideoAdapter(getPrimaryKey(affKey)).loadEnd();
                        getLoadCallBack(affKey).onLoaded(getPrimaryKey(affKey));
                    }
                });

    }


    /**
     * Finds the adapter response whose class matches the mediation adapter class and puts its text
     * in JSON with the response id, revenue and unit id. Returns "" when the response info, its id
     * or a matching adapter response is missing, or on a JSON error.
     */
    public String generateShowInfo(RewardedAd ad) {
        AdapterResponseInfo adNetworkInfo = null;

        if (ad.getResponseInfo() == null || ad.getResponseInfo().getResponseId() == null) {
            return "";
        }

        for (AdapterResponseInfo info : ad.getResponseInfo().getAdapterResponses()) {
            if (ad.getResponseInfo().getMediationAdapterClassName().equals(info.getAdapterClassName())) {
                adNetworkInfo = info;
                break;
            }
        }

        if (adNetworkInfo == null) {
            return "";
        }
        JSONObject info = new JSONObject();
        try {
            info.put("Response ID", ad.getResponseInfo().getResponseId());
            info.put("holder", adNetworkInfo.toString().replace("\n", ""));
            if (mAdValue != null) {
                // Revenue in micros and the currency are added only once a paid event has set
                // mAdValue.
                info.put("revenue", mAdValue.getValueMicros());
                info.put("CurrencyCode", mAdValue.getCurrencyCode());
            }
            info.put("UnitId", ad.getAdUnitId());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        // Strips the "holder":"{ prefix, every }" sequence, backslashes and all spaces, so the
        // adapter fields sit inline. For example, the key "Response ID" becomes "ResponseID", and
        // spaces inside values are removed too.
        return info.toString().replace("\"holder\":\"{", "").replace("}\"", "").replace("\\", "").replace(" ", "");
    }


    @Override
    public String getPlatformName() {
        return "admob";
    }

    /**
     * For example, unit key "abc" gives "admob_abc"; this is the key passed to load callbacks and
     * used to find the adapter.
     */
    public String getPrimaryKey(String affkey) {
        return getPlatformName() + "_" + affkey;
    }

    @Override
    public boolean isInited() {
        return sInited;
    }

    @Override
    public boolean isValidate(String affkey) {
        // Ready only when the held ad was loaded for exactly this unit key.
        return sInited && mRewardedAd != null && mRewardedAd.getAdUnitId().equals(affkey);
    }

    @Override
    public void load(String affkey, LoadCallback<String> loadCallback) {
        if (!AdmobInitManager.getInstance().isMgrInited()) {
            LogHelper.i("not inited " + getClass().getSimpleName());
            // Reports failure through the callback with "not inited" as both key and message.
            loadCallback.onError("not inited", "not inited");
            return;
        }
        // An ad already held for this key is reported as loaded at once, with no new request and
        // without registering the callback.
        if (isValidate(affkey)) {
            loadCallback.onLoaded(getPrimaryKey(affkey));
            return;
        }
        BaseHelper.runOnMainThread(new RunWrapper("admob-rwdmgr-load") {
            @Override
            public void run() {
                showLog();
                innerLoad(affkey, loadCallback);

            }
        });


    }

    @Override
    public void show(final String affKey, MsBaseAdListener adListener) {
        // The listener is registered even if show returns early, so later events for this key
        // reach it.
        addListener(affKey, adListener);
        if (!isValidate(affKey)) {
            return;
        }
        // The local copy keeps the paid-event listener tied to this ad after the dismiss callback
        // sets the field to null.
        final RewardedAd rewardedAd = mRewardedAd;
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mRewardedAd = null;
                if (getlistener(affKey) != null) {
                    getlistener(affKey).onAdClosed();
                }

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mRewardedAd = null;
                if (getlistener(affKey) != null) {
                    getlistener(affKey).onAdOpenFail(adError.getMessage());
                }

            }

            @Override
            public void onAdShowedFullScreenContent() {
                if (getlistener(affKey) != null) {
                    getlistener(affKey).onAdOpened();
                    // The paid listener is attached only after the ad opens, and only if a
                    // listener exists at that moment.
                    rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(@NonNull AdValue adValue) {
                            // The value is stored before generateShowInfo runs, so the summary
                            // includes this event's revenue.
                            mAdValue = adValue;
                            if (getlistener(affKey) != null) {
                                getlistener(affKey).onImpression(generateShowInfo(rewardedAd));
                            }
                        }
                    });
                }

            }
        });
        // The reward is reported through the earned-reward listener, separately from the open and
        // close events.
        mRewardedAd.show(MsAdInitManager.mActRef.get(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                if (getlistener(affKey) != null) {
                    getlistener(affKey).onAdRewarded();
                }
            }
        });
    }


}
