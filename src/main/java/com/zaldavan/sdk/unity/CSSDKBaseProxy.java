/*
 * Shared static helpers for the Unity bridge: a weakly held game activity that callers set and
 * read, a reflective fallback that finds a running activity in the framework's activity records, a
 * parser that turns a JSON key/value array into a map, and a log helper switched by a build flag.
 * Subclasses combine getActivity and getCurrentActivity to choose the activity they hand to the
 * service SDK.
 */
package com.zaldavan.sdk.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.zaldavan.sdk.cservice.base.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSSDKBaseProxy {

    protected static final String TAG = "CSSDKProxy ===>";

    /**
     * Held weakly so the bridge never keeps a finished activity alive; once it is collected,
     * getActivity returns null and callers look it up again.
     */
    private static WeakReference<Activity> sActivity;


    /**
     * Expects an object whose "array" entry holds objects with "k" and "v" strings, e.g.
     * {"array":[{"k":"uid","v":"7"},{"k":"x","v":""}]} yields {uid=7} because pairs with an empty
     * key or value are dropped. Later duplicate keys overwrite earlier ones, and an array whose
     * pairs are all dropped yields an empty map rather than null.
     */
    public static HashMap<String, String> convertJsonToMap(String json){
        if (!TextUtils.isEmpty(json)) {

            try {
                JSONObject jsonObject = new JSONObject(json);

                JSONArray array = jsonObject.optJSONArray("array");

                if (array != null && array.length() > 0) {
                    HashMap<String, String> map = new HashMap<String, String>();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject currentObject = array.getJSONObject(i);
                        String key = currentObject.optString("k");
                        String value = currentObject.optString("v");

                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            map.put(key, value);
                        }
                    }
                    return map;
                }

            } catch (Exception e) {
                // Malformed JSON and any array element that is not an object end here, so the
                // caller gets null instead of a partial map.
                e.printStackTrace();
            }

        }
        // Also reached for empty input and for a missing or empty "array".
        return null;
    }


    /**
     * Null both before any activity has been stored and after the stored one has been
     * garbage-collected.
     */
    public static Activity getActivity() {
        if (sActivity == null) {
            return null;
        }
        return sActivity.get();
    }

    // Finds the first non-paused activity through the hidden ActivityThread records.
    public static Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(
                    null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");

            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);

            // The map's iteration order decides which record wins when several are not paused; if
            // every record is paused the loop finishes and null is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");

                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {

                    Field activityField = activityRecordClass.getDeclaredField("activity");

                    activityField.setAccessible(true);

                    return (Activity) activityField.get(activityRecord);
                }

            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null is ignored, so a failed lookup never drops an activity that is still held; the old
     * reference is cleared before it is replaced.
     */
    public static void setsActivity(Activity sActivity) {
        if (sActivity == null) {
            return;
        }

        if (CSSDKBaseProxy.sActivity != null) {
            CSSDKBaseProxy.sActivity.clear();
        }
        CSSDKBaseProxy.sActivity = new WeakReference<Activity>(sActivity);
    }

    public static void unityLogi(String logStr) {
        if (BuildConfig.DEV_UNITY_LOG) {
            LogUtils.i("unityLogi:" + logStr);
        }
    }
}
