/*
 * Drives the help centre's FAQ screens end to end against the test server, asserting on views,
 * started intents and the parameters the server last received. Most tests open the help centre
 * through helpCentre, which follows the launch chain from the game and waits until the last
 * request is answered, then click views and read the screen each click started with next or
 * started. SubmitSuccessActivity tests build its "result" extra either from a real question/new
 * answer (submit) or from hand-made JSON, and solve carries a detail screen's result back by hand.
 * GlobalData is static state shared across tests, so its submit model is reset after each one.
 */
package com.zaldavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aly.sdk.ALYAnalysis;
import com.google.android.material.tabs.TabLayout;
import com.zaldavan.sdk.cservice.activity.FaqActivity;
import com.zaldavan.sdk.cservice.activity.FaqDetailActvity;
import com.zaldavan.sdk.cservice.activity.FaqSearchActivity;
import com.zaldavan.sdk.cservice.activity.FeedBackActivity;
import com.zaldavan.sdk.cservice.activity.HistoryActivity;
import com.zaldavan.sdk.cservice.activity.SubmitSuccessActivity;
import com.zaldavan.sdk.cservice.activity.SystemMsgActivity;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.constant.SubmitEntryModelEnum;
import com.zaldavan.sdk.cservice.data.Picture;
import com.zaldavan.sdk.cservice.data.ProductUIConfigEntity;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.unity.CSSDKProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The FAQ screens of the help centre. */
public class FaqScreensTest extends CsTestBase {

    /**
     * Runs after every test, because weakEntryShowsTheSubmitButtonAfterTheDelay puts the static
     * submit model to WEAK, and without this reset later tests in the same run would open the help
     * centre in that mode.
     */
    @After
    public void normalEntry() {
        GlobalData.setSubmitModel(SubmitEntryModelEnum.NORMAL);
    }

    /** showQuestion -> LoadingActivity -> FaqActivity, once all its requests are answered. */
    private FaqActivity helpCentre() throws Exception {
        // The proxy call makes the game start the loading screen; the inner started/launch pair
        // opens it and the outer pair opens the FaqActivity that the loading screen starts in
        // turn.
        CSSDKProxy.showQuestion();
        FaqActivity faq = launch(started(launch(started(game))));
        View msgDot = faq.findViewById(R.id.css_title_msg_dot); // both messages are unread: the last request is answered
        await(() -> msgDot.getVisibility() == View.VISIBLE);
        shadowOf(faq).clearNextStartedActivities(); // a reply waits for the test user: the history opened too
        return faq;
    }

