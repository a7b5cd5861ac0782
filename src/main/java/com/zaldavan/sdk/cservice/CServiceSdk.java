/*
 * Public entry points of the customer-service SDK. initSdk stores the context, config and product
 * id in GlobalData, then starts two business requests at once and reports one combined result. The
 * UI config and FAQ type list those requests fetch are also kept in GlobalData. The other methods
 * open LoadingActivity with intent extras, register a new-reply listener, attach extra caller
 * data, or submit a question with no UI.
 */
package com.zaldavan.sdk.cservice;

import android.app.Activity;
import android.content.Intent;

import com.zaldavan.sdk.cservice.activity.LoadingActivity;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.data.ProductUIConfigEntity;
import com.zaldavan.sdk.cservice.listener.CSSExistNewReplyCallback;
import com.zaldavan.sdk.cservice.userdata.AASHelper;
import com.zaldavan.sdk.cservice.userdata.AlyTokenHelper;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK 入口
 */
public class CServiceSdk {

    /**
     * @param serverConfig JSON 对象字符串，如 {"productId":"1001"}
     */
    public static void initSdk(Activity activity, String serverConfig, final InitCallback callback) {
        GlobalData.cacheContext(activity);
        GlobalData.setConfig(activity);
        try {
            // A serverConfig that is not a JSON object is only logged, and setProductId is
            // skipped. A JSON object without a productId key stores optString's empty string,
            // which the parameter check below can then reject.
            GlobalData.setProductId(new JSONObject(serverConfig).optString("productId"));
        } catch (Exception e) {
            LogUtils.w("initSdk serverConfig is not a json object: " + serverConfig, e);
        }
        AlyTokenHelper.isExistAlyLib();
        AASHelper.isExistAASLib();
        // When GlobalData reports missing required parameters, it reports failure and returns
        // before any network request is made.
        if (!GlobalData.isNecessaryParamtersAvailable()) {
            callback.onInitFailed("productId or user id (aly token) is empty");
            return;
        }
        // 两个请求都成功才算成功；失败只回调一次（失败后置为 -1）
        final AtomicInteger pending = new AtomicInteger(2);
        BusinessRequest.getProductUIConfig(new RequestCallback<ProductUIConfigEntity>() {
            @Override
            public void onSuccess(ProductUIConfigEntity entity) {
                // The UI settings are written into GlobalData before the success check, so they
                // are already in place when onInitSuccess runs.
                GlobalData.setUiColor(entity.getUiColor());
                GlobalData.setSubmitModel(entity.getSubmitModel());
                GlobalData.setShowDelayTime(entity.getShowDelayTime());
                GlobalData.setUiConfigEntity(entity);
                if (pending.decrementAndGet() == 0) callback.onInitSuccess();
            }

            @Override
            public void onFail(String errMsg, int errCode) {
                if (pending.getAndSet(-1) > 0) callback.onInitFailed(errMsg);
            }
        });
        BusinessRequest.getFaqTypeList(new RequestCallback<List<FaqTypeItem>>() {
            @Override
            public void onSuccess(List<FaqTypeItem> items) {
                GlobalData.setTypeItems(items);
                if (pending.decrementAndGet() == 0) callback.onInitSuccess();
            }

            @Override
            public void onFail(String errMsg, int errCode) {
                if (pending.getAndSet(-1) > 0) callback.onInitFailed(errMsg);
            }
        });
    }

    /** 打开帮助中心（常见问题） */
    public static void showQuestion(Activity activity) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        // The "type" extra value is the only thing that differs from feedback, which sends
        // FEEDBACK instead.
        intent.putExtra("type", "FAQLIST");
        activity.startActivity(intent);
    }

    /** 打开帮助中心并直接进入提问页（有新回复时进入历史） */
    public static void feedback(Activity activity) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("type", "FEEDBACK");
        activity.startActivity(intent);
    }

    /** 同 feedback，提问时带上调用方的数据（FeedBackActivity 通过 feedBackCustom 提交） */
    public static void showQuestionWithParameter(Activity activity, String title, String phone, String otherInfo) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        // Unlike the two methods above, this one puts no "type" extra. title, phone and otherInfo
        // go under the Constants feedback keys.
        intent.putExtra(Constants.FeedBack_Scene, title);
        intent.putExtra(Constants.FeedBack_GameAccountId, phone);
        intent.putExtra(Constants.FeedBack_CustomParams, otherInfo);
        activity.startActivity(intent);
    }

    public static void setNewReplayCallback(CSSExistNewReplyCallback callback) {
        // No state is kept here; the callback is handed straight to
        // BusinessRequest.getExistNewReply.
        BusinessRequest.getExistNewReply(callback);
    }

    /** 每个请求都会带上的额外参数 */
    public static void addExtraMsg(HashMap<String, String> extraMsg) {
        GlobalData.setCpInfo(extraMsg);
    }

    /** 无界面提交问题：title 为内容，其余参数以一个 JSON 对象放在 custom_params */
    public static void submitCustomQuestion(Activity activity, String title, String extra1, String phone, String name,
                                            List<String> severTag, String device, RequestCallback<String> callback) {
        JSONObject customParams = new JSONObject();
        try {
            // severTag becomes a JSON array. With org.json, putting a null value removes the key,
            // so null arguments are left out of the object rather than sent as JSON null.
            customParams.put("extra1", extra1).put("phone", phone).put("name", name)
                    .put("severTag", severTag == null ? null : new JSONArray(severTag)).put("device", device);
        } catch (Exception e) {
            // If building stops partway, the fields already added are still serialized and sent.
            LogUtils.w("submitCustomQuestion build custom_params has error :" + e.getMessage(), e);
        }
        // title is passed as the question text and the serialized object as the custom params. The
        // remaining arguments are 0, null or an empty string.
        BusinessRequest.feedBackCustom(activity, 0, null, null, "", customParams.toString(), title, null, null, callback);
    }
}
