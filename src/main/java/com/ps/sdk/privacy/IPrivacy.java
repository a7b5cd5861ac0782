/*
 * Lists what a privacy dialog needs to display: its texts, button labels, a link and the switch's
 * starting state.
 */
package com.ps.sdk.privacy;

import com.ps.sdk.entity.PrivacyDialogEntity;

public interface IPrivacy {

    String getTitle();

    String getSubTitle();

    String getPrivacyContent();

    String getLink();

    String getAllowBtnText();

    String getDenyBtnText();

    boolean getDefaultStatus();//默认开关状态

    void setPrivacyEntity(PrivacyDialogEntity entity);
}
