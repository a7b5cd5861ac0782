/*
 * Returns a new list that keeps, in order, only the FAQ items whose language-specific text is
 * non-empty. The input list is left unchanged and must not be null.
 */
package com.zaldavan.sdk.cservice.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zaldavan.sdk.cservice.data.FaqItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 按当前语言过滤数据
 */
public class DataFilter {

    /**
     * 只保留当前语言下有问题文本的FAQ
     */
    public static List<FaqItem> fitLanguageData(Context context, List<FaqItem> data) {
        List<FaqItem> result = new ArrayList<>();
        for (FaqItem item : data) {
            if (!TextUtils.isEmpty(item.getFaqTypeByLanguage(context))) {
                result.add(item);
            }
        }
        return result;
    }
}
