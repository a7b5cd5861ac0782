/*
 * Maps numeric error codes to string resource ids for the messages users see. Server-side request
 * and order errors sit at 10408 and in the 20801–20817 range. 403 stands for a too-frequent
 * report, and negative codes stand for local HTTP, JSON and network failures. getErrorMessage
 * returns a resource id, not text, so the caller resolves it with a Context. Any code not listed
 * maps to the generic unknown-error string.
 */
package com.zaldavan.sdk.cservice.base;

import com.zaldavan.sdk.R;

public class CSSErrors {

    /**
     * A general system error, kept apart from the 208xx block but handled in the same switch.
     */
    public static final int CSS_SYSTEM_ERROR                            = 10408;
    /**
     * These codes run in one unbroken range from 20801 to 20817, and each one has its own message
     * below.
     */
    public static final int CSS_GUEST_VERIFY_PARAMS_MISS_ERROR          = 20801;
    public static final int CSS_PRODUCT_DEVICE_VERIFY_PARAM_MISS_ERROR  = 20802;
    public static final int CSS_GUEST_MISMATCH_ORDERID                  = 20803;
    public static final int CSS_QUESTION_TYPE_MISS_ERROR                = 20804;
    public static final int CSS_ILLEGAL_QUESTION_TYPE_ERROR             = 20805;
    public static final int CSS_ORDERID_PARAM_MISS_ERROR                = 20806;
    public static final int CSS_ORDERID_NOT_FOUND_OR_REMOVED_ERROR      = 20807;
    public static final int CSS_USER_EVALUATION_PARAM_MISS_ERROR        = 20808;
    public static final int CSS_PIC_FILE_EMPTY_ERROR                    = 20809;
    public static final int CSS_PIC_FILE_TOOLARGE_OR_FORMAT_ERROR       = 20810;
    public static final int CSS_PIC_FILE_JSON_FORMAT_ERROR              = 20811;
    public static final int CSS_FQA_ID_PARAM_MISS_ERROR                 = 20812;
    public static final int CSS_FQA_ID_NOT_FOUND_OR_REMOVED_ERROR       = 20813;
    public static final int CSS_FQA_EVALUEATION_PARAM_EMPTY_ERROR       = 20814;
    public static final int CSS_REPLY_READED                             = 20815;
    public static final int CSS_ORDERID_PROCESSED                        = 20816;
    public static final int CSS_ORDERID_CLOSED_OR_REMOVED                = 20817;

    /**
     * This shares the number of HTTP status 403, but here it marks the too-frequent-report case.
     */
    public static final int CSS_REPORT_LIMIT_EXCEPTION                  = 403;

    /**
     * These codes are negative, so they can never clash with the positive codes above.
     */
    public static final int CSS_ERROR_RESPONSE_HTTP_EXCEPTION           = -102;
    public static final int CSS_ERROR_RESPONSE_JSON_EXCEPTION           = -100;
    public static final int CSS_NO_NETWORK_OR_CONTEXT_NULL              = -104;



    /**
     * Returns an R.string id and never text. For example, 20807 gives css_error_order_not_found,
     * and 12345 falls to default and gives css_error_unknown. Every constant declared in this
     * class has its own case.
     */
    public static int getErrorMessage(int code) {
        int res;
        switch (code) {
            //问答相关
            case CSS_GUEST_VERIFY_PARAMS_MISS_ERROR:
                res = R.string.css_error_guest_params_missing;
                break;
            case CSS_PRODUCT_DEVICE_VERIFY_PARAM_MISS_ERROR:
                res = R.string.css_error_device_params_missing;
                break;
            case CSS_GUEST_MISMATCH_ORDERID:
                res = R.string.css_error_order_not_yours;
                break;
            case CSS_QUESTION_TYPE_MISS_ERROR:
                res = R.string.css_error_question_type_missing;
                break;
            case CSS_ILLEGAL_QUESTION_TYPE_ERROR:
                res = R.string.css_error_question_type_invalid;
                break;
            case CSS_ORDERID_PARAM_MISS_ERROR:
                res = R.string.css_error_order_id_missing;
                break;
            case CSS_ORDERID_NOT_FOUND_OR_REMOVED_ERROR:
                res = R.string.css_error_order_not_found;
                break;
            case CSS_USER_EVALUATION_PARAM_MISS_ERROR:
                res = R.string.css_error_evaluation_missing;
                break;
            case CSS_PIC_FILE_EMPTY_ERROR:
                res = R.string.css_error_picture_empty;
                break;
            case CSS_PIC_FILE_TOOLARGE_OR_FORMAT_ERROR:
                res = R.string.css_error_picture_invalid;
                break;
            case CSS_PIC_FILE_JSON_FORMAT_ERROR:
                res = R.string.css_error_picture_list_format;
                break;
            case CSS_FQA_ID_PARAM_MISS_ERROR:
                res = R.string.css_error_faq_id_missing;
                break;
            case CSS_FQA_ID_NOT_FOUND_OR_REMOVED_ERROR:
                res = R.string.css_error_faq_not_found;
                break;
            case CSS_FQA_EVALUEATION_PARAM_EMPTY_ERROR:
                res = R.string.css_error_faq_evaluation_missing;
                break;
            // Case order does not matter in a switch, so this server code can sit among the 208xx
            // cases.
            case CSS_SYSTEM_ERROR:
                res = R.string.css_error_system;
                break;
            case CSS_REPLY_READED:
                res = R.string.css_error_reply_read;
                break;
            case CSS_ORDERID_PROCESSED:
                res = R.string.css_error_order_processed;
                break;
            case CSS_ORDERID_CLOSED_OR_REMOVED:
                res = R.string.css_error_order_closed;
                break;
            //其他相关
            case CSS_REPORT_LIMIT_EXCEPTION:
                // Code 403, a report limit, maps to the too-frequent message.
                res = R.string.css_error_too_frequent;
                break;
            case CSS_ERROR_RESPONSE_HTTP_EXCEPTION:
                res = R.string.css_error_http;
                break;
            case CSS_ERROR_RESPONSE_JSON_EXCEPTION:
                res = R.string.css_error_data;
                break;
            case CSS_NO_NETWORK_OR_CONTEXT_NULL:
                res = R.string.css_error_no_network;
                break;
            // Any code without a matching case ends up here, so an unknown code still returns a
            // valid resource id.
            default:
                res = R.string.css_error_unknown;
                break;
        }
        return res;
    }

}
