/*
 * Static entry points that a Unity game calls to drive the customer-service SDK: initialising it,
 * opening question and feedback screens, attaching extra data, submitting a custom question and
 * listening for new replies. Each call that needs an activity first runs tryToGetGameActivity,
 * which tries Unity's UnityPlayer by reflection and then the framework's running-activity records.
 * When both fail, the call writes a log line and does not call the SDK. Results go back through
 * polyProxyCallback, which wraps them as JSON and invokes UnitySendMessage with the object and
 * method names stored by the most recent call that supplied them. The reflective lookup that finds
 * UnitySendMessage runs only while no activity is held, so callbacks reach Unity only if that
 * method was found during such a lookup.
 */
package com.zaldavan.sdk.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zaldavan.sdk.cservice.CServiceSdk;
import com.zaldavan.sdk.cservice.InitCallback;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.listener.CSSExistNewReplyCallback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CSSDKProxy extends CSSDKBaseProxy {


    /**
     * These names go into callbackMessageKeyFunctionName so the Unity side can tell which result
     * arrived; the payload travels in the other keys.
     */
    public static final String Function_CSSDK_REPLY_Fail = "CSSDK_REPLY_Fail";
    public static final String Function_CSSDK_REPLY_Success = "CSSDK_REPLY_Success";
    public static final String Function_CSSDK_Init_Fail = "CSSDK_Init_Fail";
    public static final String Function_CSSDK_Init_Success = "CSSDK_Init_Success";

    public static final String Function_CSSDK_CustomFeedback_Fail = "CSSDK_CustomFeedback_Fail";
    public static final String Function_CSSDK_CustomFeedback_Success = "CSSDK_CustomFeedback_Success";

    /**
     * Receiver for the reflective UnitySendMessage call; it is set only together with
     * sUnitySendMessageMethod, once that method has been found.
     */
    private static Object sUnityPlayerObject;
    private static Method sUnitySendMessageMethod;
    /**
     * Target names for UnitySendMessage, overwritten by each call to initWithCallBack,
     * setNewReplayCallback and submitCustomQuestion, so every pending callback uses the most
     * recently passed pair.
     */
    private static String sGameObjectName;
    private static String sGameFunctionName;

    private static Object getUnityPlayerObject() {
        return sUnityPlayerObject;
    }

    private static void setUnityPlayerObject(Object pUnityPlayerObject) {
        sUnityPlayerObject = pUnityPlayerObject;
    }

    private static Method getUnitySendMessageMethod() {
        return sUnitySendMessageMethod;
    }

    private static void setUnitySendMessageMethod(Method pUnitySendMessageMethod) {
        sUnitySendMessageMethod = pUnitySendMessageMethod;
    }

    private static String getGameObjectName() {
        return sGameObjectName;
    }

    private static void setGameObjectName(String pGameObjectName) {
        sGameObjectName = pGameObjectName;
    }

    private static void setGameFunctionName(String pGameFunctionName) {
        sGameFunctionName = pGameFunctionName;
    }


    // Locates Unity's current activity, its UnityPlayer instance and the UnitySendMessage method via reflection.
    private static void ivokeUnityActivity() {
        try {
            unityLogi("try to load UnityPlayer");
            // Outside a Unity build this throws; the outer catch swallows the exception and
            // nothing is stored.
            Class classType = Class.forName("com.unity3d.player.UnityPlayer");
            unityLogi("try to get currentActivity");
            Field unityTheActivity = classType.getDeclaredField("currentActivity");
            unityTheActivity.setAccessible(true);
            Object activityObject = unityTheActivity.get(null);
            if (activityObject != null && activityObject instanceof Activity) {
                unityLogi("find the currentActivity");
                setsActivity((Activity) activityObject);
            } else {
                // Fallback when currentActivity is null or not an Activity: take the first
                // declared field whose type is exactly android.app.Activity. get(null) works only
                // on a static field; a non-static match throws and the outer catch ends the
                // lookup.
                unityLogi("will find the currentActivity in all fields.");
                Field[] allf = classType.getDeclaredFields();
                if (allf != null) {
                    for (Field field : allf) {
                        String typeName = field.getType().getName();
                        unityLogi(typeName);
                        if (typeName.equals("android.app.Activity")) {
                            field.setAccessible(true);
                            CSSDKProxy.setsActivity((Activity) field.get(null));
                            unityLogi("has found the currentActivity");
                            break;
                        }
                    }
                }
            }

            // Searches the activity's class and each of its superclasses for a field declared as
            // UnityPlayer.
            Activity ontheActivity = getActivity();
            if (ontheActivity != null) {
                unityLogi("will find the avail unityplayer object.");

                Object unityPlayerObject = null;
                Class<?> activityClass = ontheActivity.getClass();
                // The break only leaves the field loop, so the walk still climbs to Object, and a
                // match in a superclass replaces one found in a subclass.
                while (activityClass != null) {
                    try {
                        Field[] allf = activityClass.getDeclaredFields();
                        if (allf != null) {
                            for (Field field : allf) {
                                String typeName = field.getType().getName();
                                if ("com.unity3d.player.UnityPlayer".equals(typeName)) {
                                    field.setAccessible(true);
                                    unityPlayerObject = field.get(ontheActivity);
                                    unityLogi("has found the unityplayer object: " + unityPlayerObject);
                                    break;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    activityClass = activityClass.getSuperclass();
                }

                if (unityPlayerObject != null) {
                    unityLogi("try to find the unityplayer UnitySendMessage method");
                    // Only methods declared on the player's runtime class are scanned, and the
                    // first one named UnitySendMessage is kept whatever its parameters.
                    Method[] allm = unityPlayerObject.getClass().getDeclaredMethods();
                    if (allm != null) {
                        for (Method m : allm) {
                            String mthName = m.getName();
                            if (mthName.equals("UnitySendMessage")) {
                                m.setAccessible(true);
                                setUnitySendMessageMethod(m);
                                setUnityPlayerObject(unityPlayerObject);
                                unityLogi("has found the unityplayer UnitySendMessage method:" + getUnitySendMessageMethod());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The target names are stored before the activity lookup so that init results can be routed
     * back to Unity. With no activity the SDK is not initialised and nothing is sent to Unity.
     * Failure sends CSSDK_Init_Fail with the SDK's error message; success sends CSSDK_Init_Success
     * with "success".
     */
    public static void initWithCallBack(final String serverConfig, String gameObjectName, String gameFunctionName) {
        unityLogi("initWithCallBack, sGameObjectName :" + gameObjectName);
        unityLogi("initWithCallBack, sGameFunctionName :" + gameFunctionName);

        setGameObjectName(gameObjectName);
        setGameFunctionName(gameFunctionName);

        tryToGetGameActivity();
        if (getActivity() != null) {

            CServiceSdk.initSdk(getActivity(), serverConfig, new InitCallback() {
                @Override
                public void onInitFailed(String errorMsg) {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage(Function_CSSDK_Init_Fail, errorMsg);
                    }
                }

                @Override
                public void onInitSuccess() {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage(Function_CSSDK_Init_Success, "success");
                    }
                }
            });

            Log.i(TAG, "---- unity initWithCallBack  Susscess-----");
        } else {
            Log.i(TAG, "---- unity initWithCallBack  Fail----- activity is null");
        }
    }


    /**
     * Performs the same initialisation as initWithCallBack, but the outcome only goes to the log
     * and the stored Unity target names are left unchanged.
     */
    public static void init(final String serverConfig) {
        tryToGetGameActivity();
        if (getActivity() != null) {
            CServiceSdk.initSdk(getActivity(), serverConfig,
                    new InitCallback() {
                        @Override
                        public void onInitFailed(String errorMsg) {
                            Log.i(TAG, "---- unity init Fail----- reason" + errorMsg);
                        }

                        @Override
                        public void onInitSuccess() {
                            Log.i(TAG, "---- unity init Susscess-----");
                        }
                    });
        } else {
            Log.i(TAG, "---- unity init Fail----- activity is null");
        }
    }


    /**
     * Opens the SDK's question screen on the activity that was found; with no activity only a log
     * line is written.
     */
    public static void showQuestion() {
        tryToGetGameActivity();
        if (getActivity() != null) {
            CServiceSdk.showQuestion(getActivity());
        } else {
            Log.i(TAG, "---- showQuestion Fail----- activity is null");
        }
    }

    public static void feedback() {
        tryToGetGameActivity();
        if (getActivity() != null) {
            CServiceSdk.feedback(getActivity());
        } else {
            Log.i(TAG, "---- feedback Fail----- activity is null");
        }
    }

    /**
     * Reports true as "Y" and false as "N" under CSSDK_REPLY_Success, or the error text under
     * CSSDK_REPLY_Fail. The listener is registered only when an activity is found, even though the
     * SDK call itself takes none.
     */
    public static void setNewReplayCallback(String gameObjectName, String gameFunctionName) {
        setGameObjectName(gameObjectName);
        setGameFunctionName(gameFunctionName);
        tryToGetGameActivity();
        if (getActivity() != null) {
            CServiceSdk.setNewReplayCallback(new CSSExistNewReplyCallback() {
                @Override
                public void hasNewReplySuccess(boolean hasNewReply) {
                    polyProxyCallback.invokeUnitySendMessage(Function_CSSDK_REPLY_Success, hasNewReply ? "Y" : "N");
                }

                @Override
                public void hasNewReplyFail(String error) {
                    polyProxyCallback.invokeUnitySendMessage(Function_CSSDK_REPLY_Fail, error);
                }
            });
            Log.i(TAG, "---- unity setNewReplayCallback  Susscess-----");
        } else {
            Log.i(TAG, "---- unity setNewReplayCallback  Fail----- activity is null");
        }
    }

    public static void showQuestionWithParameter(String title, String phone, String otherInfo) {
        tryToGetGameActivity();
        if (getActivity() != null) {
            CServiceSdk.showQuestionWithParameter(getActivity(), title, phone, otherInfo);
        } else {
            Log.i(TAG, "---- showQuestionWithParameter Fail----- activity is null");
        }
    }

    /**
     * An empty string is rejected here. A valid array whose pairs are all dropped still passes an
     * empty map to the SDK.
     */
    public static void addExtraMsg(String extraMsg) {
        if (!TextUtils.isEmpty(extraMsg)) {
            HashMap<String, String> extra = convertJsonToMap(extraMsg);
            if (extra == null) { // 解析失败不覆盖已有的额外参数
                Log.i(TAG, "---- addExtraMsg Fail----- msg is not a valid array: " + extraMsg);
                return;
            }
            CServiceSdk.addExtraMsg(extra);
        } else {
            Log.i(TAG, "---- addExtraMsg Fail----- msg is null");
        }
    }

    /**
     * Results are reported through CSSDK_CustomFeedback_Success with "success", or through
     * CSSDK_CustomFeedback_Fail with the SDK's message.
     */
    public static void submitCustomQuestion(String title, String extra1, String phone, String name, String severTag, String device, String gameObjectName, String gameFunctionName) {
        setGameObjectName(gameObjectName);
        setGameFunctionName(gameFunctionName);
        tryToGetGameActivity();
        if (getActivity() != null) {
            List<String> severTagArray = null;
            if (!TextUtils.isEmpty(severTag)) {
                // Split on commas without trimming, so "a, b" becomes "a" and " b"; a null or
                // empty tag sends null instead of a list.
                severTagArray = Arrays.asList(severTag.split(","));
            }
            CServiceSdk.submitCustomQuestion(getActivity(), title, extra1, phone, name, severTagArray, device, new RequestCallback() {

                @Override
                public void onSuccess(Object o) {
                    unityLogi("submitCustomQuestion, onSuccess");

                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage(Function_CSSDK_CustomFeedback_Success, "success");
                    }
                    Log.i(TAG, "---- unity submitCustomQuestion  Susscess-----");
                }

                @Override
                public void onFail(String message, int code) {
                    unityLogi("submitCustomQuestion, onFail, msg :" + message + ", code :" + code);

                    if (polyProxyCallback != null) {
                        polyProxyCallback.invokeUnitySendMessage(Function_CSSDK_CustomFeedback_Fail, message);
                    }
                    Log.i(TAG, "---- unity submitCustomQuestion  fail-----" + message);
                }
            });
        } else {
            Log.i(TAG, "---- submitCustomQuestion Fail----- activity is null");
        }
    }

    /**
     * The Unity reflection is tried first, then the framework's records. If both fail, getActivity
     * stays null and the caller logs the failure.
     */
    private static void tryToGetGameActivity() {
        if (getActivity() == null) {
            ivokeUnityActivity();
        }
        if (getActivity() == null) {
            setsActivity(getCurrentActivity());
        }
    }

    /**
     * Only polyProxyCallback below implements this; returnCallbackFunctionName is always one of
     * the Function_ constants above.
     */
    public interface CSSDKProxyCallback {
        public void invokeUnitySendMessage(String returnCallbackFunctionName, String msg);
    }

    /**
     * Builds {"callbackMessageKeyFunctionName":name,"callbackMessageKeyParameter":msg,"msg":msg}
     * and passes it as the third argument of UnitySendMessage. For example, CSSDK_REPLY_Success
     * with "Y" puts "Y" under both payload keys. Nothing is sent while UnitySendMessage has not
     * been found, and invocation errors are printed rather than thrown.
     */
    private static CSSDKProxyCallback polyProxyCallback = new CSSDKProxyCallback() {
        @Override
        public void invokeUnitySendMessage(String returnCallbackFunctionName, String msg) {
            Method method = getUnitySendMessageMethod();
            if (method != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("callbackMessageKeyFunctionName", returnCallbackFunctionName);
                    jsonObject.put("callbackMessageKeyParameter", msg);
                    jsonObject.put("msg", msg);
                    // The receiver is non-null whenever the method is, because
                    // setUnitySendMessageMethod and setUnityPlayerObject are always called
                    // together.
                    method.invoke(getUnityPlayerObject(), getGameObjectName(),
                            sGameFunctionName, jsonObject.toString());
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }
    };
}
