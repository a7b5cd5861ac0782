/*
 * Builds customer-service API endpoint URLs by joining a base address with a fixed path per
 * endpoint. Each getter calls base() afresh, so the system property is read on every call and a
 * change to it takes effect for URLs built afterwards.
 */
package com.zaldavan.sdk.cservice.request;

public class URLConstant {
    // 服务器地址：系统属性 cservice.api，未设置时为默认地址
    private static String base() {
        // The base is concatenated unchanged, so a value ending in a slash yields a double slash;
        // for base B, getFaqList() returns B followed by /question/faq/list.
        return System.getProperty("cservice.api", "https://support.sdk.example/api/v1");
    }

    public static String getFqaHistory() {
        return base() + "/question/list";
    }

    public static String getOderDetail() {
        return base() + "/question/detail";
    }

    public static String getSubmitTypeList() {
        return base() + "/question/types";
    }

    public static String feedbackNew() {
        return base() + "/question/new";
    }

    public static String feedbackFinish() {
        return base() + "/question/finish";
    }

    public static String uploadPic() {
        return base() + "/question/uploadPic";
    }

    public static String getFaqList() {
        return base() + "/question/faq/list";
    }

    public static String getFaqDetail() {
        return base() + "/question/faq/detail";
    }

    public static String evaluateFaq() {
        return base() + "/question/faq/evaluate";
    }

    public static String evaluate() {
        return base() + "/question/evaluate";
    }

    /**
     * This is the only endpoint under /product; the rest sit under /question or /system.
     */
    public static String getProductUIConfig() {
        return base() + "/product/config";
    }

    public static String getTypeList() {
        return base() + "/question/listType";
    }

    public static String deleteWorkOrder() {
        return base() + "/question/delete";
    }

    public static String getFaqMatch() {
        return base() + "/question/faq/listMatch";
    }

    public static String existRecord() {
        return base() + "/question/existRecord";
    }

    public static String existNewReply() {
        return base() + "/question/existNewReply";
    }

    public static String getSystemMsgDetail() {
        return base() + "/system/message/detail";
    }

    /**
     * Message and notice endpoints use the /system prefix.
     */
    public static String systemMsgList() {
        return base() + "/system/message/list";
    }

    public static String noticeList() {
        return base() + "/system/notice/list";
    }
}
