package com.zaldavan.sdk.cservice.base;

import com.zaldavan.sdk.R_2;

public class CSSErrors {

    public static final int CSS_SYSTEM_ERROR                            = 10408;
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

    public static final int CSS_REPORT_LIMIT_EXCEPTION                  = 403;

    public static final int CSS_ERROR_RESPONSE_HTTP_EXCEPTION           = -102;
    public static final int CSS_ERROR_RESPONSE_JSON_EXCEPTION           = -100;
    public static final int CSS_NO_NETWORK_OR_CONTEXT_NULL              = -104;



    public static int getErrorMessage(int code) {
        int res;
        switch (code) {
            //问答相关
            case CSS_GUEST_VERIFY_PARAMS_MISS_ERROR:
                res = R_2.string.D;
                break;
            case CSS_PRODUCT_DEVICE_VERIFY_PARAM_MISS_ERROR:
                res = R_2.string.S;
                break;
            case CSS_GUEST_MISMATCH_ORDERID:
                res = R_2.string.B;
                break;
            case CSS_QUESTION_TYPE_MISS_ERROR:
                res = R_2.string.Y;
                break;
            case CSS_ILLEGAL_QUESTION_TYPE_ERROR:
                res = R_2.string.X;
                break;
            case CSS_ORDERID_PARAM_MISS_ERROR:
                res = R_2.string.s0;
                break;
            case CSS_ORDERID_NOT_FOUND_OR_REMOVED_ERROR:
                res = R_2.string.r0;
                break;
            case CSS_USER_EVALUATION_PARAM_MISS_ERROR:
                res = R_2.string.p0;
                break;
            case CSS_PIC_FILE_EMPTY_ERROR:
                res = R_2.string.L;
                break;
            case CSS_PIC_FILE_TOOLARGE_OR_FORMAT_ERROR:
                res = R_2.string.M;
                break;
            case CSS_PIC_FILE_JSON_FORMAT_ERROR:
                res = R_2.string.O;
                break;
            case CSS_FQA_ID_PARAM_MISS_ERROR:
                res = R_2.string.t;
                break;
            case CSS_FQA_ID_NOT_FOUND_OR_REMOVED_ERROR:
                res = R_2.string.u;
                break;
            case CSS_FQA_EVALUEATION_PARAM_EMPTY_ERROR:
                res = R_2.string.s;
                break;
            case CSS_SYSTEM_ERROR:
                res = R_2.string.m0;
                break;
            case CSS_REPLY_READED:
                res = R_2.string.c0;
                break;
            case CSS_ORDERID_PROCESSED:
                res = R_2.string.J;
                break;
            case CSS_ORDERID_CLOSED_OR_REMOVED:
                res = R_2.string.K;
                break;
            //其他相关
            case CSS_REPORT_LIMIT_EXCEPTION:
                res = R_2.string.d0;
                break;
            case CSS_ERROR_RESPONSE_HTTP_EXCEPTION:
                res = R_2.string.e0;
                break;
            case CSS_ERROR_RESPONSE_JSON_EXCEPTION:
                res = R_2.string.f0;
                break;
            case CSS_NO_NETWORK_OR_CONTEXT_NULL:
                res = R_2.string.I;
                break;
            default:
                res = R_2.string.o0;
                break;
        }
        return res;
    }

}
