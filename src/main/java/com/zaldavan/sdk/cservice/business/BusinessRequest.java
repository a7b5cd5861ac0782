/*
 * Static client for a customer-service backend. Each public method builds a request URL from an
 * endpoint in URLConstant plus the shared query string from getCommonValue, posts it through
 * HttpRequest, parses the JSON reply with org.json, and reports to a RequestCallback or a
 * CSSExistNewReplyCallback. Replies are read as an object with code, success, message and data
 * fields. Most methods count a reply as success only when code is 200 and success is true, and
 * most turn any parse error into onFail with CSS_ERROR_RESPONSE_JSON_EXCEPTION. Upload results go
 * into the shared Constants.picUrls. The new-reply check keeps a static callback list and a
 * last-call timestamp so that it sends at most one request per minute.
 */
package com.zaldavan.sdk.cservice.business;

import android.content.Context;
import android.text.TextUtils;

import com.zaldavan.sdk.BuildConfig;
import com.zaldavan.sdk.cservice.base.CSSErrors;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.CpLog;
import com.zaldavan.sdk.cservice.base.utils.DeviceInfoHelper;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.data.FaqDetail;
import com.zaldavan.sdk.cservice.data.FaqItem;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.data.HistoryItem;
import com.zaldavan.sdk.cservice.data.OrderDetail;
import com.zaldavan.sdk.cservice.data.Picture;
import com.zaldavan.sdk.cservice.data.ProductUIConfigEntity;
import com.zaldavan.sdk.cservice.data.SystemMsgDetailEntity;
import com.zaldavan.sdk.cservice.data.SystemMsgEntity;
import com.zaldavan.sdk.cservice.data.SystemNoticeItem;
import com.zaldavan.sdk.cservice.listener.CSSExistNewReplyCallback;
import com.zaldavan.sdk.cservice.request.HttpCallback;
import com.zaldavan.sdk.cservice.request.HttpRequest;
import com.zaldavan.sdk.cservice.request.URLConstant;
import com.zaldavan.sdk.cservice.userdata.AASHelper;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static except getDevicesInfo, and the class holds no instance state; shared
 * state lives in the two static new-reply fields, in GlobalData and in Constants.
 */
public class BusinessRequest {

    /**
     * 上传图片
     */
    public static void uploadPics(List<String> imgPaths, final RequestCallback<Map<String, List<Picture>>> callback) {
        // Unlike every other request here, the upload does not use getCommonValue; it sends only
        // the guest id and token as params, next to the files.
        String uploadUrl = URLConstant.uploadPic();
        LogUtils.i("uploadPics  url is " + uploadUrl);

        // gameGuestId and token are read straight from GlobalData, without the AASHelper.freshGgid
        // call that getCommonValue makes first.
        HashMap<String, String> params = new HashMap<>();
        params.put("gameGuestId", GlobalData.getAasGgid());
        params.put("token", GlobalData.getAlyToken());
        // imgPaths is passed as the file list, and the same list is indexed below to pair each
        // returned name with its local path, so the order of names in the reply is taken to match
        // this list.
        HttpRequest.requestUploadByPost(uploadUrl, params, imgPaths, new HttpCallback<String>() {
            @Override
            public void onResponseSuccess(String result) {
                // The whole body is parsed before code and success are checked, so a reply that
                // lacks a data object fails with CSS_ERROR_RESPONSE_JSON_EXCEPTION even when the
                // server sent its own error code.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getBoolean throw when code or success is missing or cannot be
                    // converted, and the catch below turns that into a JSON exception failure.
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    List<Picture> pics = new ArrayList<>();
                    List<Picture> videos = new ArrayList<>();

                    // Each returned picture name is paired by position with imgPaths: name 0 gets
                    // the first path, name 1 the second. If the reply lists more names than there
                    // are paths, imgPaths.get throws, and the catch reports a JSON exception
                    // failure.
                    if (jsonData.has(Constants.JSON_PICNAME)) {
                        JSONArray jsonArrayPic = jsonData.getJSONArray(Constants.JSON_PICNAME);
                        List<Picture> picList = new ArrayList<>();
                        for (int i = 0; i < jsonArrayPic.length(); i++) {
                            Picture picture = new Picture();
                            picture.setPicName(jsonArrayPic.get(i).toString());
                            picture.setUrl(imgPaths.get(i));
                            picList.add(picture);
                        }
                        pics = picList;
                    }
                    // The server URLs replace the static Constants.picUrls as a whole; when the
                    // reply has no such key, the earlier list stays in place.
                    ArrayList<String> picUrls = new ArrayList<>();
                    if (jsonData.has(Constants.JSON_PICURL)) {
                        JSONArray jsonArrayPic = jsonData.getJSONArray(Constants.JSON_PICURL);
                        for (int i = 0; i < jsonArrayPic.length(); i++) {
                            picUrls.add(jsonArrayPic.getString(i));
                        }
                        Constants.picUrls = picUrls;
                    }

                    // Video names are paired the same way, also indexing imgPaths from zero, so
                    // the i-th video name gets the i-th entry of the same list that the pictures
                    // use.
                    if (jsonData.has(Constants.JSON_VIDEONAME)) {
                        JSONArray jsonArrayVideo = jsonData.getJSONArray(Constants.JSON_VIDEONAME);
                        List<Picture> videoList = new ArrayList<>();
                        for (int i = 0; i < jsonArrayVideo.length(); i++) {
                            Picture picture = new Picture();
                            picture.setPicName(jsonArrayVideo.get(i).toString());
                            picture.setUrl(imgPaths.get(i));
                            videoList.add(picture);
                        }
                        videos = videoList;
                    }

                    // Only non-empty lists are put into the map, so callers must check for each
                    // key; an upload that returns neither key yields an empty map on success.
                    Map<String, List<Picture>> resultMap = new HashMap<>();
                    if (!videos.isEmpty()) {
                        resultMap.put(Constants.JSON_VIDEONAME, videos);
                    }
                    if (!pics.isEmpty()) {
                        resultMap.put(Constants.JSON_PICNAME, pics);
                    }
                    // Success needs both the numeric code 200 and the success flag; on failure the
                    // map built above is discarded.
                    if (code == 200 && success) {
                        callback.onSuccess(resultMap);
                    } else {
                        callback.onFail("fail", code);
                    }
                    LogUtils.i(" uploadPics onResponseSuccess: result" + result);
                } catch (Throwable e) {
                    LogUtils.i(" uploadPics onResponseSuccess: error " + e.getMessage());
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                // Transport failures pass the throwable's message and the code from HttpRequest
                // straight through to the caller.
                callback.onFail(throwable.getMessage(), code);
            }
        });
    }

