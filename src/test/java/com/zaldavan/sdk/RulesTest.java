/*
 * Checks the rules and failure paths beneath the screens. These cover init failures and their
 * callbacks to the game, the once-a-minute limit on new-reply checks, and server refusals of a
 * question. They also cover the text for each error code, network failures, and how data classes
 * parse JSON with keys missing. Requests go straight through BusinessRequest via
 * SdkBridgeTest.call. Messages sent to the game are counted from UnityPlayer.messages, whose third
 * field holds each message's JSON.
 */
package com.zaldavan.sdk;

import static com.zaldavan.sdk.SdkBridgeTest.call;
import static com.zaldavan.sdk.SdkBridgeTest.unityParam;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.aly.sdk.ALYAnalysis;
import com.unity3d.player.UnityPlayer;
import com.zaldavan.sdk.cservice.base.CSSErrors;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.constant.SubmitEntryModelEnum;
import com.zaldavan.sdk.cservice.data.OrderDetail;
import com.zaldavan.sdk.cservice.data.Picture;
import com.zaldavan.sdk.cservice.data.ProductUIConfigEntity;
import com.zaldavan.sdk.cservice.data.SystemMsgDetailEntity;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.unity.CSSDKProxy;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The rules and error paths the bridge's calls rest on. */
public class RulesTest extends CsTestBase {

    /** Waits until every request queued before has answered: the SDK's HTTP thread is a single queue. */
    private static void drain() throws Exception {
        // Its own result is ignored; only the fact that call returned matters.
        call(BusinessRequest::getExistRecord);
    }

    private static int messagesFor(String function) {
        int n = 0;
        // The function name is matched with its quotes, so a name that is only the start of
        // another does not count.
        for (String[] m : UnityPlayer.messages) if (m[2].contains("\"" + function + "\"")) n++;
        return n;
    }

    @Test
    public void initFailsWithoutProductOrUserAndForAnUnknownProduct() throws Exception {
        // Empty JSON gives neither a product nor a user, so init fails at once.
        CSSDKProxy.initWithCallBack("{}", "GameObject", "OnCSSDK");
        unityMessage(CSSDKProxy.Function_CSSDK_Init_Fail);

        UnityPlayer.messages.clear();
        // With the token and the user id both cleared, even a known product fails for lack of a
        // user. The user id is set back right after so the next step has one.
        setStatic(GlobalData.class, "sAlyToken", null);
        ALYAnalysis.setUserId(null);
        CSSDKProxy.initWithCallBack("{\"productId\":\"1001\"}", "GameObject", "OnCSSDK");
        unityMessage(CSSDKProxy.Function_CSSDK_Init_Fail);
        ALYAnalysis.setUserId("aly-test-user");

        UnityPlayer.messages.clear();
        CSSDKProxy.initWithCallBack("{\"productId\":\"9999\"}", "GameObject", "OnCSSDK");
        // The failure message names the product the server did not know.
        assertEquals("unknown product 9999", unityParam(CSSDKProxy.Function_CSSDK_Init_Fail));
        drain(); // both init requests failed: reported once, never as success
        assertEquals(1, messagesFor(CSSDKProxy.Function_CSSDK_Init_Fail));
        assertEquals(0, messagesFor(CSSDKProxy.Function_CSSDK_Init_Success));
    }

    @Test
    public void newReplyIsAskedAtMostOnceAMinute() throws Exception {
        // The limit and the pending callbacks are static and outlive earlier tests, so they are
        // cleared first.
        SdkBridgeTest.resetReplyLimit();
        initSdk();
        CSSDKProxy.setNewReplayCallback("GameObject", "OnCSSDK");
        assertEquals("Y", unityParam(CSSDKProxy.Function_CSSDK_REPLY_Success));
        UnityPlayer.messages.clear();
        setStatic(BusinessRequest.class, "existIsCalledLastTime", new AtomicLong(0)); // a minute later
        CSSDKProxy.setNewReplayCallback("GameObject", "OnCSSDK");
        drain();
        assertEquals(1, messagesFor(CSSDKProxy.Function_CSSDK_REPLY_Success)); // the answered callback is not called again
        UnityPlayer.messages.clear();
        // Without moving the time back, a third check within the minute sends nothing at all.
        CSSDKProxy.setNewReplayCallback("GameObject", "OnCSSDK");
        drain();
        assertEquals(0, messagesFor(CSSDKProxy.Function_CSSDK_REPLY_Success));
    }

