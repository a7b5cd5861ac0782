// The start: plays Unity's part against the SDK (CSSDKProxy) under Robolectric, with the server, Unity,
// account and analytics stand-ins. Run: mvn -q test -Dtest=GameExample
package com.zaldavan.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aas.sdk.account.AASdk;
import com.aly.sdk.ALYAnalysis;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zaldavan.sdk.unity.CSSDKProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playUnitysPart() throws Exception {
        CsServer server = CsServer.start();
        try {
            System.setProperty("cservice.api", server.baseUrl());
            System.out.println("server: " + server.baseUrl());
            ALYAnalysis.setUserId("aly-test-user");
            AASdk.setLoginedGGid("gg-test-user");
            UnityPlayer.messages.clear();
            Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

            CSSDKProxy.initWithCallBack("{\"productId\":\"1001\"}", "GameObject", "OnCSSDK");
            String init = await("CSSDK_Init_");
            System.out.println("init -> " + init);
            assertTrue(init, init != null && init.contains("CSSDK_Init_Success"));

            CSSDKProxy.showQuestion();
            System.out.println("showQuestion opened " + follow(nextStarted(game), 1));

            CSSDKProxy.feedback();
            System.out.println("feedback opened " + follow(nextStarted(game), 2));

            CSSDKProxy.setNewReplayCallback("GameObject", "OnCSSDK");
            System.out.println("new reply -> " + await("CSSDK_REPLY_"));

            CSSDKProxy.addExtraMsg("{\"array\":[{\"k\":\"server\",\"v\":\"s1\"},{\"k\":\"role\",\"v\":\"hero\"}]}");
            CSSDKProxy.submitCustomQuestion("I cannot pay", "extra-1", "123456", "Hero", "s1,s2", "Pixel",
                    "GameObject", "OnCSSDK");
            String custom = await("CSSDK_CustomFeedback_");
            System.out.println("submitCustomQuestion -> " + custom);
            System.out.println("question/new received " + server.lastParams("/question/new"));
            assertTrue(custom, custom != null && custom.contains("CSSDK_CustomFeedback_Success"));

            System.out.println("UnitySendMessage received:");
            for (String[] m : UnityPlayer.messages) System.out.println("  " + m[0] + "." + m[1] + " " + m[2]);
        } finally {
            server.stop();
        }
    }

    // runs the main looper until UnitySendMessage got a message naming the function (about 15 s at most)
    private static String await(String function) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] m : UnityPlayer.messages) {
                if (m[2].contains(function)) return m[2];
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Intent nextStarted(Activity game) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(game).getNextStartedActivity();
            if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
        }
        return null;
    }

    // opens the started screen and the ones it goes on to, as the host would
    private static String follow(Intent intent, int depth) throws Exception {
        String chain = describe(intent);
        for (int i = 0; i < depth && intent != null; i++) {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            intent = nextStarted(Robolectric.buildActivity(c, intent).setup().get());
            chain += " -> " + describe(intent);
        }
        return chain;
    }

    private static String describe(Intent intent) {
        if (intent == null) return "nothing";
        return intent.getComponent().getClassName() + (intent.getExtras() == null ? "" : " " + intent.getExtras());
    }
}
