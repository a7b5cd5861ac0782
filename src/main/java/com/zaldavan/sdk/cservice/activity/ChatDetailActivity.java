/*
 * Shows one work order's conversation and lets the user add a follow-up question with text or up
 * to three picked images, close the question, and then rate it as satisfied or unsatisfied.
 * Start-up reads the order id and unread flag from the intent and fetches the order detail. That
 * detail builds the chat adapter and picks which buttons the bottom bar shows, based on the order
 * status. Picked images are uploaded first, and the returned names are sent as feedback before the
 * order is reloaded; text feedback is appended to the list locally instead. When the activity
 * finishes, it reports a read or closed change back to its caller through a result intent.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.ChatAdapter;
import com.zaldavan.sdk.cservice.base.CSSErrors;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.GetFilePathFromUri;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.Chat;
import com.zaldavan.sdk.cservice.data.OrderDetail;
import com.zaldavan.sdk.cservice.data.Picture;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.cservice.utils.ToastHelper;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatDetailActivity extends AbstractBaseActivity {

    private ListView chatListview;
    private RelativeLayout chatContainerLl, appendQuestionRl;
    private LinearLayout loadingView, bottomLl;
    private TextView bottomHintTv, sendAppendQaBtn;
    private CssRoundBtn leftBtnRoot, rightBtnRoot;
    private ImageView addPicsBtn;
    private EditText appendQaContent;

    /**
     * Read from the intent; it stays 0 when the extra is missing, and every request uses it as the
     * order id.
     */
    private long detailId;
    /**
     * Copied from the loaded order's type after each fetch and sent unchanged with every feedback
     * request.
     */
    private String selectedQaType;
    private ChatAdapter chatAdapter;
    /**
     * Replaced on each successful fetch; commitFinish and evaluate then change its status and
     * evaluated flag locally so the bottom bar can be redrawn without a refetch.
     */
    private OrderDetail detail;
    private boolean isShowAppenedQa = false;
    private boolean hasChecked = false;
    /**
     * Only finish() reads hasClosed and hasReaded, to decide whether to return a result and which
     * change type to report.
     */
    private boolean hasClosed = false;
    private boolean hasReaded = false;
    private boolean isUnread;
    /**
     * Replaced as a whole by the picker callback and cleared after feedback succeeds.
     */
    private List<LocalMedia> selectedPics=new ArrayList<LocalMedia>();
    /**
     * Upload results pile up in picNames and videoNames and are sent with the next feedback;
     * clearData empties them when the handler gets message 1.
     */
    private List<Picture> picNames = new ArrayList<Picture>();
    private List<Picture> videoNames = new ArrayList<Picture>();
    private ActivityResultLauncher<PickVisualMediaRequest> pickMultipleMedia;
    /**
     * Holds text typed before the gallery was opened, because the image path sends feedback after
     * an asynchronous upload and never reads the input field itself.
     */
    private String tempContent = "";

    /**
     * Message 1 is posted after the adapter is set or changed, so scrolling and input reset run on
     * a later pass of the main loop rather than inside the update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (ChatDetailActivity.this.chatAdapter.getCount() > 0) {
                    // Selecting the position equal to the item count aims the list at its last
                    // entry, so the newest message comes into view.
                    ChatDetailActivity.this.chatListview.setSelection(ChatDetailActivity.this.chatAdapter.getCount());
                }
                // Runs after every reload as well, which is how the names sent by feedBackWithPic
                // are cleared once the refreshed thread arrives.
                clearData();
            }
        }
    };

    /**
     * Adds the message to the in-memory detail and rebinds it, showing the new question without
     * another server fetch.
     */
    private void appendQuestion(Chat chat) {
        detail.chats.add(chat);
        chatAdapter.bindData(detail);
        chatAdapter.notifyDataSetChanged();
        handler.sendEmptyMessage(1);
    }

    /**
     * Leaves selectedPics and tempContent alone; those are reset elsewhere.
     */
    private void clearData() {
        appendQaContent.setText("");
        picNames.clear();
        videoNames.clear();
    }

    /**
     * Hides the keyboard before the slide-out, then restores the bottom bar the panel covered.
     */
    private void closeAppend() {
        hideSoftKeyboard();
        appendQuestionRl.startAnimation(AnimationUtils.loadAnimation(this, R.anim.css_slide_out_bottom));
        appendQuestionRl.setVisibility(View.GONE);
        bottomLl.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server to close the question. On success it sets hasClosed so finish() reports the
     * close. It also marks the order as not yet evaluated, so dealBottomRl switches the bar to the
     * two rating buttons.
     */
    private void commitFinish() {
        showLoading();
        BusinessRequest.fqaFinish(String.valueOf(detailId), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // UI changes are posted with runOnUiThread, so this works whatever thread the
                // callback arrives on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        hasClosed = true;
                        detail.status = Constants.QA_STATUS_CLOSED;
                        detail.evaluated = false;
                        dealBottomRl(detail.status);
                    }
                });
            }

            @Override
            public void onFail(String msg, int code) {
                ChatDetailActivity.this.hideLoading();
                ChatDetailActivity.this.showError(code);
            }
        });
    }

    /**
     * Open statuses show "ask again" on the left and "close" on the right. Closed or timed-out
     * statuses show the rating hint and buttons, or hide the bar once rated. Any other status
     * leaves the bar as it was.
     */
    private void dealBottomRl(String status) {
        if (status.equals(Constants.QA_STATUS_WAITING) ||
                status.equals(Constants.QA_STATUS_WAITING_APPEND) ||
                status.equals(Constants.QA_STATUS_PROCESSING) ||
                status.equals(Constants.QA_STATUS_PROCESSED) ||
                status.equals(Constants.QA_STATUS_PROCESSED_READ)) {
            bottomLl.setVisibility(View.VISIBLE);
            bottomHintTv.setVisibility(View.GONE);
            leftBtnRoot.setVisibility(View.VISIBLE);
            // Here -1 is the colour int 0xFFFFFFFF (opaque white), so the left button gets white
            // text on a UI-coloured fill and the right one the reverse; the rating pair below
            // swaps these roles.
            setDrawable(true, R.drawable.css_ic_ask_again, -1, GlobalData.getUiColor(), GlobalData.getUiColor(), R.string.css_chat_ask_again);
            rightBtnRoot.setVisibility(View.VISIBLE);
            setDrawable(false, R.drawable.css_ic_resolved, GlobalData.getUiColor(), -1, GlobalData.getUiColor(), R.string.css_chat_close_question);
        } else if (status.equals(Constants.QA_STATUS_CLOSED) || status.equals(Constants.QA_STATUS_CLOSED_TIMEOUT)) {
            // Once rated, a closed order offers no further actions, so the whole bar goes.
            if (detail.evaluated) {
                bottomLl.setVisibility(View.GONE);
            } else {
                leftBtnRoot.setVisibility(View.VISIBLE);
                rightBtnRoot.setVisibility(View.VISIBLE);
                bottomLl.setVisibility(View.VISIBLE);
                bottomHintTv.setVisibility(View.VISIBLE);
                bottomHintTv.setText(R.string.css_chat_rate_hint);
                bottomHintTv.setTextColor(GlobalData.getUiColor());

                setDrawable(true, R.drawable.css_ic_unsatisfied, GlobalData.getUiColor(), -1, GlobalData.getUiColor(), R.string.css_chat_unsatisfied);
                setDrawable(false, R.drawable.css_ic_satisfied, -1, GlobalData.getUiColor(), GlobalData.getUiColor(), R.string.css_chat_satisfied);
            }
        }
    }

    /**
     * isFeel is true for the satisfied (right) button and false for the unsatisfied (left) one. On
     * success the screen closes at once, and finish() returns a result only if a close or read was
     * recorded.
     */
    private void evaluate(boolean isFeel) {
        showLoading();
        BusinessRequest.evaluateWorkOrder(String.valueOf(detailId), isFeel, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        detail.status = Constants.QA_STATUS_CLOSED;
                        detail.evaluated = true;
                        dealBottomRl(detail.status);
                        ToastHelper.showShortToastCenter(getResources().getString(R.string.css_thanks_feedback));
                        finish();
                    }
                });
            }

            @Override
            public void onFail(String msg, int code) {
                ChatDetailActivity.this.hideLoading();
                ChatDetailActivity.this.showError(code);
            }
        });
    }

    /**
     * On each finger-down, hides the keyboard if the focused view is a text field and the touch
     * falls outside it; the event is still passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Both flags share one extra key, so when both are set the closed value, written second,
     * overwrites the read value. For example, an unread order that the user then closes reports
     * only ORDER_CHANGE_TO_CLOSED.
     */
    @Override
    public void finish() {
        if (hasClosed || hasReaded) {
            Intent intent = new Intent();
            if (hasReaded) {
                intent.putExtra(Constants.KEY_ORDER_CHANGE_TYPE, Constants.ORDER_CHANGE_TO_READED);
            }
            if (hasClosed) {
                intent.putExtra(Constants.KEY_ORDER_CHANGE_TYPE, Constants.ORDER_CHANGE_TO_CLOSED);
            }
            intent.putExtra(Constants.KEY_ORDER_ID, detailId);
            setResult(Constants.HISTORY_RESULT_CODE, intent);
        }
        super.finish();
    }

    // 最终反馈
    private void feedBackWithPic() {
        // Sends the uploaded picture and video names together with the text captured before the
        // gallery opened. On success it reloads the order from the server instead of appending
        // locally, so the thread shows the stored attachments.
        BusinessRequest.feedBack(ChatDetailActivity.this,
                String.valueOf(detailId),
                picNames,
                videoNames,
                new ArrayList<Picture>(),
                -1, selectedQaType,
                tempContent.equals("") ? "" : tempContent,
                new RequestCallback<String>() {
                    @Override
                    public void onFail(String msg, int code) {
                        ChatDetailActivity.this.hideLoading();
                        ChatDetailActivity.this.showError(code);
                    }

                    @Override
                    public void onSuccess(String result) {
                        ChatDetailActivity.this.hideLoading();
                        ChatDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                selectedPics.clear();
                                checkSpHelper();
                                closeAppend();
                                ChatDetailActivity.this.requestData();
                            }
                        });
                    }
                });
        // Cleared as soon as the request is issued, whatever its outcome, because its value has
        // already been passed in.
        tempContent = "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_chat_detail;
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void initExtraData() {
        // Defaults to 0 and false when the caller leaves out the extras.
        detailId = getIntent().getLongExtra(Constants.KEY_DETAIL_ID, 0L);
        isUnread = getIntent().getBooleanExtra(Constants.KEY_IS_UNREAD, false);
    }

    @Override
    public void initView() {
        super.initView();
        loadingView = findViewById(R.id.css_loading);
        chatContainerLl = findViewById(R.id.css_chat_container);
        bottomLl = findViewById(R.id.css_chat_bottom);
        bottomHintTv = findViewById(R.id.css_chat_hint);
        leftBtnRoot = findViewById(R.id.css_chat_left_btn);
        appendQuestionRl = findViewById(R.id.css_chat_append_panel);
        // The follow-up panel stays hidden until the left button opens it; it takes the configured
        // UI colour.
        appendQuestionRl.setVisibility(View.GONE);
        appendQuestionRl.setBackgroundColor(GlobalData.getUiColor());
        rightBtnRoot = findViewById(R.id.css_chat_right_btn);
        leftBtnRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatDetailActivity.this.leftClick();
            }
        });
        chatListview = findViewById(R.id.css_chat_list);
        rightBtnRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatDetailActivity.this.rightClick();
            }
        });

        leftBtnRoot.setAlertIconVisible(View.GONE);
        rightBtnRoot.setAlertIconVisible(View.GONE);
        addPicsBtn = findViewById(R.id.css_chat_add_picture);
        addPicsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves only non-empty text, so a blank field keeps any text saved on an earlier
                // gallery visit.
                if (!TextUtils.isEmpty(appendQaContent.getText().toString().trim())) {
                    tempContent = appendQaContent.getText().toString().trim();
                }
                openGallery();
            }
        });

        appendQaContent = findViewById(R.id.css_chat_append_input);
        sendAppendQaBtn = findViewById(R.id.css_chat_send);
        sendAppendQaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatDetailActivity.this.feedBackWithString();
            }
        });

        showTitleBack(true);
        // Activity-result launchers must be registered before the activity reaches STARTED, so
        // this cannot wait until openGallery; the picker allows at most 3 items.
        pickMultipleMedia = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(3), uris -> {
            if (!uris.isEmpty()) {
                ArrayList<String> pics=new ArrayList<>();
                // This local list hides the field of the same name; it is copied to the field only
                // after the upload has been started.
                ArrayList<LocalMedia> selectedPics=new ArrayList<>();
                for (Uri uri: uris) {
                    Log.d("===PhotoPicker", "Number of items selected: " + uri);
                    // Overwritten on each pass, so it ends up holding the last URI of the batch.
                    Constants.uri=uri;
                    String path = GetFilePathFromUri.uriToFileApiQ(ChatDetailActivity.this, uri);
                    pics.add(path);
                    // Each URI becomes a file path, since uploadPics takes paths, and a LocalMedia
                    // built from that path.
                    selectedPics.add(FeedBaseActivity.loadLocalMedia(path));
                }
                upload(pics);
                this.selectedPics=selectedPics;
            } else {
                Log.d("===PhotoPicker", "No media selected");
            }
        });
    }

    /**
     * Blank or whitespace-only input sends nothing. On success a local "ask" message is built from
     * the trimmed text plus the names in picNames, appended to the list, and the panel closes.
     */
    private void feedBackWithString() {
        if (TextUtils.isEmpty(appendQaContent.getText().toString().trim())) {
            return;
        }
        showLoading();
        String content = appendQaContent.getText().toString().trim();
        BusinessRequest.feedBack(ChatDetailActivity.this,
                String.valueOf(detailId),
                picNames,
                videoNames,
                new ArrayList<Picture>(),
                -1, selectedQaType,
                content,
                new RequestCallback<String>() {
                    @Override
                    public void onFail(String msg, int code) {
                        ChatDetailActivity.this.hideLoading();
                        ChatDetailActivity.this.showError(code);
                    }

                    @Override
                    public void onSuccess(String result) {
                        ChatDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                Chat chat = new Chat();
                                chat.send = "ask";
                                chat.original = content;
                                selectedPics.clear();
                                ArrayList<String> list=new ArrayList<String>();
                                for (Picture pic:picNames) {
                                    list.add(pic.getPicName());
                                }
                                chat.pics = list;
                                closeAppend();
                                appendQuestion(chat);
                                checkSpHelper();
                            }
                        });
                    }
                });
    }


    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-window rectangle. Because the comparisons are strict, edges count as outside: for a field
     * starting at x=0 with width 100, a touch at x=100 fails x < 100, so the keyboard hides.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(l);
            //l[1]代表的是y坐标，v.getHeight()是输入框的高度，
            //所以l[1]+v.getHeight()就是输入框底部的y坐标
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token 窗口token
     */
    private void hideKeyboard(IBinder token) {
        // Focus always leaves the follow-up input, whichever view held it; a null token skips only
        // the keyboard call.
        appendQaContent.clearFocus();
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Posted to the UI thread so request callbacks can call it directly; showLoading has no such
     * wrapper and is called from the UI thread.
     */
    private void hideLoading() {
        ChatDetailActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * For a closed, unrated order the left button is the unsatisfied rating; in every other case
     * it opens the follow-up panel.
     */
    private void leftClick() {
        if ((detail.status.equals(Constants.QA_STATUS_CLOSED) ||
                detail.status.equals(Constants.QA_STATUS_CLOSED_TIMEOUT)) && !detail.evaluated) {
            evaluate(false);
        } else {
            showAppenQuestView();
        }
    }

    /**
     * Limits the picker to images, so videoNames fills only if the upload response returns video
     * entries.
     */
    private void openGallery(){
        pickMultipleMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Each success replaces detail and builds a new adapter rather than refreshing the old one. It
     * sets hasReaded when the screen was opened for an unread order, then redraws the bar and
     * scrolls to the end.
     */
    private void requestData() {
        showLoading();
        BusinessRequest.getDetail(detailId, new RequestCallback<OrderDetail>() {
            @Override
            public void onFail(String msg, int code) {
                ChatDetailActivity.this.hideLoading();
                ChatDetailActivity.this.showError(code);
            }

            @Override
            public void onSuccess(OrderDetail result) {
                ChatDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        chatContainerLl.setVisibility(View.VISIBLE);
                        hideLoading();
                        detail = result;
                        selectedQaType = detail.type;
                        if (ChatDetailActivity.this.isUnread) {
                            ChatDetailActivity.this.hasReaded = true;
                        }
                        dealBottomRl(detail.status);
                        chatAdapter = new ChatAdapter(ChatDetailActivity.this, detail);
                        chatListview.setAdapter(chatAdapter);
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    /**
     * For a closed, unrated order the right button is the satisfied rating; otherwise it closes
     * the question.
     */
    private void rightClick() {
        if ((detail.status.equals(Constants.QA_STATUS_CLOSED) ||
                detail.status.equals(Constants.QA_STATUS_CLOSED_TIMEOUT)) && !detail.evaluated) {
            evaluate(true);
        } else {
            commitFinish();
        }
    }

    /**
     * 设置Drawable
     *
     * @param leftOrRirht true:left
     * @param resId 按钮图标
     * @param textColor 文字颜色
     * @param bgColor 背景颜色
     * @param strokeColor 边框颜色
     * @param stringId 文字资源id
     */
    private void setDrawable(boolean leftOrRirht, final int resId, final int textColor,
                             final int bgColor, final int strokeColor, int stringId) {
        // Sets label and icon on the chosen button, then applies its text, fill and border
        // colours.
        String text = getString(stringId);
        if (leftOrRirht) {
            this.leftBtnRoot.setText(text);
            this.leftBtnRoot.setImgVisible(View.VISIBLE);
            leftBtnRoot.changeImg(getResources().getDrawable(resId));
        } else {
            this.rightBtnRoot.setText(text);
            this.rightBtnRoot.setImgVisible(View.VISIBLE);
            rightBtnRoot.changeImg(getResources().getDrawable(resId));
        }
        CssRoundBtn btn = leftOrRirht ? leftBtnRoot : rightBtnRoot;
        btn.changeTextColor(textColor);
        btn.changeBgColor(bgColor, strokeColor);
    }

    /**
     * 显示追问输入区域，带进入动画。
     */
    private void showAppenQuestView() {
        // Marks the panel as shown; nothing here reads isShowAppenedQa or hasChecked.
        appendQuestionRl.startAnimation(AnimationUtils.loadAnimation(this, R.anim.css_slide_in_bottom));
        this.appendQuestionRl.setVisibility(View.VISIBLE);
        isShowAppenedQa = true;
        if (!hasChecked) {
            hasChecked = true;
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * With the panel open, Back hides it at once, with no animation and no keyboard handling, and
     * consumes the key so the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (appendQuestionRl.getVisibility() == View.VISIBLE) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    appendQuestionRl.setVisibility(View.GONE);
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showTitleBack(boolean back) {
        // The title back arrow closes the panel first if it is showing; otherwise it finishes,
        // which may return the read or closed result.
        View mTitleLeft = findViewById(R.id.css_title_back);
        mTitleLeft.setVisibility(back ? View.VISIBLE : View.GONE);
        mTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appendQuestionRl.isShown()) {
                    closeAppend();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Uploads the picked files. On success the returned names are added to the lists and
     * feedbackWithPic sends them, so the loading view stays up until that request ends. On failure
     * a toast shows the message mapped from the error code.
     */
    public void upload(final ArrayList<String> pics) {
        LogUtils.i("pics is " + pics.toString());
        showLoading();
        BusinessRequest.uploadPics(pics, new RequestCallback<Map<String, List<com.zaldavan.sdk.cservice.data.Picture>>>() {
            @Override
            public void onFail(String msg, final int code) {
                ChatDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastTip(ChatDetailActivity.this.getApplicationContext(), CSSErrors.getErrorMessage(code), false);
                        hideLoading();
                    }
                });
            }

            @Override
            public void onSuccess(Map<String, List<Picture>> result) {
                // Either key may be missing from the response; only the groups that are present
                // are added.
                if (result.containsKey(Constants.JSON_PICNAME)) {
                    picNames.addAll(result.get(Constants.JSON_PICNAME));
                }
                if (result.containsKey(Constants.JSON_VIDEONAME)) {
                    videoNames.addAll(result.get(Constants.JSON_VIDEONAME));
                }
                // Builds a newline-separated list of every accumulated name, for logging only.
                StringBuffer buffer = new StringBuffer();
                for (Picture pic : picNames) {
                    buffer.append(pic.getPicName() + "\n");
                }
                for (Picture pic : videoNames) {
                    buffer.append(pic.getPicName() + "\n");
                }
                LogUtils.i("uploadPics result: " + buffer.toString());
                feedBackWithPic();
            }
        });
    }
}
