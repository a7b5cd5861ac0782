/*
 * Drives the help-centre screens end to end under Robolectric, starting from the game activity and
 * following each activity one screen starts. Tests click and type in real views, then check both
 * the UI and what the test server stored. openForm and openHistory take the same route and differ
 * only in the entry call, showQuestion or feedback, which decides whether the help centre ends at
 * the form or at the history list. Picture tests write real PNG files and answer the picker intent
 * with their URIs. They then wait in uploaded before going on, because the upload runs on the
 * SDK's HTTP thread and the form fills the picture names afterwards.
 */
package com.zaldavan.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zaldavan.sdk.cservice.activity.ChatDetailActivity;
import com.zaldavan.sdk.cservice.activity.FaqActivity;
import com.zaldavan.sdk.cservice.activity.FeedBackActivity;
import com.zaldavan.sdk.cservice.activity.HistoryActivity;
import com.zaldavan.sdk.cservice.activity.SubmitSuccessActivity;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.data.HistoryItem;
import com.zaldavan.sdk.cservice.request.HttpThread;
import com.zaldavan.sdk.unity.CSSDKProxy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/** The question form, my questions, the conversation. */
public class QuestionScreensTest extends CsTestBase {

    /**
     * Opens the question form through showQuestion, then launches the loading screen and the help
     * centre in turn. The help centre's first start is consumed before the submit button is
     * clicked, so the next start read is the form itself. It returns only after the question-type
     * grid has an adapter, so callers can read its cells at once.
     */
    private FeedBackActivity openForm() throws Exception {
        initSdk();
        CSSDKProxy.showQuestion();
        FaqActivity faq = launch(started(launch(started(game))));
        started(faq); // the waiting reply opens my questions on top; the user comes back to the submit button
        faq.findViewById(R.id.css_submit_btn).performClick();
        final FeedBackActivity form = launch(started(faq));
        await(() -> ((GridView) form.findViewById(R.id.css_feedback_types)).getAdapter());
        return form;
    }

    /** A real small PNG in the cache dir. */
    private static File png(Activity a, String name, int width, int height) throws Exception {
        // The file goes in the activity's cache dir so Uri.fromFile gives a file URI the screen
        // can open. A file already there under the same name is overwritten.
        File f = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect. Callers pass different sizes
            // so that two pictures give different bytes and each upload can be matched to its own
            // file.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A PNG picked through the photo picker the screen launched. */
    private static byte[] pick(Activity a, View addButton) throws Exception {
        File f = png(a, "shot.png", 4, 4);
        // The add cell starts the picker. getNextStartedActivity takes that intent, and
        // receiveResult answers it with RESULT_OK and a single data URI, as if the user had chosen
        // the file.
        addButton.performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // The bytes are read here so the caller can compare them with the copy the server stored
        // under the uploaded name.
        return Files.readAllBytes(f.toPath());
    }

    /** The form's upload callback fills the picture names after it hides the loading: wait for the HTTP thread. */
    private static void uploaded(final FeedBackActivity form) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // A no-op is queued on the HTTP thread after the upload request, so the latch opens only
        // once that thread has got past the upload.
        HttpThread.execute(done::countDown);
        await(() -> done.getCount() == 0);
        // The latch only shows that the HTTP work is done. The form's own callback still has to
        // run and clear mLoading before the picture list is final.
        await(() -> !form.mLoading);
    }

    /**
     * Follows the same route as openForm but is entered through feedback, so the help centre's
     * next start is the history list rather than the form. It returns once the record list has an
     * adapter.
     */
    private HistoryActivity openHistory() throws Exception {
        initSdk();
        CSSDKProxy.feedback(); // the seeded answered question sends the help centre to the history
        FaqActivity faq = launch(started(launch(started(game))));
        final HistoryActivity history = launch(started(faq));
        await(() -> ((ListView) history.findViewById(R.id.css_record_list)).getAdapter());
        return history;
    }

    /**
     * Without a measure and layout pass, a ListView creates no child rows and getChildAt(0) is
     * null. The 480 by 4000 box is tall enough to hold every row of these short lists.
     */
    private static ListView list(Activity a, int id) {
        ListView l = a.findViewById(id);
        l.measure(0, 0);
        l.layout(0, 0, 480, 4000);
        return l;
    }

