/*
 * Wraps one private SharedPreferences file, chosen by name, for boolean flags. Writes use apply,
 * so they return at once and persist in the background, while reads in this process already see
 * the new value.
 */
package com.zaldavan.sdk.cservice.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private final SharedPreferences sp;

    public SpHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
