/*
 * Maps the context's current locale to one of three language codes: simplified Chinese,
 * traditional Chinese, or English for everything else.
 */
package com.zaldavan.sdk.cservice.utils;

import android.content.Context;

import java.util.Locale;

public class LocalInfo {

    public enum LocalLanguage{
        ZHSIMPLE("zhSimple"),
        ZHTrandition("zh"),
        EN("en");

        private String name;

        public String getName() {
            return name;
        }

        LocalLanguage(String name){
            this.name=name;
        }
    };

    public static LocalLanguage getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The simplified checks run first, so a locale string containing both zh_TW and Hans
        // resolves to ZHSIMPLE. For example, zh_TW_#Hant fails all three checks here, matches
        // zh_TW below and returns the code "zh".
        if (locale.equals(Locale.SIMPLIFIED_CHINESE)
                || locale.toString().contains("zh_CN")
                || locale.toString().contains("Hans")) {
            return LocalLanguage.ZHSIMPLE;
        } else if (locale.equals(Locale.TRADITIONAL_CHINESE)
                || locale.toString().contains("zh_TW")
                || locale.toString().contains("zh_HK")
                || locale.toString().contains("zh_MO")
                || locale.toString().contains("zh_FI_#Hant")) {
            return LocalLanguage.ZHTrandition;
        } else {
            return LocalLanguage.EN;
        }
    }

    public static String getLanguageStr(Context context) {
        return getLanguage(context).getName();
    }
}
