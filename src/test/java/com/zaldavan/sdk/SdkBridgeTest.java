/*
 * Tests each call a game makes on CSSDKProxy, the Unity bridge. Each test checks which screens
 * start, what the test server receives, and which messages go back to the game. The class also
 * holds helpers shared with other tests: resetReplyLimit clears BusinessRequest's static reply
 * state, call turns a callback-style BusinessRequest call into a returned array, and unityParam
 * reads the msg field of a game message. Static state is reset around every test: the reply limit
 * before it and GlobalData's cpInfo after it.
 */
package com.zaldavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;
import com.zaldavan.sdk.cservice.activity.FaqActivity;
import com.zaldavan.sdk.cservice.activity.FeedBackActivity;
import com.zaldavan.sdk.cservice.activity.HistoryActivity;
import com.zaldavan.sdk.cservice.activity.LoadingActivity;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.OrderDetail;
import com.zaldavan.sdk.cservice.request.HttpThread;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.unity.CSSDKProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** What a game calls on the Unity bridge. */
public class SdkBridgeTest extends CsTestBase {

    /** BusinessRequest asks for new replies at most once a minute of the real clock (Robolectric's clock does not
     *  move System.currentTimeMillis()) and keeps the callbacks it has not answered yet: start each test afresh. */
    static void resetReplyLimit() throws Exception {
        // A last-call time of 0 makes the next reply check count as more than a minute after the
        // last one.
        setStatic(BusinessRequest.class, "existIsCalledLastTime", new AtomicLong(0));
        setStatic(BusinessRequest.class, "newReplyCallBacks", new CopyOnWriteArrayList<>());
    }

    @Before
    public void freshReplyLimit() throws Exception {
        resetReplyLimit();
    }

    @After
    public void noExtraMsg() throws Exception {
        // cpInfo is static GlobalData state, so clearing it after each test keeps it from reaching
        // the next one.
        setStatic(GlobalData.class, "cpInfo", null);
    }

    /** Runs a BusinessRequest call: {result} on success, {message, code} on failure. */
    static <T> Object[] call(Consumer<RequestCallback<T>> request) throws Exception {
        final AtomicReference<Object[]> r = new AtomicReference<>();
        // Whichever callback runs stores its array in the reference. Results are told apart by
        // length: 1 for success, 2 for failure.
        request.accept(new RequestCallback<T>() {
            @Override
            public void onSuccess(T o) {
                r.set(new Object[]{o});
            }

            @Override
            public void onFail(String message, int code) {
                r.set(new Object[]{message, code});
            }
        });
        // await waits for the reference to be set, then returns the array.
        return await(r::get);
    }

    /** The parameter of the message the game got for that function. */
    static String unityParam(String function) throws Exception {
        // The message body is JSON with the parameter under msg.
        return new JSONObject(unityMessage(function)).getString("msg");
    }

    static void readSeededReply() throws Exception {
        // Fetching the detail of seeded question 5001 counts as reading its reply, and a length of
        // 1 means the call succeeded.
        assertEquals(1, SdkBridgeTest.<OrderDetail>call(cb -> BusinessRequest.getDetail(5001, cb)).length);
    }

    @Test
    public void initFindsTheGameAndLoadsTheProductsConfig() throws Exception {
        initSdk();
        // The product config gives two question types and a UI colour.
        assertEquals(2, GlobalData.getTypeItems().size());
        assertEquals("#3291F8", GlobalData.getUiColorStr());
    }

    @Test
    public void showQuestionOpensTheHelpCentre() throws Exception {
        initSdk();
        CSSDKProxy.showQuestion();
        Intent loading = started(game);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // Launching the loading screen leads it to start the help centre.
        Intent faq = started(launch(loading));
        assertEquals(FaqActivity.class.getName(), faq.getComponent().getClassName());
    }

    @Test
    public void theHelpCentreOpensOnceAfterALateReplyCheckAndNotAfterBack() throws Exception {
        initSdk();
        CSSDKProxy.showQuestion();
        Intent loading = started(game);
        CountDownLatch late = new CountDownLatch(1);
        // This task blocks the HTTP thread until the latch is released, so the loading screen's
        // reply check cannot answer and only its timeout can move on.
        HttpThread.execute(() -> {
            try {
                late.await();
            } catch (InterruptedException ignored) {
            }
        });
        LoadingActivity first = launch(loading);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the timeout opens the help centre
        assertEquals(FaqActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // A second loading screen from the same intent is left with back and destroyed before its
        // timeout passes.
        ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class, loading).setup();
        left.get().onBackPressed(); // the user leaves while it loads
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Releasing the latch lets the queued reply checks answer late.
        late.countDown();
        readSeededReply(); // both reply checks have answered
        // Nothing more has started: the help centre opened once, from the timeout, and neither the
        // late replies nor the destroyed screen opened it again.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void feedbackGoesOnToTheFormOrTheWaitingReply() throws Exception {
        initSdk();
        CSSDKProxy.feedback();
        FaqActivity faq = launch(started(launch(started(game))));
        // the seeded question has a reply waiting: the help centre opens the history
        assertEquals(HistoryActivity.class.getName(), started(faq).getComponent().getClassName());
    }

