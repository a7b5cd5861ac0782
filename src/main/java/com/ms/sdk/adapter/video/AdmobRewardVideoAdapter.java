/*
 * Adapts an AdMob rewarded-video placement to the SDK adapter contract by delegating to one shared
 * load manager keyed by mAffInfo.mAffKey. newInstance sets that manager, load fetches by key on a
 * worker thread and registers this adapter, and isReady and show both query the manager.
 */
package com.ms.sdk.adapter.video;

import android.text.TextUtils;

import com.ms.sdk.adapter.AdmobBaseRewardAdapter;
import com.ms.sdk.adapter.callback.LoadCallback;
import com.ms.sdk.adapter.common.MsAdType;
import com.ms.sdk.adapter.manager.AdmobRWDAdLoadManager;
import com.openup.common.RunWrapper;
import com.openup.common.base.utils.BaseHelper;
import com.openup.common.tool.LogHelper;

public class AdmobRewardVideoAdapter extends AdmobBaseRewardAdapter {
    /**
     * Static, so every instance shares the manager that newInstance assigns.
     */
    private static volatile AdmobRWDAdLoadManager sManager;

    public static AdmobRewardVideoAdapter newInstance() {
        sManager = AdmobRWDAdLoadManager.getInstance();
        return new AdmobRewardVideoAdapter();
    }

    @Override
    public void destroy() {
        resetShown();
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }

    @Override
    public MsAdType getAdType() {
        return MsAdType.REWARDVIDEO;
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the manager's cached ad for this key, not from adapter state.
        return sManager.isValidate(mAffInfo.mAffKey);
    }

    @Override
    public void load(final LoadCallback<String> callback) {
        if (mAffInfo == null) {
            return;
        }

        if (callback == null) {
            return;
        }

        // A missing key or name only logs a warning, and the callback is never called.
        if (TextUtils.isEmpty(mAffInfo.mAffKey) || TextUtils.isEmpty(mAffInfo.mAffName)) {
            LogHelper.w(getAdType() + " has error,no affname or affkey");
            return;
        }

        BaseHelper.runOnWorkThread(new RunWrapper("admob-rwd-load") {
            @Override
            public void run() {
                showLog();
                try {
                    AdmobRewardVideoAdapter.this.loadStart();
                    // 加载广告
                    sManager.load(mAffInfo.mAffKey, callback);
                    // Registration runs only if the load call did not throw.
                    sManager.addAdapter(mAffInfo.getPrimaryKey(), AdmobRewardVideoAdapter.this);
                } catch (Exception e) {
                    // Any exception is reported to the callback under the primary key.
                    callback.onError(mAffInfo.getPrimaryKey(), AdmobRewardVideoAdapter.this.getAdType() + "RewardVideoAdapter failed with error: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public void show() {
        if (isReady()) {
            // The ad is marked as shown before the manager displays it.
            didShown(); // 标记
            // 显示 ex.广告Key值
            sManager.show(mAffInfo.mAffKey, mMsBaseAdListener);
        }
    }
}
