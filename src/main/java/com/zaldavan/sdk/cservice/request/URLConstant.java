package com.zaldavan.sdk.cservice.request;

public class URLConstant {
    public static String getFqaHistory() {
        return "https://support.sdk.example/api/v1/question/list";
    }

    public static String getOderDetail() {
        return "https://support.sdk.example/api/v1/question/detail";
    }

    public static String getSubmitTypeList() {
        return "https://support.sdk.example/api/v1/question/types";
    }

    public static String feedbackNew() {
        return "https://support.sdk.example/api/v1/question/new";
    }

    public static String feedbackFinish() {
        return "https://support.sdk.example/api/v1/question/finish";
    }

    public static String uploadPic() {
        return "https://support.sdk.example/api/v1/question/uploadPic";
    }

    public static String getFaqList() {
        return "https://support.sdk.example/api/v1/question/faq/list";
    }

    public static String getFaqDetail() {
        return "https://support.sdk.example/api/v1/question/faq/detail";
    }

    public static String evaluateFaq() {
        return "https://support.sdk.example/api/v1/question/faq/evaluate";
    }

    public static String evaluate() {
        return "https://support.sdk.example/api/v1/question/evaluate";
    }

    public static String getProductUIConfig() {
        return "https://support.sdk.example/api/v1/product/config";
    }

    public static String getTypeList() {
        return "https://support.sdk.example/api/v1/question/listType";
    }

    public static String deleteWorkOrder() {
        return "https://support.sdk.example/api/v1/question/delete";
    }

    public static String getFaqMatch() {
        return "https://support.sdk.example/api/v1/question/faq/listMatch";
    }

    public static String existRecord() {
        return "https://support.sdk.example/api/v1/question/existRecord";
    }

    public static String existNewReply() {
        return "https://support.sdk.example/api/v1/question/existNewReply";
    }

    public static String getSystemMsgDetail() {
        return "https://support.sdk.example/api/v1/system/message/detail";
    }

    public static String systemMsgList() {
        return "https://support.sdk.example/api/v1/system/message/list";
    }

    public static String noticeList() {
        return "https://support.sdk.example/api/v1/system/notice/list";
    }
}