    @Test
    public void formSubmitsTypedQuestionWithPicture() throws Exception {
        final FeedBackActivity form = openForm();
        GridView types = form.findViewById(R.id.css_feedback_types);
        // The product config gives two question types. Cell 1 is labelled Recharge, and the server
        // later stores it as typeId 22.
        assertEquals(2, types.getAdapter().getCount());
        CheckBox recharge = (CheckBox) types.getAdapter().getView(1, null, types);
        assertEquals("Recharge", recharge.getText().toString());
        recharge.performClick();
        ((EditText) form.findViewById(R.id.css_feedback_content)).setText("My payment did not arrive");
        RecyclerView pics = form.findViewById(R.id.css_feedback_pictures);
        // While no picture has been picked, child 0 is the add cell. After the upload the picture
        // takes position 0 and the add cell moves after it, as the next two checks rely on.
        byte[] png = pick(form, pics.getChildAt(0));
        uploaded(form);
        assertEquals(2, pics.getAdapter().getItemCount()); // the picture and the "add" cell
        pics.getChildAt(0).performClick(); // the picked picture previews
        // The preview is an activity of the picture library, so it is checked by class name only.
        assertEquals("com.luck.picture.lib.PictureExternalPreviewActivity", started(form).getComponent().getClassName());

        form.findViewById(R.id.css_submit_btn).performClick();
        Intent done = started(form);
        assertEquals(SubmitSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The success screen gets the server's raw reply as the result extra. Its data holds the
        // new question's id and the FAQs the server matched, the first with id 103.
        JSONObject data = new JSONObject(done.getStringExtra("result")).getJSONObject("data");
        assertEquals("103", data.getJSONArray("matchFaqs").getJSONObject(0).getString("id"));
        JSONObject q = server.question(data.getLong("id"));
        assertEquals("22", q.getString("typeId"));
        JSONObject ask = q.getJSONArray("chats").getJSONObject(0);
        assertEquals("My payment did not arrive", ask.getString("original"));
        // The name in the stored chat points to a server file with exactly the picked bytes, so
        // the upload and the submit refer to the same picture.
        assertArrayEquals(png, server.file(ask.getJSONArray("pic").getString(0)));
    }

    @Test
    public void formUploadsEachOfTwoPicturesPickedAtOnce() throws Exception {
        final FeedBackActivity form = openForm();
        File blue = png(form, "blue.png", 5, 5), green = png(form, "green.png", 3, 7);
        ((RecyclerView) form.findViewById(R.id.css_feedback_pictures)).getChildAt(0).performClick();
        // A multi-select pick returns ClipData with one item per URI instead of a single data URI.
        // Two items here, blue then green, check that each is uploaded.
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, Uri.fromFile(blue)));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(green)));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked);
        uploaded(form);
        ((EditText) form.findViewById(R.id.css_feedback_content)).setText("second time");
        form.findViewById(R.id.css_submit_btn).performClick();
        started(form);
        // The submit creates the question stored as 5002. Its pic names keep the ClipData order,
        // so index 0 is blue and index 1 is green.
        JSONArray names = server.question(5002).getJSONArray("chats").getJSONObject(0).getJSONArray("pic");
        assertEquals(2, names.length());
        assertArrayEquals(Files.readAllBytes(blue.toPath()), server.file(names.getString(0)));
        assertArrayEquals(Files.readAllBytes(green.toPath()), server.file(names.getString(1)));
    }

    @Test
    public void formRefusesEmptyContent() throws Exception {
        FeedBackActivity form = openForm();
        ((EditText) form.findViewById(R.id.css_feedback_content)).setText("   ");
        // Content of three spaces counts as empty, so the check runs on trimmed text. A toast
        // shows, nothing is sent to /question/new, and no screen starts.
        form.findViewById(R.id.css_submit_btn).performClick();
        assertEquals(form.getString(R.string.css_feedback_content_empty), toast());
        assertNull(server.lastParams("/question/new"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void formDropsAPictureDeletedBeforeSubmit() throws Exception {
        final FeedBackActivity form = openForm();
        ((EditText) form.findViewById(R.id.css_feedback_content)).setText("Game crashes");
        RecyclerView pics = form.findViewById(R.id.css_feedback_pictures);
        pick(form, pics.getChildAt(0));
        uploaded(form);
        // After the upload the picture list needs a fresh layout pass so the picture cell, with
        // its delete button, exists as child 0.
        pics.measure(0, 0);
        pics.layout(0, 0, 480, 400);
        pics.getChildAt(0).findViewById(R.id.css_picture_delete).performClick();
        form.findViewById(R.id.css_submit_btn).performClick();
        started(form);
        // The deleted upload is sent as cancelPics under its server name pic1. The server then
        // drops that file, and the stored chat keeps no picture.
        assertEquals("pic1", server.lastParams("/question/new").get("cancelPics"));
        assertNull(server.file("pic1"));
        assertEquals(0, server.question(5002).getJSONArray("chats").getJSONObject(0).getJSONArray("pic").length());
    }

    @Test
    public void historyListsMyQuestionsByStatusAndOpensOne() throws Exception {
        final HistoryActivity history = openHistory();
        // The first tab shows open questions. Only the seeded question 5001 is listed, marked as
        // replied.
        ListView open = list(history, R.id.css_record_list);
        assertEquals(1, open.getCount());
        assertEquals(5001L, ((HistoryItem) open.getItemAtPosition(0)).id);
        View row = open.getChildAt(0);
        assertEquals("I cannot log in", ((TextView) row.findViewById(R.id.css_scr_history_title)).getText().toString());
        assertEquals(history.getString(R.string.css_scr_status_replied),
                ((TextView) row.findViewById(R.id.css_scr_history_status)).getText().toString());

        ((TabLayout) history.findViewById(R.id.css_title_tabs)).getTabAt(1).select();
        // Tab 1 sends /question/list with status_type 1. The wait covers both the request and the
        // list emptying, because the adapter changes only after the reply comes back.
        await(() -> "1".equals(server.lastParams("/question/list").get("status_type")) && open.getCount() == 0);
        // An empty tab is reported with the no-records toast.
        assertEquals(history.getString(R.string.css_no_records), toast());

        ((TabLayout) history.findViewById(R.id.css_title_tabs)).getTabAt(0).select();
        // Returning to tab 0 fetches the list again and brings back the row for 5001.
        await(() -> open.getCount() == 1);
        // A row click starts the chat screen with the question id under KEY_DETAIL_ID.
        open.performItemClick(open.getChildAt(0), 0, 0);
        Intent chat = started(history);
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5001L, chat.getLongExtra(Constants.KEY_DETAIL_ID, 0));
    }

    @Test
    public void chatAsksAgainClosesAndRates() throws Exception {
        HistoryActivity history = openHistory();
        ListView items = list(history, R.id.css_record_list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent open = started(history);
        final ChatDetailActivity chat = launch(open);
        final ListView talk = list(chat, R.id.css_chat_list);
        // The seeded question holds two entries: the ask at position 0 and the answer at position
        // 1.
        await(() -> talk.getAdapter() != null && talk.getCount() == 2);
        TextView answer = talk.getAdapter().getView(1, null, talk).findViewById(R.id.css_chat_original);
        assertEquals("Please update the game to the latest version and try again.", answer.getText().toString());

        chat.findViewById(R.id.css_chat_left_btn).performClick(); // ask again
        ((EditText) chat.findViewById(R.id.css_chat_append_input)).setText("Still cannot log in");
        chat.findViewById(R.id.css_chat_send).performClick();
        await(() -> talk.getAdapter().getCount() == 3); // the appended ask shown
        // The server keeps the appended ask as chat index 2, after the original ask and the
        // answer.
        assertEquals("Still cannot log in", server.question(5001).getJSONArray("chats").getJSONObject(2).getString("original"));

        byte[] png = pick(chat, chat.findViewById(R.id.css_chat_add_picture)); // ask again with a picture
        // The server count and the list count are awaited together, because the server gets the
        // chat before the list refreshes. After this ask the list has one row more than the server
        // has chats.
        await(() -> server.question(5001).getJSONArray("chats").length() == 4 && talk.getAdapter().getCount() == 5);
        String name = server.question(5001).getJSONArray("chats").getJSONObject(3).getJSONArray("pic").getString(0);
        assertArrayEquals(png, server.file(name));
        View shown = talk.getAdapter().getView(3, null, talk);
        // The picture view's tag is the full URL: the server base, then /pic/, then the stored
        // name.
        assertEquals(server.baseUrl() + "/pic/" + name, shown.findViewById(R.id.css_chat_pic1).getTag());

        chat.findViewById(R.id.css_chat_right_btn).performClick(); // resolved
        await(() -> chat.findViewById(R.id.css_chat_hint).isShown()); // the rating hint
        // Resolving closes the question on the server before any rating is given.
        assertEquals("CLOSED", server.question(5001).getString("status"));
        chat.findViewById(R.id.css_chat_right_btn).performClick(); // now: satisfied
        // A satisfied rating is stored as evaluated y, and the chat screen finishes once it is
        // sent.
        await(() -> "y".equals(server.question(5001).getString("evaluated")) && chat.isFinishing());

        // The finished chat hands back HISTORY_RESULT_CODE with the question id under
        // KEY_ORDER_ID.
        assertEquals(Constants.HISTORY_RESULT_CODE, shadowOf(chat).getResultCode());
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals(5001L, result.getLongExtra(Constants.KEY_ORDER_ID, 0));
        shadowOf(history).receiveResult(open, Constants.HISTORY_RESULT_CODE, result);
        // Feeding that result to the history marks the row closed at once, with no wait between.
        assertEquals(Constants.QA_STATUS_CLOSED, ((HistoryItem) items.getItemAtPosition(0)).status);
        ((TabLayout) history.findViewById(R.id.css_title_tabs)).getTabAt(1).select(); // now among the closed ones
        // The closed tab fetches with status_type 1 and now finds this one question.
        await(() -> items.getCount() == 1 && "1".equals(server.lastParams("/question/list").get("status_type")));
    }

    @Test
    public void chatReportsAReadVisitAndTakesAnUnsatisfiedRating() throws Exception {
        HistoryActivity history = openHistory();
        ListView items = list(history, R.id.css_record_list);
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent open = started(history);
        // The reply to 5001 has not been seen yet, so the chat is opened with KEY_IS_UNREAD true.
        assertTrue(open.getBooleanExtra(Constants.KEY_IS_UNREAD, false));
        final ChatDetailActivity read = launch(open);
        await(() -> ((ListView) read.findViewById(R.id.css_chat_list)).getAdapter());
        read.findViewById(R.id.css_title_back).performClick(); // back, answer read
        // Backing out of an unread chat also returns HISTORY_RESULT_CODE. The history then marks
        // the row processed and read, so the next open below passes KEY_IS_UNREAD false.
        assertEquals(Constants.HISTORY_RESULT_CODE, shadowOf(read).getResultCode());
        shadowOf(history).receiveResult(open, Constants.HISTORY_RESULT_CODE, shadowOf(read).getResultIntent());
        assertEquals(Constants.QA_STATUS_PROCESSED_READ, ((HistoryItem) items.getItemAtPosition(0)).status);

        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent again = started(history);
        assertFalse(again.getBooleanExtra(Constants.KEY_IS_UNREAD, true));
        final ChatDetailActivity chat = launch(again);
        await(() -> ((ListView) chat.findViewById(R.id.css_chat_list)).getAdapter());
        chat.findViewById(R.id.css_chat_right_btn).performClick(); // resolved
        await(() -> chat.findViewById(R.id.css_chat_hint).isShown()); // the rating hint
        assertEquals("CLOSED", server.question(5001).getString("status"));
        chat.findViewById(R.id.css_chat_left_btn).performClick(); // now: not satisfied
        // An unsatisfied rating is stored as evaluated n.
        await(() -> "n".equals(server.question(5001).getString("evaluated")));
    }
}