    @Test
    public void aQuestionTheServerRefusesFailsWithItsCode() throws Exception {
        initSdk();
        List<Picture> none = new ArrayList<>();
        // Both the standard and the custom submit put the server's refusal of type 99 in the code
        // slot, index 1 of call's result.
        assertEquals(CSSErrors.CSS_ILLEGAL_QUESTION_TYPE_ERROR, SdkBridgeTest.<String>call(cb -> BusinessRequest.feedBack(game, "", none, none, none, 99, "99", "text", cb))[1]);
        assertEquals(CSSErrors.CSS_ILLEGAL_QUESTION_TYPE_ERROR, SdkBridgeTest.<String>call(cb -> BusinessRequest.feedBackCustom(game, 99, "99", "", "", "", "text", none, none, cb))[1]);
    }

    @Test
    public void errorCodesMapToTheirMessages() {
        // getErrorMessage returns a string resource id, and each known code has its own text.
        Context c = RuntimeEnvironment.getApplication();
        assertEquals("Your account information is missing. Please restart the game and try again.",
                c.getString(CSSErrors.getErrorMessage(CSSErrors.CSS_GUEST_VERIFY_PARAMS_MISS_ERROR)));
        assertEquals("This question does not exist or was removed.",
                c.getString(CSSErrors.getErrorMessage(CSSErrors.CSS_ORDERID_NOT_FOUND_OR_REMOVED_ERROR)));
        assertEquals("You are submitting too often. Please try again later.",
                c.getString(CSSErrors.getErrorMessage(CSSErrors.CSS_REPORT_LIMIT_EXCEPTION)));
        assertEquals("Network request failed. Please try again later.",
                c.getString(CSSErrors.getErrorMessage(CSSErrors.CSS_ERROR_RESPONSE_HTTP_EXCEPTION)));
        assertEquals("No network connection. Please check your network and try again.",
                c.getString(CSSErrors.getErrorMessage(CSSErrors.CSS_NO_NETWORK_OR_CONTEXT_NULL)));
        // A code with no mapping, such as 12345, falls back to the general message.
        assertEquals("Something went wrong. Please try again later.", c.getString(CSSErrors.getErrorMessage(12345)));
    }

    @Test
    public void unreachableServerFailsWith102AndNoNetworkWith104() throws Exception {
        initSdk();
        int closed;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there.
        // Pointing the API at that port makes the connection fail as an HTTP error.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("cservice.api", "http://127.0.0.1:" + closed + "/api/v1");
        assertEquals(CSSErrors.CSS_ERROR_RESPONSE_HTTP_EXCEPTION, call(BusinessRequest::getExistRecord)[1]);
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the same request fails with the no-network code instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(CSSErrors.CSS_NO_NETWORK_OR_CONTEXT_NULL, call(BusinessRequest::getExistRecord)[1]);
    }

    @Test
    public void dataClassesOnMissingKeys() throws Exception {
        ProductUIConfigEntity config = new ProductUIConfigEntity();
        config.parseJsonString(new JSONObject("{}")); // init sets the UI colour from it: never without one
        assertArrayEquals(new Object[]{"#3291F8", SubmitEntryModelEnum.NORMAL, 0},
                new Object[]{config.getUiColor(), config.getSubmitModel(), config.getShowDelayTime()});
        SystemMsgDetailEntity msg = new SystemMsgDetailEntity();
        // An unknown message type falls back to TEXT.
        msg.parseJsonString(new JSONObject("{\"id\":\"m9\",\"type\":\"VIDEO\"}"));
        assertEquals(SystemMsgDetailEntity.SystemMsgType.TEXT, msg.type);
        try {
            // Unlike the other two classes, OrderDetail requires the evaluated key and throws a
            // JSONException that names it.
            new OrderDetail().parseJsonString(new JSONObject("{\"id\":5001,\"chats\":[]}"));
            fail("a question detail without \"evaluated\" is a data error");
        } catch (JSONException expected) {
            assertTrue(expected.getMessage().contains("evaluated"));
        }
    }
}
