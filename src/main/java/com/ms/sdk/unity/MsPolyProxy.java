/*
 * Connects a game engine's script layer to the SDK. initSDK stores the game object and method
 * names that will receive events, finds the host Activity by reflection, and binds the SDK with a
 * static callback that sends each event back as a JSON string. The player object and message
 * method found during that lookup sit in static fields shared by every call, so the callback stays
 * silent until a lookup has found them. The privacy, consent and test-suite entry points each
 * retry the Activity lookup first, and do little without an Activity.
 */
package com.ms.sdk.unity;

import a6.d_2;

import android.app.Activity;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.ms.sdk.privacy.PrivacyManager;
import com.openup.common.tool.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

import q6.a_2;

import r6.b_2;

/**
 * 用于给Unity3D等游戏引擎进行MS SDK的接入
 * @see MsBaseProxy#getActivity()
 * @see MsBaseProxy#setActivity(Activity)
 */
public class MsPolyProxy extends MsBaseProxy {

    /**
     * sGameObjectName  接收回调的游戏对象名
     * sGameFunctionName 回调时调用的游戏方法名
     */
    private static Method sUnitySendMessageMethod;
    /**
     * Receiver for sUnitySendMessageMethod. Both are assigned together in ivokeUnityActivity and
     * stay null until a lookup finds the method.
     */
    private static Object sUnityPlayerObject;
    private static String sGameObjectName;
    private static String sGameFunctionName;
    /**
     * Single callback passed to bindSDKWithPolyProxyCallback. Events that arrive before the
     * message method is found are dropped without any log.
     */
    private static b_2 polyProxyCallback = new b_2() {

        @Override
        public void a(String callbackMessageKeyFunctionName, String adUnitId, String jsonParam) {
            if (sUnitySendMessageMethod != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("callbackMessageKeyFunctionName", callbackMessageKeyFunctionName);
                    jsonObject.put(a_2.K, adUnitId);
                    jsonObject.put("callbackMessageKeyParameter", jsonParam);
                    String unityMessageParamString = jsonObject.toString();
                    // Passes three strings (object name, function name, JSON payload). Any
                    // reflective failure is caught and printed, so a delivery error never
                    // propagates back into the SDK.
                    sUnitySendMessageMethod.invoke(sUnityPlayerObject,sGameObjectName, sGameFunctionName, unityMessageParamString
                    );
                    unityLogi("MsPolyProxy ===>", a_2.M + unityMessageParamString);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        }
    };

    /**
     * Thin public entry that delegates to initSDKNative.
     */
    public static String initSDK(String gameObjectName, String gameFunctionName) {
        return initSDKNative(gameObjectName, gameFunctionName);
    }

    /*
    add for unity
     */
    private static void tryToGetGameActivity() {
        // Runs the reflective lookup only while no Activity is cached. The getCurrentActivity
        // fallback can supply an Activity but never sets the message method, so callbacks stay
        // silent in that case.
        if (getActivity() == null) {
            ivokeUnityActivity();
            if (getActivity() == null) {
                setActivity(getCurrentActivity());
            }
        }
    }

    /*
    add for unity
    通过反射获取Unity当前Activity、其持有的UnityPlayer对象以及发送消息的方法
     */
    private static void ivokeUnityActivity() {
        try {
            // If this class cannot be loaded, the outer catch ends the whole lookup and leaves
            // every static field as it was.
            Class<?> unityPlayerClass = Class.forName(a_2.F);
            Object playerObject = null;
            Field unityPlayerActivityField = unityPlayerClass.getDeclaredField(a_2
                    .I);
            unityPlayerActivityField.setAccessible(true);
            // get(null) reads a static field, so no instance is needed.
            Object unityPlayerCurrentActivity = unityPlayerActivityField.get(null);
            if (unityPlayerCurrentActivity instanceof Activity) {
                Activity activity = (Activity) unityPlayerCurrentActivity;
                setActivity(activity);
            } else {
                // Fallback: the first declared field whose type name equals a_2.G is read
                // statically and cast. A failed cast is caught by the outer catch.
                Field[] unityPlayerDeclaredFields = unityPlayerClass.getDeclaredFields();
                if (unityPlayerDeclaredFields != null) {
                    for (Field declaredField : unityPlayerDeclaredFields) {
                        if (declaredField.getType().getName().equals(a_2.G)) {
                            declaredField.setAccessible(true);
                            Activity activity = (Activity) declaredField.get(null);
                            setActivity(activity);
                            break;
                        }
                    }
                }
            }
            Activity mActivity = getActivity();
            if (mActivity != null) {
                Class<?> cls = mActivity.getClass();
                // Walks from the Activity's runtime class up through each superclass until
                // getSuperclass returns null. The break only leaves the field loop, so a match in
                // a superclass overwrites one found lower down.
                while (true) {
                    if (cls == null) {
                        break;
                    }
                    try {
                        Field[] fields = cls.getDeclaredFields();
                        if (fields != null) {
                            for (Field declaredField : fields) {
                                String declaredFieldName = declaredField.getType().getName();
                                if (a_2.F.equals(
                                        declaredFieldName)) {
                                    declaredField.setAccessible(true);
                                    playerObject = declaredField.get(mActivity);
                                    break;
                                }
                            }
                        }
                    } catch (Throwable th) {
                        // An error on one class is printed and the walk moves on to its
                        // superclass.
                        th.printStackTrace();
                    }
                    cls = cls.getSuperclass();
                }
                if (playerObject != null) {
                    // Only methods declared on the player's runtime class are searched, not
                    // inherited ones. The first method named a_2.H is taken.
                    Method[] playerDeclaredMethods = playerObject.getClass().getDeclaredMethods();
                    if (playerDeclaredMethods != null) {
                        for (Method playerDeclaredMethod : playerDeclaredMethods) {
                            if (playerDeclaredMethod.getName().equals(a_2
                                    .H)) {
                                sUnitySendMessageMethod = playerDeclaredMethod;
                                sUnitySendMessageMethod.setAccessible(true);
                                sUnityPlayerObject = playerObject;
                                break;
                            }
                        }
                    }
                }
            }
            if (sUnitySendMessageMethod != null) {
                // The engine type is set to 11 only when a message method was found.
                setGameEngineType(11);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static String initSDKNative(String gameObjectName, String gameFunctionName) {
        unityLogi("MsPolyProxy ===>", "iniSDK, sGameObjectName :" + gameObjectName);
        unityLogi("MsPolyProxy ===>", "iniSDK, sGameFunctionName :" + gameFunctionName);
        // The names are stored before the lookup, so the callback reads them once it is bound.
        MsPolyProxy.sGameObjectName = gameObjectName;
        MsPolyProxy.sGameFunctionName = gameFunctionName;
        tryToGetGameActivity();
        Activity activity = getActivity();
        // Success depends only on having an Activity. It is reported even if no message method was
        // found.
        if (activity != null) {
            bindSDKWithPolyProxyCallback(
                    activity, polyProxyCallback
            );
            return  "---- unity ini MsSDK Susscess-----" ;
        }
        return  "---- unity init MsSDK Fail-----" ;
    }

    public static boolean isUnityGame() {
        // True for any cached Activity, including one from the getCurrentActivity fallback.
        return (getActivity() != null);
    }

    public static void unityLogi(String tag, String msg) {
        LogHelper.i(tag + msg);
    }


    /**
     * Returns an ordinal of AccessPrivacyInfoStatusEnum. For example, with no Activity it returns
     * the ordinal of AccessPrivacyInfoStatusUnkown. An index that maps to null is logged and still
     * passed on to d_2.k.
     */
    public static int getAccessPrivacyInfoStatus(int accessPrivacyNameIndex) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity == null) {
            return PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusUnkown.ordinal();
        }
        PrivacyManager.AccessPrivacyNameEnum  accessPrivacyNameEnum = PrivacyManager.getAccessPrivacyNameEnum(accessPrivacyNameIndex);
        if (accessPrivacyNameEnum == null) {
            MsPolyProxy.unityLogi("MsPolyProxy ===>", "Fail to Call setAccessPrivacyInfoStatus, because unkonwn privacy");
        }
        return  d_2
                .k(activity.getApplicationContext(), accessPrivacyNameEnum).ordinal();
    }

    /**
     * Maps both indexes through PrivacyManager and stores the status for the application context.
     * With no Activity it returns without a change.
     */
    private static void setAccessPrivacyInfoStatus(int accessPrivacyNameIndex, int accessPrivacyInfoStatusEnumIndex) {
        tryToGetGameActivity();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
     PrivacyManager.AccessPrivacyNameEnum  accessPrivacyNameEnum = PrivacyManager.getAccessPrivacyNameEnum(accessPrivacyNameIndex);
        PrivacyManager.AccessPrivacyInfoStatusEnum accessPrivacyInfoStatusEnum = PrivacyManager.getAccessPrivacyInfoStatusEnum(accessPrivacyInfoStatusEnumIndex);
        if (accessPrivacyNameEnum == null) {
            MsPolyProxy.unityLogi("MsPolyProxy ===>", "Fail to Call setAccessPrivacyInfoStatus, because unkonwn privacy");
        }
        d_2
                .p(activity.getApplicationContext(),
                        accessPrivacyNameEnum,
                        accessPrivacyInfoStatusEnum);
    }

    public static void showTestSuite() {
        tryToGetGameActivity();
        Activity activity = getActivity();
        // The mediation debugger is shown when g6.a_2.l() returns true. Otherwise, when g6.a_2.d()
        // returns true, a toast is shown. If neither holds, or there is no Activity, only a log
        // line is written.
        if (activity != null && g6.a_2.l()) {
            AppLovinSdk.getInstance(activity).showMediationDebugger();
        } else if (activity != null && g6.a_2.d()) {
            Toast.makeText(activity, "please use admob ad inspector!", Toast.LENGTH_SHORT).show();
        } else {
            MsPolyProxy.unityLogi("MsPolyProxy ===>", "can't get activity or testSuite missing");
        }
    }

    public static void grantConsent() {
        // Records GDPR as accepted by passing the two enum ordinals through
        // setAccessPrivacyInfoStatus.
        setAccessPrivacyInfoStatus(PrivacyManager.AccessPrivacyNameEnum.GDPR.ordinal(), PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusAccepted.ordinal());
    }

    public static void revokeConsent() {
        // Records GDPR as denied, by the same path as grantConsent.
        setAccessPrivacyInfoStatus(PrivacyManager.AccessPrivacyNameEnum.GDPR.ordinal(), PrivacyManager.AccessPrivacyInfoStatusEnum.AccessPrivacyInfoStatusDenied.ordinal());
    }
}
