// Stands in for the analytics SDK (com.aly.sdk.ALYAnalysis): hands back the user id the host set and
// tells the registered listeners when it is set.
package com.aly.sdk;

import com.aly.analysis.sdk.api.GetUerIdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ALYAnalysis {
    private static String userId;
    private static final List<GetUerIdListener> listeners = new CopyOnWriteArrayList<>();

    public static void setUserId(String id) {
        userId = id;
        for (GetUerIdListener l : listeners) l.onSuccess(id);
    }

    public static String getUserId() {
        return userId;
    }

    public static void registGetUserIdListener(GetUerIdListener listener) {
        listeners.add(listener);
    }

    public static void unregistGetUserIdListener(GetUerIdListener listener) {
        listeners.remove(listener);
    }
}
