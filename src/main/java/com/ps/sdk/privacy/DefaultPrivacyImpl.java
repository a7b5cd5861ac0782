/*
 * Supplies a privacy dialog's title, subtitle, body text and default switch state from a
 * PrivacyDialogEntity, and its two button labels from the context's string resources. After
 * setPrivacyEntity, every entity-backed getter reads the new entity.
 */
package com.ps.sdk.privacy;

import android.content.Context;

import com.ps.sdk.R;
import com.ps.sdk.entity.PrivacyDialogEntity;

public class DefaultPrivacyImpl implements IPrivacy {

    private Context mContext;
    private PrivacyDialogEntity entity;

    public DefaultPrivacyImpl(Context context, PrivacyDialogEntity entity) {
        this.mContext = context;
        this.entity = entity;
    }

    @Override
    public String getTitle() {
        return entity.getTitle();
    }

    @Override
    public String getSubTitle() {
        return entity.getSubTitle();
    }

    @Override
    public String getPrivacyContent() {
        return entity.getContent();
    }

    @Override
    public String getLink() {
        // No link is offered, so callers always get null here.
        return null;
    }

    @Override
    public String getAllowBtnText() {
        return mContext.getResources().getString(R.string.pssdk_agree_to_all);
    }

    @Override
    public String getDenyBtnText() {
        return mContext.getResources().getString(R.string.pssdk_finish);
    }

    @Override
    public boolean getDefaultStatus() {
        // The switch starts on only when the entity's type equals 1. Any other type, such as 0 or
        // 2, gives false.
        return entity.getType() == 1;
    }

    @Override
    public void setPrivacyEntity(PrivacyDialogEntity entity) {
        this.entity = entity;
    }
}