    /**
     * 提交反馈
     *
     * @param orderId  客情id
     * @param cancelPics   删除的图片id
     * @param type_id  问题类型id
     * @param typeName 问题类型名称
     * @param content  问题描述
     */
    public static void feedBack(Context context, String orderId, List<Picture> pics, List<Picture> videos, List<Picture> cancelPics, int type_id, String typeName, String content, final RequestCallback<String> callback) {
        // The whole feedback travels as query parameters on a POST with a null params map: common
        // params and fixed flags first, then type, device and content, then the optional id and
        // media lists.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(URLConstant.feedbackNew()).append("?");
        stringBuilder.append(getCommonValue());
        stringBuilder.append("&accept_media=Y");
        // A type_id of -1 is sent as an empty value: -1 gives &type_id= while 5 gives &type_id=5.
        stringBuilder.append("&type_id=").append(type_id == -1 ? "" : type_id);
        try {
            // The receiver append("&type=") runs before the encode argument is evaluated, so if
            // encoding throws (for example on a null typeName) the key stays in the URL with an
            // empty value.
            stringBuilder.append("&type=").append(URLEncoder.encode(typeName, "UTF-8"));
        } catch (Exception e) {
        }
        // Spaces in the model name become hyphens because this value is not URL-encoded; a model
        // "A B 1" is sent as A-B-1.
        stringBuilder.append("&device_model=").append(DeviceInfoHelper.getBuildModel().replace(" ", "-"));
        try {
            // Here the whole "&content=" string is built before append runs, so if encoding
            // throws, nothing at all is added for content.
            stringBuilder.append("&content=" + URLEncoder.encode(content, "UTF-8"));
        } catch (Exception e) {

        }

        // questionId is added only for a non-empty orderId; otherwise the key is left out.
        if (!TextUtils.isEmpty(orderId)) {
            stringBuilder.append("&questionId=").append(orderId);
        }
        // pics, videos and cancelPics must be non-null because isEmpty is called on them directly;
        // the emptiness checks also keep list2String away from an empty list, on which it throws.
        if (!pics.isEmpty()) {
            stringBuilder.append("&pics=").append(list2String(pics));
        }
        if (!videos.isEmpty()) {
            stringBuilder.append("&videos=").append(list2String(videos));
        }
        if (!cancelPics.isEmpty()) {
            stringBuilder.append("&cancelPics=").append(list2String(cancelPics));
        }
        // Device details are appended last by addDeviceInfoInUrl, which needs the URL to hold a
        // query already so that its parameters can start with &.
        String url = addDeviceInfoInUrl(context, stringBuilder.toString());
        LogUtils.i("feedBack request url is " + url);

        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("feedBack onResponedFail code: " + code + " msg :" + throwable.getMessage());
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("feedBack onResponseSuccess result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only the code decides the result here; the success flag is never read. A
                    // report-limit code reaches onFail as CSSErrors.CSS_REPORT_LIMIT_EXCEPTION,
                    // and any other non-200 code is passed on unchanged.
                    if (code == 200) {
                        // On success the caller gets the raw reply text, not a parsed object.
                        callback.onSuccess(result);
                    } else if (code == CSSErrors.CSS_REPORT_LIMIT_EXCEPTION) {
                        callback.onFail("feedback error ", CSSErrors.CSS_REPORT_LIMIT_EXCEPTION);
                    } else {
                        callback.onFail("feedback error ", code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("feedBack has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * Posts custom feedback to the same endpoint as feedBack. Only the common params,
     * accept_media, type_id and type go into the query; everything else travels in the params map.
     * Unlike feedBack, type_id is sent as given even when it is -1, and the picture lists may be
     * null.
     */
    public static void feedBackCustom(Context context,
                                      int type_id,
                                      String type,
                                      String gameAccountId,
                                      String scene,
                                      String customParams,
                                      String content,
                                      List<Picture> pics,
                                      List<Picture> cancelPics,
                                      final RequestCallback<String> callback) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(URLConstant.feedbackNew()).append("?");
        stringBuilder.append(getCommonValue());
        stringBuilder.append("&accept_media=Y");
        stringBuilder.append("&type_id=").append(type_id);
        // type is added only when it is non-empty, so a null or empty type sends no type key at
        // all.
        if (!TextUtils.isEmpty(type)) {
            try {
                stringBuilder.append("&type=" + URLEncoder.encode(type, "UTF-8"));
            } catch (Exception e) {
            }
        }

        // Device information goes into the URL, not the params map, and is added before the params
        // are built.
        String url = addDeviceInfoInUrl(context, stringBuilder.toString());

        HashMap<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("device_model", DeviceInfoHelper.getBuildModel().replace(" ", "-"));
        try {
            // content is URL-encoded before it goes into the params map; if encoding throws, no
            // content entry is put and the stack trace is printed.
            params.put("content", URLEncoder.encode(content, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty gameAccountId becomes an empty string, while scene and customParams are
        // put as given and may be null.
        params.put("game_account_id", TextUtils.isEmpty(gameAccountId) ? "" : gameAccountId);
        params.put("custom_params", customParams);

        // Both list checks guard against null and empty, which list2String needs because it fails
        // on an empty list.
        if (null != pics && !pics.isEmpty()) {
            params.put("pics", list2String(pics));
        }
        if (cancelPics != null && !cancelPics.isEmpty()) {
            params.put("cancelPics", list2String(cancelPics));
        }

        LogUtils.i("feedBackCustom request url is " + url);

        // Here the params map is handed to HttpRequest, whereas feedBack passes null and carries
        // every value in the URL.
        HttpRequest.requestHttpByPost(url, params, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("feedBack onResponedFail code: " + code + " msg :" + throwable.getMessage());
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("feedBackCustom onResponseSuccess result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Result handling mirrors feedBack: the code alone decides, and the raw reply
                    // text is passed to onSuccess.
                    if (code == 200) {
                        callback.onSuccess(result);
                    } else if (code == CSSErrors.CSS_REPORT_LIMIT_EXCEPTION) {
                        callback.onFail("feedback error ", CSSErrors.CSS_REPORT_LIMIT_EXCEPTION);
                    } else {
                        callback.onFail("feedback error ", code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("feedBack has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * Appends total memory, available memory and network type as raw values, then the CPU model
     * URL-encoded. The incoming url must already contain a query, because every parameter added
     * here starts with &.
     */
    private static String addDeviceInfoInUrl(Context context, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&memory=").append(DeviceInfoHelper.getTotalMemory(context));
        sb.append("&memory_used=").append(DeviceInfoHelper.getAvailMemory(context));
        sb.append("&net_type=").append(DeviceInfoHelper.getNetWorkType(context));
        String temp = sb.toString();
        try {
            // The encoded string is built before += runs, so if getCpuInfo or the encoding throws,
            // temp keeps the earlier parameters and cpu_model is left out.
            temp += "&cpu_model=" + URLEncoder.encode(DeviceInfoHelper.getCpuInfo(), "UTF-8");
        } catch (Exception e) {
        }
        return temp;
    }

    /**
     * Calls the same four DeviceInfoHelper getters that addDeviceInfoInUrl uses, and discards each
     * result.
     */
    private void getDevicesInfo(Context context) {
        DeviceInfoHelper.getTotalMemory(context);
        DeviceInfoHelper.getAvailMemory(context);
        DeviceInfoHelper.getNetWorkType(context);
        DeviceInfoHelper.getCpuInfo();
    }

    /**
     * Puts one key and value into the given map, replacing any earlier value for that key.
     */
    private static void addMediaInfo(HashMap<String, String> params, String key, String value) {
        params.put(key, value);
    }

    /**
     * 评价工单
     */
    public static void evaluateWorkOrder(String orderId, boolean isHelp, final RequestCallback<String> callback) {
        // isHelp maps to the single letter the server reads: true sends satisfied=y and false
        // sends satisfied=n.
        String satisfied;
        if (isHelp) {
            satisfied = "y";
        } else {
            satisfied = "n";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(URLConstant.evaluate()).append("?");
        stringBuilder.append(getCommonValue());
        // orderId is appended without URL encoding, so it must already be safe to place in a
        // query.
        stringBuilder.append("&questionId=").append(orderId);
        stringBuilder.append("&satisfied=").append(satisfied);
        HttpRequest.requestHttpByPost(stringBuilder.toString(), null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    // The caller gets the fixed string "success" rather than the reply; a non-200
                    // code or a false success flag reports "fail" with the server code and drops
                    // the server message.
                    if (code == 200 && success) {
                        callback.onSuccess("success");
                    } else {
                        callback.onFail("fail", code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("evaluateWorkOrder has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * 评价FAQ
     */
    public static void evaluateFqa(String faqId, boolean isHelp, final RequestCallback<String> callback) {
        // Uses the same y/n mapping as evaluateWorkOrder, but sends it under the key help together
        // with faqId.
        String satisfied;
        if (isHelp) {
            satisfied = "y";
        } else {
            satisfied = "n";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(URLConstant.evaluateFaq()).append("?");
        stringBuilder.append(getCommonValue());
        stringBuilder.append("&faqId=").append(faqId);
        stringBuilder.append("&help=").append(satisfied);
        HttpRequest.requestHttpByPost(stringBuilder.toString(), null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    // message is read before the check and is required: a reply without it goes to
                    // the catch branch even when code is 200.
                    String message = jsonObject.getString("message");
                    if (code == 200 && success) {
                        callback.onSuccess("success");
                    } else {
                        callback.onFail(message, code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("evaluateFqa has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * 删除工单
     */
    public static void delete(String workOrderId, final RequestCallback<String> callback) {
        // workOrderId is appended as is; StringBuilder writes a null id as the text null.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(URLConstant.deleteWorkOrder()).append("?");
        stringBuilder.append(getCommonValue());
        stringBuilder.append("&questionId=").append(workOrderId);
        HttpRequest.requestHttpByPost(stringBuilder.toString(), null, new HttpCallback<String>() {

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    // As in the evaluation calls, onSuccess receives only the fixed string
                    // "success".
                    if (code == 200 && success) {
                        callback.onSuccess("success");
                    } else {
                        callback.onFail("fail", code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("delete has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }


    /**
     * 历史订单
     */
    public static void getHistoryList(int status_type, final RequestCallback<ArrayList<HistoryItem>> callback) {

        // status_type is appended as a plain number after the common params; which tickets it
        // selects is decided by the server.
        String url = URLConstant.getFqaHistory() + "?" + getCommonValue() + "&status_type=" + status_type;
        LogUtils.i("getHistoryList" + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    // The questions array is parsed into HistoryItem objects before the status is
                    // checked, so a failing reply without data.questions ends as a JSON exception
                    // failure instead of reporting the server's message and code.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("questions");
                    ArrayList<HistoryItem> historyList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HistoryItem historyItem = new HistoryItem();
                        // Each HistoryItem fills itself from one JSON object; an exception inside
                        // parseJsonString aborts the whole list.
                        historyItem.parseJsonString(object);
                        historyList.add(historyItem);
                    }
                    if (code == 200 && success) {
                        callback.onSuccess(historyList);
                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getHistoryList has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * 工单详情
     */
    public static void getDetail(long orderId, final RequestCallback<OrderDetail> callback) {
        // orderId is a long here, while the other ticket calls take the id as a String; in both
        // cases it ends up as the questionId query value.
        String url = URLConstant.getOderDetail() + "?" + getCommonValue() + "&questionId=" + orderId;
        LogUtils.i("getDetail url : " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("getDetail onResponedFail : code " + code + " msg " + throwable.getMessage());
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getDetail onResponseSuccess : " + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject data = jsonObject.getJSONObject("data");
                    OrderDetail orderDetail = new OrderDetail();
                    // The detail object is filled from data before code and success are checked,
                    // and it is discarded when the check fails.
                    orderDetail.parseJsonString(data);
                    if (code == 200 && success) {
                        callback.onSuccess(orderDetail);
                    } else {
                        callback.onFail(message, code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getDetail has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }

            }
        });
    }

    /**
     * 获取工单类型列表
     */
    public static void getFaqTypeList(final RequestCallback<List<FaqTypeItem>> callback) {
        // Unlike the other list calls, this one parses the types only inside the success branch
        // and turns an empty result into a failure.
        String url = URLConstant.getTypeList() + "?" + getCommonValue();
        LogUtils.i("faqTypelist url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("faqTypelist onResponedFail is " + code + " error " + throwable.getMessage());
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("faqTypelist resutl is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    if (code == 200 && success) {
                        List<FaqTypeItem> faqTypeList = new ArrayList<>();
                        // A missing data key leaves the list empty, while a data object without a
                        // types array throws and ends in the catch.
                        if (jsonObject.has("data")) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            JSONArray types = jsonData.getJSONArray("types");
                            for (int i = 0; i < types.length(); i++) {
                                JSONObject object = types.getJSONObject(i);
                                FaqTypeItem faqType = new FaqTypeItem();
                                faqType.parseJsonString(object);
                                faqTypeList.add(faqType);

                            }
                        }
                        // An empty type list is reported through onFail with code -1 and a hint to
                        // configure FAQs in the service backend, so callers never get an empty
                        // list through onSuccess.
                        if (faqTypeList.size() > 0) {
                            callback.onSuccess(faqTypeList);
                        } else {
                            callback.onFail("请在客服后台配置faq 请参考：http://docs.example/sdk/#/cssdk/other/preparation", -1);
                        }

                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getFaqList has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            };
        });
    }

    /**
     * 获取工单类型列表
     */
    public static void getSubmitFaqTypeList(final RequestCallback<List<FaqTypeItem>> callback) {
        // Reads the same reply shape as getFaqTypeList from a different endpoint, but it parses
        // before the status check and hands an empty list to onSuccess instead of failing.
        String url = URLConstant.getSubmitTypeList() + "?" + getCommonValue();
        LogUtils.i("getSubmitFaqTypeList url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("faqTypelist onResponedFail is " + code + " error " + throwable.getMessage());
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getSubmitFaqTypeList result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    List<FaqTypeItem> faqTypeList = new ArrayList<>();
                    if (jsonObject.has("data")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        JSONArray types = jsonData.getJSONArray("types");
                        for (int i = 0; i < types.length(); i++) {
                            JSONObject object = types.getJSONObject(i);
                            FaqTypeItem faqType = new FaqTypeItem();
                            faqType.parseJsonString(object);
                            faqTypeList.add(faqType);

                        }
                    }
                    if (code == 200 && success) {
                        callback.onSuccess(faqTypeList);
                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getSubmitFaqTypeList has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }

        });
    }

    /**
     * 获取faq列表
     */
    public static void getFaqList(String typeId, final RequestCallback<List<FaqItem>> callback) {
        // typeId is appended without encoding, and support_html=Y is always added to the query.
        StringBuilder callUrl = new StringBuilder();
        callUrl.append(URLConstant.getFaqList()).append("?");
        callUrl.append(getCommonValue()).append("&type_id=").append(typeId).append("&support_html=Y");
        String url = callUrl.toString();
        LogUtils.i("faqlist url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("faqlist onResponedFail is " + code + " error " + throwable.getMessage());
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("faqlist result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    List<FaqItem> faqItems = new ArrayList<>();
                    // data is optional here: without it the call still succeeds with an empty list
                    // when code and success allow.
                    if (jsonObject.has("data")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        JSONArray faqQuestions = jsonData.getJSONArray("questions");
                        for (int i = 0; i < faqQuestions.length(); i++) {
                            JSONObject object = faqQuestions.getJSONObject(i);
                            FaqItem faqItem = new FaqItem();
                            faqItem.parseJsonString(object);
                            faqItems.add(faqItem);
                        }
                    }

                    if (code == 200 && success) {
                        callback.onSuccess(faqItems);
                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getFaqList has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            };
        });
    }

    /**
     * 获取系统公告
     */
    public static void getSystemNoticeList(final RequestCallback<ArrayList<SystemNoticeItem>> callback) {

        // Sends only the common params; data.notices is required even in a failing reply, because
        // it is read before the status check.
        String uri = URLConstant.noticeList() + "?" + getCommonValue();
        LogUtils.i("getSystemNoticeList : " + uri);
        HttpRequest.requestHttpByPost(uri, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getSystemNoticeList result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("notices");
                    ArrayList<SystemNoticeItem> systemNoticeItemArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SystemNoticeItem item = new SystemNoticeItem();
                        item.parseJsonString(object);
                        systemNoticeItemArrayList.add(item);
                    }
                    if (code == 200 && success) {
                        callback.onSuccess(systemNoticeItemArrayList);
                    } else {
                        callback.onFail(message, code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getSystemNoticeList has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });

    }

    /**
     * Follows the same flow as getSystemNoticeList, reading data.messages into SystemMsgEntity
     * objects.
     */
    public static void getSystemMsgList(final RequestCallback<ArrayList<SystemMsgEntity>> callback) {

        String uri = URLConstant.systemMsgList() + "?" + getCommonValue();
        LogUtils.i("getSystemMsgList : " + uri);
        HttpRequest.requestHttpByPost(uri, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getSystemMsgList result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("messages");
                    ArrayList<SystemMsgEntity> msgEntities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        SystemMsgEntity entity = new SystemMsgEntity();
                        entity.parseJsonString(object);
                        msgEntities.add(entity);
                    }
                    if (code == 200 && success) {
                        callback.onSuccess(msgEntities);
                    } else {
                        callback.onFail(message, code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getSystemMsgList has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });

    }

    public static void getSystemMsgDetail(String msgId, final RequestCallback<SystemMsgDetailEntity> callback) {
        // message_id comes first and the common params follow after &, the reverse of the order in
        // the other calls; msgId is not encoded.
        String uri = URLConstant.getSystemMsgDetail() + "?message_id=" + msgId + "&" + getCommonValue();
        LogUtils.i("getSystemMsgDetail : " + uri);
        HttpRequest.requestHttpByPost(uri, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // Here data.message is a JSON object holding the detail, not the string field
                    // the other methods read; the top-level message is never read, and onFail gets
                    // empty text.
                    JSONObject msgObject = dataObject.getJSONObject("message");
                    SystemMsgDetailEntity msgDetailEntity = new SystemMsgDetailEntity();
                    msgDetailEntity.parseJsonString(msgObject);
                    if (code == 200 && success) {
                        callback.onSuccess(msgDetailEntity);
                    } else {
                        callback.onFail("", code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getSystemMsgDetail has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * 根据关键字搜索faq
     */
    public static void getFaqMatchList(String content, final RequestCallback<List<FaqItem>> callback) {
        // content must be non-null: a null makes URLEncoder.encode throw a NullPointerException,
        // which this catch does not handle, so it reaches the caller.
        StringBuilder stringBuilder = new StringBuilder();
        String url = "";
        try {
            String contentNew = URLEncoder.encode(content, "utf-8");
            stringBuilder.append(URLConstant.getFaqMatch()).append("?");
            stringBuilder.append(getCommonValue()).append("&content=").append(contentNew);
            url = stringBuilder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("getFaqMatchList url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                LogUtils.i("getFaqMatchList onResponedFail " + " " + throwable.getMessage() + " code " + code);
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    LogUtils.i("getFaqMatchList onResponseSuccess result is " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");

                    List<FaqItem> faqItems = new ArrayList<>();
                    if (jsonObject.has("data")) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // Matches are read from data.faqs, not from data.questions as in
                        // getFaqList, although both become FaqItem objects.
                        JSONArray faqQuestions = jsonData.getJSONArray("faqs");
                        for (int i = 0; i < faqQuestions.length(); i++) {
                            JSONObject object = faqQuestions.getJSONObject(i);
                            FaqItem faqItem = new FaqItem();
                            faqItem.parseJsonString(object);
                            faqItems.add(faqItem);
                        }
                    }

                    if (code == 200 && success) {
                        callback.onSuccess(faqItems);
                    } else {
                        callback.onFail(message, code);
                    }
                } catch (Throwable e) {
                    LogUtils.i("getFaqMatchList onResponseSuccess has error " + " is " + e.getMessage());
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }

            }
        });

    }

    /**
     * 获取faq详情
     */
    public static void getFaqDetail(Context context, String faqId, final RequestCallback<FaqDetail> callback) {

        // Sends the common params and faqId. context is used only when reading the reply, where
        // FaqDetail.parseJsonString receives it along with the data object.
        StringBuilder detailBuilder = new StringBuilder();
        detailBuilder.append(URLConstant.getFaqDetail()).append("?");
        detailBuilder.append(getCommonValue()).append("&faqId=").append(faqId);
        String faqDetailUrl = detailBuilder.toString();

        HttpRequest.requestHttpByPost(faqDetailUrl, null, new HttpCallback<String>() {

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("faqdetail result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject data = jsonObject.getJSONObject("data");
                    FaqDetail faqDetailObj = new FaqDetail();
                    faqDetailObj.parseJsonString(context, data);
                    if (code == 200 && success) {
                        callback.onSuccess(faqDetailObj);
                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getFaqDetail has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }

            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }
        });
    }

    /**
     * faq完成接口
     */
    public static void fqaFinish(String questionId, final RequestCallback<String> callback) {

        // Posts questionId to the finish endpoint; as in the evaluation calls, the result is the
        // fixed string "success", or "fail" with the server code.
        StringBuilder finishBuilder = new StringBuilder();
        finishBuilder.append(URLConstant.feedbackFinish()).append("?");
        finishBuilder.append(getCommonValue()).append("&questionId=").append(questionId);
        String finishUrl = finishBuilder.toString();

        HttpRequest.requestHttpByPost(finishUrl, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    if (code == 200 && success) {
                        callback.onSuccess("success");
                    } else {
                        callback.onFail("fail", code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("fqaFinish has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }
        });
    }

    /**
     * 是否存在记录
     */
    public static void getExistRecord(final RequestCallback<Boolean> callback) {
        // Turns data.existRecord from the reply into a Boolean for the caller.
        String url = URLConstant.existRecord() + "?" + getCommonValue();
        LogUtils.i("getExistRecord url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getExistRecord result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // optString gives an empty string when the key is missing, so only the exact
                    // value Y yields true; N, a lowercase y or a missing key all yield false.
                    String existRecord = dataObject.optString("existRecord");
                    if (code == 200 && success) {
                        if (existRecord.equals("Y")) {
                            callback.onSuccess(true);
                        } else {
                            callback.onSuccess(false);
                        }
                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getFaqDetail has error :" + e.getMessage(), e);
                    // Unlike the other methods, a parse failure here reports code 0 rather than
                    // CSS_ERROR_RESPONSE_JSON_EXCEPTION.
                    callback.onFail(e.getMessage(), 0);
                }
            }

        });
    }

    /**
     * Time in milliseconds of the last getExistNewReply call that was allowed to send a request; 0
     * means no call has been made yet.
     */
    private static AtomicLong existIsCalledLastTime = new AtomicLong(0);
    /**
     * Callbacks waiting for the next new-reply result. Because this is a CopyOnWriteArrayList,
     * notifyNewReplayCallback can remove entries while it loops, since the loop walks a snapshot.
     */
    private static List<CSSExistNewReplyCallback> newReplyCallBacks = new CopyOnWriteArrayList<>();

    /**
     * 是不是有新的回复
     */
    public synchronized static void getExistNewReply(final CSSExistNewReplyCallback callback) {
        // Registers the callback, then sends at most one request per 60 seconds, with synchronized
        // keeping the timestamp check-and-set atomic across callers. A throttled call leaves its
        // callback registered, so it is answered by the next reply that arrives, from a request
        // already in flight or a later one. Because contains relies on equals, registering the
        // same callback twice before a reply still gives one notification.
        if (!newReplyCallBacks.contains(callback)) {
            newReplyCallBacks.add(callback);
        }
        // The first call ever only records its time and is never throttled.
        if (existIsCalledLastTime.get() == 0) {
            existIsCalledLastTime.set(System.currentTimeMillis());
        } else {
            // A call less than 60 000 ms after the last accepted one logs and returns; with the
            // last call at 10 000 and now at 55 000, 45 000 < 60 000, so no request is sent.
            if (System.currentTimeMillis() - existIsCalledLastTime.get() < 60 * 1000) {
                CpLog.e("call getExistNewReply limited in 1 min");
                return;
            }
            // The timestamp moves only when a request is really sent, so throttled calls do not
            // extend the window.
            existIsCalledLastTime.set(System.currentTimeMillis());
        }
        String url = URLConstant.existNewReply() + "?" + getCommonValue();
        LogUtils.i("getExistNewReply url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                // A transport error becomes a text that includes the code, and
                // notifyNewReplayCallback routes it to hasNewReplyFail because it is neither Y nor
                // N.
                notifyNewReplayCallback(throwable.getMessage() + " code :" + code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getExistNewReply result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    // optString returns an empty string when existNewReply is missing; that value,
                    // like anything other than Y or N, ends as hasNewReplyFail with that text.
                    String existNewReply = dataObject.optString("existNewReply");
                    if (code == 200 && success) {
                        notifyNewReplayCallback(existNewReply);
                    } else {
                        notifyNewReplayCallback(message + " code " + code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getFaqDetail has error :" + e.getMessage(), e);
                    notifyNewReplayCallback(e.getMessage());
                }
            }

        });
    }

    /**
     * Sends the same request and parses the reply the same way as getExistNewReply, but without
     * throttling or the shared list: only the given callback hears the result, and it may be null.
     */
    public static void getExistNewReplyInner(final CSSExistNewReplyCallback callback) {
        String url = URLConstant.existNewReply() + "?" + getCommonValue();
        LogUtils.i("getExistNewReply url is " + url);
        HttpRequest.requestHttpByPost(url, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                if (callback == null) {
                    return;
                }
                callback.hasNewReplyFail(throwable.getMessage() + " code :" + code);
            }

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getExistNewReply result is " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String existNewReply = dataObject.optString("existNewReply");
                    // The null check comes after parsing, so with a null callback the reply is
                    // still logged and parsed.
                    if (callback == null) {
                        return;
                    }
                    if (code == 200 && success) {
                        // On success only Y and N are mapped; any other value, including the empty
                        // string from a missing key, calls neither callback method.
                        if (existNewReply.equals("Y")) {
                            callback.hasNewReplySuccess(true);
                        } else if (existNewReply.equals("N")) {
                            callback.hasNewReplySuccess(false);
                        }
                    } else {
                        callback.hasNewReplyFail(message + " code " + code);
                    }
                } catch (Throwable e) {
                    LogUtils.w("getFaqDetail has error :" + e.getMessage(), e);
                    if (callback == null) {
                        return;
                    }
                    callback.hasNewReplyFail(e.getMessage());
                }
            }

        });
    }

    /**
     * Maps one response text onto every registered callback: Y calls hasNewReplySuccess(true), N
     * calls hasNewReplySuccess(false), and any other text, error messages included, goes to
     * hasNewReplyFail.
     */
    private static void notifyNewReplayCallback(String response) {
        if (newReplyCallBacks.size() <= 0)
            return;
        for (CSSExistNewReplyCallback callBack : newReplyCallBacks) {
            // Because removal comes before the call, a callback that registers itself again inside
            // its handler stays in the list for the next round and is not called twice in this
            // loop.
            newReplyCallBacks.remove(callBack); // 每次注册只回调一次，回调后不再持有
            if ("Y".equals(response)) {
                callBack.hasNewReplySuccess(true);
            } else if ("N".equals(response)) {
                callBack.hasNewReplySuccess(false);
            } else {
                callBack.hasNewReplyFail(response);
            }
        }
    }

    /**
     * 公共参数
     */
    private static String getCommonValue() {
        // Gathers guest id, token, platform, product id, app and OS versions, SDK version and
        // locale language into a map, then joins it with map2Url. Every request except uploadPics
        // starts its query with this string, so a key added here reaches all of those endpoints.
        Map<String, String> deviceParams = new HashMap<>();

        // AASHelper.freshGgid is called before the guest id is read, on every request.
        AASHelper.freshGgid();
        String ggid = GlobalData.getAasGgid();
        // A null guest id is sent as an empty value rather than the text null.
        deviceParams.put("gameGuestId", ggid != null ? GlobalData.getAasGgid() : "");
        deviceParams.put("token", GlobalData.getAlyToken());
        deviceParams.put("platform", Constants.PLATFORM_ANDROID);
        deviceParams.put("pdtid", GlobalData.getProductId());
        deviceParams.put("product_version", DeviceInfoHelper.getAppVersion(GlobalData.getContext()));
        deviceParams.put("product_versionName", DeviceInfoHelper.getAppVersionName(GlobalData.getContext()));
        deviceParams.put("system_version", DeviceInfoHelper.getSystemVersion());
        deviceParams.put("sdk_version", BuildConfig.VERSION_NAME);
        // language is added only when a context and a locale both exist; otherwise the key is left
        // out.
        if (null != GlobalData.getContext() && GlobalData.getContext().getResources().getConfiguration().locale != null) {
            deviceParams.put("language", GlobalData.getContext().getResources().getConfiguration().locale.getLanguage());
        }

        StringBuilder stringBuilderParams = new StringBuilder();
        stringBuilderParams.append(map2Url(deviceParams));
        // Extra pairs from GlobalData.getCpInfo are joined after an &; if they reuse a name set
        // above, both pairs appear in the query.
        stringBuilderParams.append(GlobalData.getCpInfo() != null ? "&" + map2Url(GlobalData.getCpInfo()) : "");
        return stringBuilderParams.toString();
    }

    /**
     * 根据Map拼接请求参数
     */
    private static String map2Url(Map<String, String> map) {
        // Joins the entries as key=value pairs separated by &, with no URL encoding, in HashMap
        // order, which is unspecified. For {a=1, b=2} the builder holds "a=1&b=2&", and cutting
        // the final & gives "a=1&b=2" or "b=2&a=1". A null or empty map gives an empty string.
        if (map != null && map.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringBuilder.append(entry.getKey() + "=" + entry.getValue());
                stringBuilder.append("&");
            }
            // substring drops the single trailing & written after the last pair.
            return stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        }
        return "";
    }

    /**
     * 把图片的ids转换成xxx,xxx,xxx
     */
    private static String list2String(List<Picture> pics) {
        // Joins each Picture's name with commas: names p1 and p2 give "p1,p2," and then "p1,p2".
        // The list must be non-empty, because for an empty list substring(0, -1) throws, which is
        // why every caller checks isEmpty first.
        StringBuilder builder = new StringBuilder();
        for (Picture picture : pics) {
            builder.append(picture.getPicName());
            builder.append(",");
        }
        String tempResult = builder.toString();
        return tempResult.substring(0, tempResult.length() - 1);
    }

    /**
     * 获取配置文件
     */
    public static void getProductUIConfig(final RequestCallback<ProductUIConfigEntity> callback) {
        // Fetches the UI configuration with only the common params; the entity is filled from data
        // before code and success are checked and is handed over only on success.
        String uri = URLConstant.getProductUIConfig() + "?" + getCommonValue();
        LogUtils.i("getProductUIConfig : " + uri);
        HttpRequest.requestHttpByPost(uri, null, new HttpCallback<String>() {
            @Override
            public void onResponedFail(Throwable throwable, int code) {
                callback.onFail(throwable.getMessage(), code);
            }

            @Override
            public void onResponseSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    boolean success = jsonObject.getBoolean("success");
                    String message = jsonObject.getString("message");
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    ProductUIConfigEntity entity = new ProductUIConfigEntity();
                    entity.parseJsonString(dataObject);
                    if (code == 200 && success) {
                        callback.onSuccess(entity);
                    } else {
                        callback.onFail(message, code);
                    }

                } catch (Throwable e) {
                    LogUtils.w("getProductUIConfig has error :" + e.getMessage(), e);
                    callback.onFail(e.getMessage(), CSSErrors.CSS_ERROR_RESPONSE_JSON_EXCEPTION);
                }
            }

        });
    }

}