    /** The titles the list shows (the FAQ list pads with two invisible empty items). */
    private static List<String> titles(AbsListView list) {
        List<String> t = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // The loop stops at once while the list has no adapter, so an unfilled list reads as empty
        // and an awaited equality check keeps waiting; each row is inflated afresh with a null
        // convertView, so two titles padded with two empty items give a list of two.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (v.findViewById(R.id.css_faq_item_root).getVisibility() == View.VISIBLE) t.add(((TextView) v.findViewById(R.id.css_item_text)).getText().toString());
        }
        return t;
    }

    /**
     * Returns the class name of the component in the intent that started yields for from, which
     * lets a test assert which screen the click just before it opened.
     */
    private static String next(Activity from) throws Exception {
        return started(from).getComponent().getClassName();
    }

    /**
     * Fails with a NullPointerException if the id is not in the screen's layout, so it is used
     * only for views the current layout contains.
     */
    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Uses the default test user, for whom the server has FAQ types, a notice, question records
     * with a new reply and two unread messages.
     */
    @Test
    public void helpCentreShowsTypesFaqsNoticeAndEntries() throws Exception {
        initSdk();
        FaqActivity faq = helpCentre();
        TabLayout tabs = faq.findViewById(R.id.css_faq_type_tabs);
        AbsListView list = faq.findViewById(R.id.css_faq_list);
        // The list already holds the first type's entries before any tab is touched.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Payment", tabs.getTabAt(1).getText().toString());
        assertEquals(Arrays.asList("Bind account", "Lost password"), titles(list));
        // The notice arrives as the most recently shown dialog, and its positive button dismisses
        // it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Servers are under maintenance on Monday 02:00-04:00.",
                ((TextView) notice.findViewById(R.id.css_scr_dialog_message)).getText().toString());
        notice.findViewById(R.id.css_scr_dialog_positive).performClick();
        assertFalse(notice.isShowing());
        // history entry (records exist) with the new-reply dot, messages entry with the unread dot, submit button
        for (int id : new int[]{R.id.css_title_service, R.id.css_title_service_dot, R.id.css_title_msg, R.id.css_title_msg_dot, R.id.css_submit_btn}) assertEquals(View.VISIBLE, visibility(faq, id));
        // Selecting the second tab reloads the list, and the list request carries that type's id,
        // 12.
        tabs.getTabAt(1).select();
        await(() -> titles(list).equals(Arrays.asList("Payment not received")));
        assertEquals("12", server.lastParams("/question/faq/list").get("type_id"));
        // The three entry buttons are clicked one after another, and each next call checks the
        // screen opened by the click just before it.
        faq.findViewById(R.id.css_title_service_btn).performClick();
        assertEquals(HistoryActivity.class.getName(), next(faq));
        faq.findViewById(R.id.css_title_msg_btn).performClick();
        assertEquals(SystemMsgActivity.class.getName(), next(faq));
        faq.findViewById(R.id.css_submit_btn).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(faq));
    }

    @Test
    public void roundButtonSelectorIsRound() throws Exception {
        initSdk();
        // Index 1 of the state list is taken as the normal state; a rectangle with a corner radius
        // above zero is a rounded button.
        GradientDrawable normal = (GradientDrawable) helpCentre().getRoundBtnSelector("#3291F8", "#BBBBBB").getStateDrawable(1);
        assertEquals(GradientDrawable.RECTANGLE, normal.getShape());
        assertTrue(normal.getCornerRadius() > 0);
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeListsTheTypesVertically() throws Exception {
        initSdk();
        FaqActivity faq = helpCentre();
        ListView types = faq.findViewById(R.id.css_faq_type_list);
        AbsListView list = faq.findViewById(R.id.css_faq_list);
        // The land qualifier loads the landscape layout, where the types sit in a vertical
        // ListView and the TabLayout does not exist, hence the null lookup.
        assertNull(faq.findViewById(R.id.css_faq_type_tabs));
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(Arrays.asList("Bind account", "Lost password"), titles(list));
        // Clicking position 1 selects the second type as tab 1 does in portrait; its row then
        // shows the type name and a visible indicator.
        types.performItemClick(null, 1, 1);
        await(() -> titles(list).equals(Arrays.asList("Payment not received")));
        View payment = types.getAdapter().getView(1, null, types);
        assertEquals("Payment", ((TextView) payment.findViewById(R.id.css_scr_tab_name)).getText().toString());
        assertEquals(View.VISIBLE, payment.findViewById(R.id.css_scr_tab_indicator).getVisibility());
    }

    @Test
    public void helpCentreKeepsTheDisplayDensity() throws Exception {
        initSdk();
        // Read before the help centre opens, so the assertion compares FaqActivity's configuration
        // with the game's density as it was.
        int densityDpi = game.getResources().getConfiguration().densityDpi;
        FaqActivity faq = helpCentre();
        assertEquals(densityDpi, faq.getResources().getConfiguration().densityDpi);
    }

    @Test
    public void weakEntryShowsTheSubmitButtonAfterTheDelay() throws Exception {
        ALYAnalysis.setUserId("aly-new-user"); // no questions yet
        initSdk();
        // The UI config is parsed from JSON in the shape the server sends and its two values are
        // copied into GlobalData before the help centre opens, so the screen starts in weak mode.
        ProductUIConfigEntity weak = new ProductUIConfigEntity();
        weak.parseJsonString(new JSONObject("{\"uiColor\":\"#3291F8\",\"submitModel\":\"WEAK\",\"showDelayTime\":3}"));
        GlobalData.setSubmitModel(weak.getSubmitModel());
        GlobalData.setShowDelayTime(weak.getShowDelayTime());
        FaqActivity faq = helpCentre();
        // This user has no records, so both the history entry and its dot stay hidden, unlike in
        // the first test.
        assertEquals(View.GONE, visibility(faq, R.id.css_title_service)); // no records: no history entry
        assertEquals(View.GONE, visibility(faq, R.id.css_title_service_dot));
        assertEquals(View.GONE, visibility(faq, R.id.css_submit_btn));
        // With showDelayTime 3, advancing the main looper by three seconds is what makes the
        // submit button appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, visibility(faq, R.id.css_submit_btn));
    }

    @Test
    public void searchShowsTheHitsOrTheNoDataView() throws Exception {
        initSdk();
        FaqActivity faq = helpCentre();
        // The short search button in the title bar opens FaqSearchActivity.
        faq.findViewById(R.id.css_title_short_search).performClick();
        FaqSearchActivity search = launch(started(faq));
        EditText input = search.findViewById(R.id.css_title_search_input);
        ListView list = search.findViewById(R.id.css_search_list);
        // "password" matches one FAQ; clicking that hit starts the detail with recommend id 102.
        input.setText("password");
        search.findViewById(R.id.css_title_search_confirm).performClick();
        await(() -> titles(list).equals(Arrays.asList("Lost password")));
        list.performItemClick(null, 0, 0);
        assertEquals("102", started(search).getStringExtra(Constants.KEY_RECOMMEND_ID));
        // "refund" matches nothing, so the list is hidden and the no-data view shown instead.
        input.setText("refund");
        search.findViewById(R.id.css_title_search_confirm).performClick();
        await(() -> visibility(search, R.id.css_search_no_data) == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void textAnswerSolvedIsRecordedAndCloses() throws Exception {
        initSdk();
        FaqActivity faq = helpCentre();
        ((AbsListView) faq.findViewById(R.id.css_faq_list)).performItemClick(null, 0, 0);
        // Position 0 is "Bind account", id 101, whose answer is plain text.
        FaqDetailActvity detail = launch(started(faq));
        TextView answer = detail.findViewById(R.id.css_detail_answer);
        await(() -> answer.getVisibility() == View.VISIBLE);
        assertEquals("Open Settings, tap Account and choose Bind.", answer.getText().toString());
        assertEquals("Bind account", ((TextView) detail.findViewById(R.id.css_title_name)).getText().toString());
        // Marking it solved sends faqId 101 with help=y, closes the detail and shows the thanks
        // toast.
        detail.findViewById(R.id.css_faq_detail_solved).performClick();
        await(detail::isFinishing);
        assertEquals("101", server.lastParams("/question/faq/evaluate").get("faqId"));
        assertEquals("y", server.lastParams("/question/faq/evaluate").get("help"));
        assertEquals(detail.getString(R.string.css_thanks_feedback), toast());
    }

    @Test
    public void webAnswerNotSolvedOffersTheQuestionForm() throws Exception {
        initSdk();
        FaqActivity faq = helpCentre();
        ((AbsListView) faq.findViewById(R.id.css_faq_list)).performItemClick(null, 1, 1);
        // Position 1 has id 102, whose answer is a page loaded into the WebView; the URL is
        // checked by prefix only.
        FaqDetailActvity detail = launch(started(faq));
        View web = detail.findViewById(R.id.css_faq_detail_web);
        await(() -> web.getVisibility() == View.VISIBLE);
        assertTrue(shadowOf((WebView) web).getLastLoadedUrl().startsWith(server.baseUrl() + "/page/faq/102"));
        // The first "unsolved" click sends help=n, hides the solved button and shows the hint, but
        // keeps the detail open.
        detail.findViewById(R.id.css_faq_detail_unsolved).performClick();
        await(() -> visibility(detail, R.id.css_faq_detail_solved) == View.GONE);
        assertEquals("n", server.lastParams("/question/faq/evaluate").get("help"));
        assertEquals(detail.getString(R.string.css_faq_unsolved_hint), ((TextView) detail.findViewById(R.id.css_faq_detail_hint)).getText().toString());
        assertFalse(detail.isFinishing());
        // A second "unsolved" click opens the question form and closes the detail.
        detail.findViewById(R.id.css_faq_detail_unsolved).performClick();
        assertEquals(FeedBackActivity.class.getName(), next(detail));
        assertTrue(detail.isFinishing());
    }

    /** Runs a BusinessRequest call, waits for its answer ("fail <code>" on failure). */
    private static String answer(Consumer<RequestCallback<String>> call) throws Exception {
        // A one-element array lets the anonymous callback hand its answer back; await is given the
        // slot and returns its value once a callback has filled it.
        final String[] r = new String[1];
        call.accept(new RequestCallback<String>() {
            public void onSuccess(String s) {
                r[0] = s;
            }

            public void onFail(String msg, int code) {
                r[0] = "fail " + code;
            }
        });
        return await(() -> r[0]);
    }

    /** question/new's response for a real question, as FeedBackActivity hands it to SubmitSuccessActivity. */
    private String submit(String content) throws Exception {
        // The question goes out with empty picture lists; the returned string is the raw response
        // the tests pass as SubmitSuccessActivity's "result" extra.
        List<Picture> none = new ArrayList<>();
        return answer(cb -> BusinessRequest.feedBack(game, "", none, none, none, 21, "21", content, cb));
    }

    /** Opens the matched FAQ at position from SubmitSuccessActivity, marks it solved, hands the result back. */
    private FaqDetailActvity solve(SubmitSuccessActivity done, int position) throws Exception {
        ((AbsListView) done.findViewById(R.id.css_faq_list)).performItemClick(null, position, position);
        // The success screen opens the detail for a result, so the intent is taken from the
        // started-for-result queue rather than through started.
        ShadowActivity.IntentForResult open = shadowOf(done).getNextStartedActivityForResult();
        FaqDetailActvity detail = launch(open.intent);
        // The bottom bar appears once the answer has loaded, and only then is the solved button
        // clicked.
        await(() -> visibility(detail, R.id.css_faq_detail_bottom) == View.VISIBLE);
        detail.findViewById(R.id.css_faq_detail_solved).performClick();
        await(detail::isFinishing);
        assertEquals(Constants.REQUESTCODE_SUBMITSUCCESS_FQADETAIL, shadowOf(detail).getResultCode());
        // The detail's result is handed to the success screen by hand with receiveResult, with the
        // same constant as request and result code; without it the success screen would never
        // learn that the FAQ was solved.
        shadowOf(done).receiveResult(open.intent, Constants.REQUESTCODE_SUBMITSUCCESS_FQADETAIL, shadowOf(detail).getResultIntent());
        return detail;
    }

    @Test
    public void submittedQuestionShowsItsMatchesAndSolvedFinishesIt() throws Exception {
        initSdk();
        // The server matches "account password" to the two FAQs of the first type.
        String result = submit("account password");
        // The new question's id is read from the response so the test can check that the detail
        // carries it and that the server closed it.
        long id = new JSONObject(result).getJSONObject("data").getLong("id");
        SubmitSuccessActivity done = launch(new Intent(game, SubmitSuccessActivity.class).putExtra("result", result));
        assertEquals(Arrays.asList("Bind account", "Lost password"), titles(done.findViewById(R.id.css_faq_list)));
        assertEquals(View.INVISIBLE, visibility(done, R.id.css_submit_refresh)); // one group: no refresh
        FaqDetailActvity detail = solve(done, 1);
        assertEquals(String.valueOf(id), detail.getIntent().getStringExtra(Constants.KEY_QU_ID));
        assertEquals("102", server.lastParams("/question/faq/evaluate").get("faqId"));
        // After the result arrives the success screen finishes itself, and the server's question
        // status is CLOSED.
        await(done::isFinishing);
        assertEquals("CLOSED", server.question(id).getString("status"));
    }

    @Test
    public void refreshCyclesTheMatchesInGroupsOfFour() throws Exception {
        initSdk();
        // six matches: 4, the other 2, from the start; eight: 4, 4, from the start
        for (int n : new int[]{6, 8}) {
            JSONArray faqs = new JSONArray();
            // Each FAQ gets the same text in every title and language field, so the list reads
            // "Q1" to "Qn" whatever the UI language.
            for (int i = 1; i <= n; i++) {
                faqs.put(new JSONObject().put("id", "" + i).put("title", "Q" + i)
                        .put("questionEn", "Q" + i).put("questionZh", "Q" + i).put("questionZhSimple", "Q" + i));
            }
            // The response has the shape question/new returns, with question id 5001 and n
            // matches.
            String result = new JSONObject().put("code", 200).put("success", true).put("message", "SUCCESS")
                    .put("data", new JSONObject().put("id", 5001).put("matchFaqs", faqs)).toString();
            SubmitSuccessActivity done = launch(new Intent(game, SubmitSuccessActivity.class).putExtra("result", result));
            AbsListView list = done.findViewById(R.id.css_faq_list);
            View refresh = done.findViewById(R.id.css_submit_refresh);
            List<String> first = Arrays.asList("Q1", "Q2", "Q3", "Q4");
            assertEquals(View.VISIBLE, refresh.getVisibility());
            assertEquals(first, titles(list));
            refresh.performClick();
            // Groups start at index 0, then 4, then wrap to 0, so a short last group such as Q5
            // and Q6 is shown as it is rather than filled up.
            assertEquals(n == 6 ? Arrays.asList("Q5", "Q6") : Arrays.asList("Q5", "Q6", "Q7", "Q8"), titles(list));
            refresh.performClick();
            assertEquals(first, titles(list));
        }
    }

    @Test
    public void serverFailureShowsTheErrorText() throws Exception {
        initSdk();
        String result = submit("account");
        String id = new JSONObject(result).getJSONObject("data").getString("id");
        // Deleting the question first is what makes the later finish request fail; delete must
        // report "success" or the failure below would have another cause.
        assertEquals("success", answer(cb -> BusinessRequest.delete(id, cb)));
        // the question is gone when its match is marked solved: question/finish answers 20807
        SubmitSuccessActivity done = launch(new Intent(game, SubmitSuccessActivity.class).putExtra("result", result));
        solve(done, 0);
        // The failure code becomes the order-not-found toast, and the success screen stays open
        // for the user.
        assertEquals(done.getString(R.string.css_error_order_not_found), toast());
        assertFalse(done.isFinishing());
    }
}
