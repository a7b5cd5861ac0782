/*
 * Starts Google Mobile Ads as a singleton network manager and forwards the app's privacy choices
 * to AdMob and to partner SDKs bundled beside it. innerInit first requires the AdMob application
 * id in the manifest meta-data and reports failure through the callback if it is absent. Otherwise
 * it initializes MobileAds and reports success under getAffName. setCOPPA, setGDPR and setCCPA
 * each read one status from PrivacyManager and treat only the Denied status as refusal. They push
 * the result to AdMob's request configuration and to every partner SDK that the class-presence or
 * ConsentSupport checks accept.
 */
package com.ms.sdk.adapter.networkInit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.GDPR;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ironsource.mediationsdk.IronSource;
import com.ms.sdk.privacy.PrivacyManager;
import com.openup.common.base.utils.BaseHelper;
import com.openup.common.tool.LogHelper;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacy;

import java.util.Arrays;

import o3.ConsentSupport;

public class AdmobInitManager extends MsAdInitManager {

    private AdmobInitManager() {

    }

    public static AdmobInitManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    public static class Holder {
        private static final AdmobInitManager INSTANCE = new AdmobInitManager();

        private Holder() {
        }
    }

    @Override
    public String getMediationVersion() {
        return getNetWorkVersion();
    }

    @Override
    public String getNetWorkVersion() {
        // Before initialization this returns "unknown" without touching MobileAds;
        // getMediationVersion reports the same value.
        if (isMgrInited()) {
            return MobileAds.getVersion().toString();
        } else {
            return "unknown";
        }
    }

    @Override
    public String getAdapterVersion() {
        return "24.5.0.1";
    }

    @Override
    public String getAffName() {
        return "admob";
    }

    @Override
    public void innerInit(final Activity activity, String prefix, final AdsInitCallback adsInitCallback) throws Exception {
        try {
            // If the manifest has no meta-data at all, ai.metaData is null, and the resulting
            // exception lands in the catch below as an init failure.
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String applicationId = ai.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            if (TextUtils.isEmpty(applicationId)) {
                LogHelper.e("admob applicationId is null in  manifest");
                adsInitCallback.onInitFail("admob", "admob applicationId is null in  manifest");
                return;
            }
        } catch (Exception e) {
            adsInitCallback.onInitFail("admob",
                    "init admob has error " + e.getMessage());
            return;
        }

        // Uses the activity held in mActRef, not the activity parameter; success is reported when
        // the completion listener fires, and the per-adapter statuses are not inspected.
        MobileAds.initialize(mActRef.get(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
                adsInitCallback.onInitSuccess(getAffName());
            }
        });

    }

    /**
     * Builds a new RequestConfiguration instead of copying the current one, so the result holds
     * only this single test device id.
     */
    public void addTestDevices(String Id) {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList(Id))
                .build());
    }

    @Override
    public void setCOPPA(Context context) {

        if (context == null)
            return;

        // Only the Denied status counts as forced; every other status leaves the restriction off.
        boolean forced = PrivacyManager.getPrivacyInfo(context, PrivacyManager.AccessPrivacyNameEnum.COPPA) == PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusDenied;

        setAgeRestricted(forced);

        ConsentSupport.isXiaomi();

        // IronSource consent is only ever withdrawn here, never granted.
        if (forced && ConsentSupport.supportsIronSourceConsent()) {
            IronSource.setConsent(false);
        }

        if (ConsentSupport.supportsVungleConsent()) {
            VunglePrivacy.setCOPPAStatus(forced);
        }
    }

    /**
     * Maps true to TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE and false to UNSPECIFIED rather than
     * FALSE. It starts from toBuilder of the current configuration, so other settings already
     * applied survive.
     */
    public void setAgeRestricted(boolean restrict) {
        int tagForChildDirectedTreatment = restrict ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED;
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public void setGDPR(Context context) {

        if (context == null)
            return;

        // Denied becomes no consent; any other status, including one not yet set, becomes consent.
        if (PrivacyManager.getPrivacyInfo(context, PrivacyManager.AccessPrivacyNameEnum.GDPR) == PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusDenied) {
            setGDPR(context, false);
        } else {
            setGDPR(context, true);
        }

    }


    private void setGDPR(Context context, boolean hasUserConsent) {


        // AppLovin is only called when the MAX class is on the classpath.
        if (BaseHelper.hasClass("com.applovin.mediation.MaxAd")) {
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, context);
        }

        if (ConsentSupport.supportsChartboostConsent() && context != null) {
            // Consent maps to BEHAVIORAL data use and refusal maps to NON_BEHAVIORAL.
            Chartboost.addDataUseConsent(context, hasUserConsent ? new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL) : new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
        }

        if (ConsentSupport.supportsFyberConsent()) {
            InneractiveAdManager.setGdprConsent(hasUserConsent);
        }

        if (ConsentSupport.supportsIronSourceConsent()) {
            IronSource.setConsent(hasUserConsent);
        }

        ConsentSupport.prepareConsent();

        if (ConsentSupport.supportsUnityMetaData() && context != null) {
            MetaData gdprMetaData = new MetaData(context);
            // The value takes effect in Unity only after commit.
            gdprMetaData.set("gdpr.consent", hasUserConsent);
            gdprMetaData.commit();
        }

        if (ConsentSupport.supportsVungleConsent()) {
            // The same fixed message version string goes with every GDPR status.
            String consentMessageVersion = "1.0.0";
            VunglePrivacy.setGDPRStatus(hasUserConsent, consentMessageVersion);
        }

    }

    @Override
    public void setCCPA(Context context) {

        if (context == null)
            return;

        // forced is true when CCPA is Denied, meaning the user opted out of sale.
        boolean forced = PrivacyManager.getPrivacyInfo(context, PrivacyManager.AccessPrivacyNameEnum.CCPA) == PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusDenied;

        if (BaseHelper.hasClass("com.applovin.mediation.MaxAd")) {
            AppLovinPrivacySettings.setDoNotSell(forced, context);
        }

        if (ConsentSupport.supportsChartboostConsent()) {
            // The flag is inverted for Chartboost: not forced gives OPT_IN_SALE, and forced gives
            // OPT_OUT_SALE.
            Chartboost.addDataUseConsent(context, !forced ? new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE) : new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
        }

        if (forced && ConsentSupport.supportsIronSourceConsent()) {
            IronSource.setConsent(false);
        }

        ConsentSupport.prepareConsent();

        if (ConsentSupport.supportsUnityMetaData()) {
            MetaData privacyMetaData = new MetaData(context);
            // The Unity key stores consent, so it takes the inverse of forced.
            privacyMetaData.set("privacy.consent", !forced);
            privacyMetaData.commit();
        }

        if (ConsentSupport.supportsVungleConsent()) {
            // Vungle takes an opt-in flag, so it also receives the inverse of forced.
            VunglePrivacy.setCCPAStatus(!forced);
        }
    }

}
