/*
 * Base class for Robolectric tests of the SDK. Before each test it starts a CsServer, points the
 * cservice.api system property at it, sets fixed user ids, clears recorded Unity messages and
 * builds a fresh UnityPlayerActivity; after each test it stops the server. The helpers poll while
 * draining the main looper, so a test can wait on Unity messages, toasts and started activities,
 * and then launch them.
 */
package com.zaldavan.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aas.sdk.account.AASdk;
import com.aly.sdk.ALYAnalysis;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zaldavan.sdk.unity.CSSDKBaseProxy;
import com.zaldavan.sdk.unity.CSSDKProxy;
import com.zaldavan.stubs.CsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The game (Unity stand-in) and the CS server stand-in on a loopback port, as every test starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class CsTestBase {
    protected CsServer server;
    protected Activity game;

    @Before
    public void startHost() throws Exception {
        server = CsServer.start();
        // The property can only be set after start, since the base URL comes from the running
        // server.
        System.setProperty("cservice.api", server.baseUrl());
        ALYAnalysis.setUserId("aly-test-user");
        AASdk.setLoginedGGid("gg-test-user");
        UnityPlayer.messages.clear();
        setStatic(CSSDKBaseProxy.class, "sActivity", null); // a new game each test: let the bridge find it again
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A null target sets a static field, and setAccessible allows private ones.
        f.set(null, value);
    }

    /** Runs the main looper until cond holds: the SDK's HTTP results come back from a worker thread. */
    protected static <T> T await(Callable<T> cond) throws Exception {
        // 200 rounds with 25 ms sleeps give about a five-second limit before AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = cond.call();
            // A null or Boolean.FALSE result means not yet, so a condition may return either an
            // object or a Boolean.
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The message UnitySendMessage got for that function, waiting for it. */
    protected static String unityMessage(final String function) throws Exception {
        return await(() -> {
            // The third array element holds the message body, which is matched by containing the
            // function name in double quotes.
            for (String[] m : UnityPlayer.messages) if (m[2].contains("\"" + function + "\"")) return m[2];
            return null;
        });
    }

    protected void initSdk() throws Exception {
        CSSDKProxy.initWithCallBack("{\"productId\":\"1001\"}", "GameObject", "OnCSSDK");
        // initSdk returns only once Unity has received the init-success message.
        unityMessage(CSSDKProxy.Function_CSSDK_Init_Success);
    }

    /** The next activity that the given one (or the application) started. */
    protected static Intent started(final Activity from) throws Exception {
        return await(() -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            // The given activity's shadow is checked first, then the application's, since starts
            // made with the application context are recorded there.
            return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launch(Intent intent) throws Exception {
        // The intent has to name its component, because the activity class is loaded from that
        // class name.
        Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    protected static String toast() throws Exception {
        return await(ShadowToast::getTextOfLatestToast);
    }
}
