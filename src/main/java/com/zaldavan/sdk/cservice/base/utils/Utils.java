/*
 * Shuffles without touching the caller's list: it shuffles and returns a new ArrayList copy, and
 * passes null through.
 */
package com.zaldavan.sdk.cservice.base.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utils {

    /**
     * 返回打乱顺序的副本，list 为 null 时返回 null
     */
    public static <T> ArrayList<T> getShuffleList(List<T> list) {
        if (list == null) {
            return null;
        }
        ArrayList<T> result = new ArrayList<>(list);
        Collections.shuffle(result);
        return result;
    }
}
