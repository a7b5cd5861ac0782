/*
 * Holds process-wide static state for the SDK: a weakly held application Context, ids filled in by
 * AASHelper and AlyTokenHelper, the product id, submit mode, FAQ type list, cp info map, UI
 * colours and device screen config. Each member is static with plain setters and getters.
 * isNecessaryParamtersAvailable reports readiness once the product id and Aly token are both set.
 */
package com.zaldavan.sdk.cservice.userdata;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.zaldavan.sdk.cservice.base.utils.DeviceInfoHelper;
import com.zaldavan.sdk.cservice.constant.SubmitEntryModelEnum;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.data.ProductUIConfigEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class GlobalData {
    /**
     * Held weakly so caching never keeps the Context alive, which means getContext may return null
     * after it is collected.
     */
    private static WeakReference<Context> sContext;
    private static String sAlyToken;
    /**
     * Starts as an empty string, unlike sAlyToken, which starts null. AASHelper only ever stores
     * non-empty ids here.
     */
    private static String sAasGgid="";
    private static String sProductId;
    private static SubmitEntryModelEnum submitModel;
    private static List<FaqTypeItem> typeItems;
    private static Map cpInfo;
    private static int uiColor;
    private static int uiAlphaColor;
    private static String uiColorStr;
    private static int screenType;//检测手机屏幕种类
    private static boolean isSensorLand;
    private static int showDelayTime;
    private static ProductUIConfigEntity uiConfigEntity;

    public GlobalData() {
    }

    /**
     * A null argument is ignored. Otherwise the reference is always replaced with one to the
     * application context, so an Activity passed in is not retained.
     */
    public static void cacheContext(Context context) {
        if (context == null) {
            return;
        }
        if (sContext != null) {
            if (sContext.get() == null) {
                sContext.clear();
                sContext = null;
            }
        }
        sContext = new WeakReference<>(context.getApplicationContext());
    }

    public static Context getContext() {

        // Returns null both when nothing was cached and when the referent has been collected.
        if (sContext == null) {

            return null;
        }

        if (sContext.get() == null) {

            return null;
        }

        return sContext.get();
    }


    public static String getAasGgid() {
        return sAasGgid;
    }

    public static String getAlyToken() {
        return sAlyToken;
    }

    public static void setAlyToken(String alyToken){
        GlobalData.sAlyToken = alyToken;
    }

    public static void setAasGgid(String ggid){
        GlobalData.sAasGgid = ggid;
    }

    public static String getProductId() {
        return sProductId;
    }

    public static void setProductId(String productID) {
        GlobalData.sProductId = productID;
    }

    public static SubmitEntryModelEnum getSubmitModel() {
        // An unset (null) mode falls back to NORMAL.
        if (submitModel == null)
            return SubmitEntryModelEnum.NORMAL;
        return submitModel;
    }

    public static void setSubmitModel(SubmitEntryModelEnum submitModel) {
        GlobalData.submitModel = submitModel;
    }

    public static List<FaqTypeItem> getTypeItems() {
        return typeItems;
    }

    public static void setTypeItems(List<FaqTypeItem> typeItems) {
        GlobalData.typeItems = typeItems;
    }

    public static Map getCpInfo() {
        return cpInfo;
    }

    public static void setCpInfo(Map cpInfo) {
        GlobalData.cpInfo = cpInfo;
    }

    public static int getUiColor() {
        return uiColor;
    }

    public static int getUiAlphaColor() {
        return uiAlphaColor;
    }

    public static String getUiColorStr() {
        return uiColorStr;
    }

    /**
     * 设置界面主色，同时生成带透明度的颜色
     * @param uiColor
     */
    public static void setUiColor(String uiColor) {
        // Color.parseColor throws IllegalArgumentException on an unrecognised string; a throw here
        // leaves all three fields unchanged.
        GlobalData.uiColor = Color.parseColor(uiColor);
        // Puts alpha 0x33 (51 of 255, about 20% opacity) in front of the RGB digits, so "#FF0000"
        // becomes "#33FF0000". Only a six-digit #RRGGBB input yields a valid #AARRGGBB value.
        GlobalData.uiAlphaColor = Color.parseColor("#33" + uiColor.replace("#", ""));
        GlobalData.uiColorStr = uiColor;
    }
    /**
     * 记录设备配置：
     * （1）屏幕种类（screenType）
     * （2）isSensorLand
     * @param context
     */
    public static void setConfig(Context context){
        // Both values are read from DeviceInfoHelper at call time and stay until setConfig runs
        // again; before the first call they read as 0 and false.
        screenType = DeviceInfoHelper.getScreenType(context);
        isSensorLand = DeviceInfoHelper.isSensorLand(context);
    }

    public static int getScreenType() {
        return screenType;
    }

    public static boolean getIsSensorLand() {
        return isSensorLand;
    }

    public static int getShowDelayTime() {
        return showDelayTime;
    }

    public static void setShowDelayTime(int showDelayTime) {
        GlobalData.showDelayTime = showDelayTime;
    }

    public static void setUiConfigEntity(ProductUIConfigEntity entity) { GlobalData.uiConfigEntity = entity; }


    /**
     * 必要参数：productid和aly token都不能为空
     * @return
     */
    public static boolean isNecessaryParamtersAvailable(){

        // TextUtils.isEmpty treats null and "" alike, so an unset value and an empty one both
        // fail.
        if (!TextUtils.isEmpty(getProductId()) && (!TextUtils.isEmpty(getAlyToken()))){
            return true;
        }
        return false;
    }


}