    @Test
    public void showQuestionWithParameterSubmitsTheCallersData() throws Exception {
        initSdk();
        readSeededReply(); // no reply waits: the help centre goes on to the form
        CSSDKProxy.showQuestionWithParameter("Shop", "acc-42", "{\"vip\":3}");
        // The game, the loading screen and the help centre each start the next screen, and the
        // last start is the form.
        Intent form = started(launch(started(launch(started(game)))));
        assertEquals(FeedBackActivity.class.getName(), form.getComponent().getClassName());
        FeedBackActivity fb = launch(form);
        // The submit button gets its listener only after the types load, so a click before that
        // would do nothing.
        await(() -> fb.findViewById(R.id.css_submit_btn).hasOnClickListeners()); // question types loaded
        ((EditText) fb.findViewById(R.id.css_feedback_content)).setText("My item is missing");
        fb.findViewById(R.id.css_submit_btn).performClick();
        Map<String, String> p = await(() -> server.lastParams("/question/new"));
        // The three arguments reach the request as scene, game_account_id and custom_params, the
        // last one unchanged as a JSON string.
        assertEquals("Shop", p.get("scene"));
        assertEquals("acc-42", p.get("game_account_id"));
        assertEquals("{\"vip\":3}", p.get("custom_params"));
        // The typed content becomes the stored question's title.
        assertEquals("My item is missing", server.question(5002).getString("title"));
    }

    @Test
    public void newReplyCallbackSaysYesUntilTheReplyIsRead() throws Exception {
        initSdk();
        CSSDKProxy.setNewReplayCallback("GameObject", "OnCSSDK");
        // The seeded question has an unread reply, so the answer is Y.
        assertEquals("Y", unityParam(CSSDKProxy.Function_CSSDK_REPLY_Success));
        readSeededReply();
        UnityPlayer.messages.clear();
        resetReplyLimit(); // a minute later
        CSSDKProxy.setNewReplayCallback("GameObject", "OnCSSDK");
        // Once the reply has been read, the answer is N.
        assertEquals("N", unityParam(CSSDKProxy.Function_CSSDK_REPLY_Success));
    }

    @Test
    public void extraMsgGoesWithTheNextRequest() throws Exception {
        initSdk();
        // Each k and v pair in the array becomes its own request parameter.
        CSSDKProxy.addExtraMsg("{\"array\":[{\"k\":\"serverId\",\"v\":\"s7\"},{\"k\":\"roleId\",\"v\":\"r9\"}]}");
        CSSDKProxy.showQuestion();
        launch(started(game)); // the help centre asks for new replies
        // The reply check is the first request after addExtraMsg, and it carries both pairs.
        Map<String, String> p = await(() -> server.lastParams("/question/existNewReply"));
        assertEquals("s7", p.get("serverId"));
        assertEquals("r9", p.get("roleId"));
    }

    @Test
    public void submitCustomQuestionStoresItWithoutUi() throws Exception {
        initSdk();
        // No screen starts: the question is submitted directly, and the game gets the
        // CustomFeedback success message.
        CSSDKProxy.submitCustomQuestion("Lost my sword", "e1", "555-01", "Bob", "s1,s2", "Pixel 8", "GameObject", "OnCSSDK");
        unityMessage(CSSDKProxy.Function_CSSDK_CustomFeedback_Success);
        assertEquals("Lost my sword", server.question(5002).getString("title"));
        // The extra fields go into custom_params as JSON under extra1, phone, name, severTag and
        // device. The comma list s1,s2 is split into a JSON array.
        JSONObject custom = new JSONObject(server.lastParams("/question/new").get("custom_params"));
        assertEquals("e1", custom.getString("extra1"));
        assertEquals("555-01", custom.getString("phone"));
        assertEquals("Bob", custom.getString("name"));
        assertEquals("[\"s1\",\"s2\"]", custom.getJSONArray("severTag").toString());
        assertEquals("Pixel 8", custom.getString("device"));
    }
}
