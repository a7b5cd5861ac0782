/*
 * Supplies fixed endpoint URLs for a support service, covering type and FAQ lists, feedback
 * tickets, replies, ratings, picture upload and deletion. Each static getter returns its own
 * string literal under one shared base path, so moving the host means editing every method.
 */
package com.ps.sdk.request;

public class URLConstant {

    public static String getTypeList() {
        return "https://service.support-host.example/popup//listType";
    }

    public static String getFaqList() {
        return "https://service.support-host.example/popup//faq/list";
    }

    public static String getFaqMatch() {
        return "https://service.support-host.example/popup//faq/listMatch";
    }

    /**
     * Returns the base path's plain list endpoint, unlike the faq-prefixed getters above.
     */
    public static String getFqaHistory() {
        return "https://service.support-host.example/popup//list";
    }

    public static String evaluate() {
        return "https://service.support-host.example/popup//evaluate";
    }

    public static String getFaqDetail() {
        return "https://service.support-host.example/popup//faq/detail";
    }

    public static String evaluateFaq() {
        return "https://service.support-host.example/popup//faq/evaluate";
    }

    public static String feedbackNew() {
        return "https://service.support-host.example/popup//new";
    }

    /**
     * Pairs with feedbackNew by path, differing only in the last segment.
     */
    public static String feedbackFinish() {
        return "https://service.support-host.example/popup//finish";
    }

    public static String existNewReply() {
        return "https://service.support-host.example/popup//existNewReply";
    }

    public static String getOderDetail() {
        return "https://service.support-host.example/popup//detail";
    }

    public static String uploadPic() {
        return "https://service.support-host.example/popup//uploadPic";
    }

    /**
     * Shares the base path with every other getter; only the final segment differs.
     */
    public static String deleteWorkOrder() {
        return "https://service.support-host.example/popup//delete";
    }

}
