/*
 * Shows one FAQ answer fetched by its recommend id, either as scrollable plain text or as a page
 * in a web view, and lets the user rate it as solved or unsolved. initView binds the views and
 * hides the answer, web view and bottom buttons. initData calls requestData, whose success
 * callback picks the display style and reveals the buttons. While a page loads, the web client
 * callbacks post messages to ProgressHandler, which animates the progress bar and shares
 * mDstProgressIndex with them. Rating goes through evaluate, and what happens next depends on
 * whether a question id came in the intent.
 */
package com.zaldavan.sdk.cservice.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.FaqDetail;
import com.zaldavan.sdk.cservice.utils.ToastHelper;
import com.zaldavan.sdk.cservice.view.CssQDWebView;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;
import com.qmuiteam.qmui.widget.webview.QMUIWebViewClient;

public class FaqDetailActvity extends AbstractBaseActivity {
    /**
     * Question id from the intent; getStringExtra may replace the "" default with null, and
     * TextUtils.isEmpty treats both alike, so either case takes the no-question branches in
     * evaluate.
     */
    private String quId = "";
    private String recommendId;
    private String faqName;

    private TextView answerTv;
    private CssRoundBtn solve;
    private CssRoundBtn unsolve;
    private FaqDetail detail;
    private TextView bottomHintTv;
    private RelativeLayout bottomBtnLl;

    private ProgressBar mProgressBar;
    private CssQDWebView webView;
    /**
     * Set false when a progress animation starts and true once PROGRESS_GONE has reset and hidden
     * the bar.
     */
    private boolean mIsPageFinished = false;
    private ProgressHandler mProgressHandler;
    /**
     * Passed to the QMUIWebViewClient constructor in initWebView; nothing here changes it from
     * false.
     */
    private boolean mNeedDecodeUrl = false;
    private LinearLayout loadingLl;

    /**
     * Message codes for ProgressHandler: animate towards a target, or reset and hide the bar.
     */
    private static final int PROGRESS_PROCESS = 0;
    private static final int PROGRESS_GONE = 1;

    /**
     * Created in initView on the UI thread, so its messages are handled there and may touch
     * mProgressBar. mDstProgressIndex holds the latest target percentage, which the web callbacks
     * read so they only send higher targets.
     */
    public class ProgressHandler extends Handler {
        private int mDstProgressIndex;
        private int mDuration;
        private ObjectAnimator mAnimator;

        private ProgressHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_PROCESS:
                    mIsPageFinished = false;
                    // arg1 is the target percentage and arg2 the animation length in milliseconds.
                    mDstProgressIndex = msg.arg1;
                    mDuration = msg.arg2;
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Cancelling the running animator lets the new target take over; otherwise two
                    // animators would drive the same progress property at once.
                    if ((mAnimator != null) && (mAnimator.isRunning())) {
                        mAnimator.cancel();
                    }
                    // Animates from the bar's current progress to the target, so successive
                    // targets continue smoothly rather than restarting from zero.
                    mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", mDstProgressIndex);
                    mAnimator.setDuration(mDuration);

                    mAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only a bar that ends at 100 schedules hiding; for example, the 30%
                            // animation from onPageStarted ends without hiding anything.
                            if (mProgressBar.getProgress() == 100) {
                                // The 500 ms delay keeps the full bar visible briefly before
                                // PROGRESS_GONE resets it.
                                sendEmptyMessageDelayed(PROGRESS_GONE, 500);
                            }
                        }
                    });

                    mAnimator.start();
                    break;
                case PROGRESS_GONE:
                    // Resetting the target to 0 re-arms the 30% start animation in onPageStarted
                    // for the next load.
                    mDstProgressIndex = 0;
                    mDuration = 0;
                    mProgressBar.setProgress(0);
                    mProgressBar.setVisibility(View.GONE);
                    if ((mAnimator != null) && (mAnimator.isRunning())) {
                        mAnimator.cancel();
                    }
                    // The replacement animator is never started and has no listeners, so the next
                    // isRunning check finds nothing to cancel.
                    mAnimator = ObjectAnimator.ofInt(mProgressBar, "progress", 0);
                    mAnimator.setDuration(0);
                    mAnimator.removeAllListeners();

                    mIsPageFinished = true;
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_faq_detail;
    }

    @Override
    public void initExtraData() {
        recommendId = getIntent().getStringExtra(Constants.KEY_RECOMMEND_ID);
        faqName = getIntent().getStringExtra(Constants.KEY_RECOMMEND_NAME);
        quId = getIntent().getStringExtra(Constants.KEY_QU_ID);
    }

    @Override
    public void initData() {
        requestData();
    }

    @Override
    public void initView() {
        super.initView();

        showTitleClose(true);
        // Titles of 60 or more characters get a line break after the 60th; a 75-character title
        // becomes 60 characters, a newline, then 15. At exactly 60, substring(60) is empty, which
        // leaves a trailing newline. This relies on faqName having been read from the intent
        // before initView runs.
        if (faqName.length() >= 60) {
            faqName = faqName.substring(0, 60) + "\n" + faqName.substring(60, faqName.length());
        }
        showTitleName(true, faqName);

        answerTv = findViewById(R.id.css_detail_answer);
        answerTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Stays hidden until showStyle picks the text format.
        answerTv.setVisibility(View.GONE);

        unsolve = findViewById(R.id.css_faq_detail_unsolved);
        bottomHintTv = findViewById(R.id.css_faq_detail_hint);
        bottomBtnLl = findViewById(R.id.css_faq_detail_bottom);
        // The rating buttons appear only after an answer with content arrives.
        bottomBtnLl.setVisibility(View.GONE);
        unsolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate(false);
            }
        });

        solve = findViewById(R.id.css_faq_detail_solved);
        solve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate(true);
            }
        });

        mProgressBar = findViewById(R.id.css_faq_detail_progress);
        // Built here so the Handler binds to the UI thread's looper.
        mProgressHandler = new ProgressHandler();

        loadingLl = findViewById(R.id.css_loading);
        webView = findViewById(R.id.css_faq_detail_web);
        webView.setVisibility(View.GONE);
    }

    /**
     * 发送进度条
     */
    private void sendProgressMessage(int progressState, int progressIndex,
                                     int duration) {
        // The fields match what handleMessage reads: what selects the case, arg1 is the target and
        // arg2 the duration.
        Message progressMsg = new Message();
        progressMsg.what = progressState;
        progressMsg.arg1 = progressIndex;
        progressMsg.arg2 = duration;
        mProgressHandler.sendMessage(progressMsg);
    }

    /**
     * The content string is loaded as a URL, not as inline HTML.
     */
    private void initWebView(String content) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only increases are forwarded. After the 30% start, a report of 10 is ignored,
                // while 60 animates from 30 to 60 over 100 ms.
                if (newProgress > mProgressHandler.mDstProgressIndex) {
                    sendProgressMessage(PROGRESS_PROCESS, newProgress, 100);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Custom views the page asks for are dismissed at once instead of being shown.
                callback.onCustomViewHidden();
            }
        });
        webView.setWebViewClient(new QMUIWebViewClient(mNeedDecodeUrl, true) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // When the page finishes, the bar is reset and hidden directly, whatever target it
                // had reached.
                sendProgressMessage(PROGRESS_GONE, 100, 0);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Starts the 30% animation over 500 ms only if no progress is being tracked yet,
                // so a second page start during a load does not pull the bar back.
                if (mProgressHandler.mDstProgressIndex == 0) {
                    sendProgressMessage(PROGRESS_PROCESS, 30, 500);
                }
            }

        });

        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(content);
    }

    private void requestData() {
        showLoading();
        // onFail hides the spinner and reports the code. onSuccess moves its work to the UI thread
        // with runOnUiThread because it changes views.
        BusinessRequest.getFaqDetail(this, recommendId, new RequestCallback<FaqDetail>() {
            @Override
            public void onFail(String msg, final int code) {
                hideLoading();
                showError(code);
            }

            @Override
            public void onSuccess(final FaqDetail result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (result != null) {
                            detail = result;
                            // A result with empty content shows neither an answer nor the rating
                            // buttons.
                            if (!TextUtils.isEmpty(detail.content)) {
                                showStyle(detail.format);
                                bottomBtnLl.setVisibility(View.VISIBLE);
                            } else {
                                answerTv.setVisibility(View.GONE);
                                bottomBtnLl.setVisibility(View.GONE);
                            }
                        } else {
                            // A null result is reported as a system error, and the buttons stay
                            // hidden.
                            showError(FaqDetailActvity.this.getResources().getString(R.string.css_error_system));
                        }
                    }
                });

            }
        });

    }

    private void showStyle(String format) {
        // format must be non-null. Only "text" shows the content as plain text; any other value
        // loads it in the web view.
        if (format.equals("text")) {
            answerTv.setText(detail.content);
            answerTv.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            answerTv.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            initWebView(detail.content);
        }
    }


    /**
     * Sends the rating for recommendId. On success, "solved" updates the hint and closes the
     * screen: with a question id it first hands the result back, and without one it shows a thanks
     * toast. "Unsolved" without a question id keeps the screen open in feedback mode; with one it
     * thanks the user and closes.
     */
    private void evaluate(final boolean isHelp) {
        showLoading();
        BusinessRequest.evaluateFqa(recommendId, isHelp, new RequestCallback<String>() {
            @Override
            public void onFail(String msg, final int code) {
                hideLoading();
                showError(code);
            }

            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (isHelp) {

                            bottomHintTv.setText(R.string.css_thanks_feedback);
                            bottomBtnLl.setVisibility(View.GONE);
                            if (TextUtils.isEmpty(quId)) {
                                ToastHelper.showShortToastCenter(getResources().getString(R.string.css_thanks_feedback));
                            } else {
                                // Runs before finish so the result is set while the activity is
                                // still alive.
                                backToSubmitSuccess(isHelp);
                            }
                            FaqDetailActvity.this.finish();
                        } else {
                            if (TextUtils.isEmpty(quId)) {
                                bottomHintTv.setText(R.string.css_faq_unsolved_hint);
                                bottomBtnLl.setVisibility(View.VISIBLE);
                                solve.setVisibility(View.GONE);
                                // Hides the solved button and turns the unsolved button into a
                                // submit-question entry.
                                showFeedback();
                            } else {
                                ToastHelper.showShortToastCenter(getResources().getString(R.string.css_thanks_feedback));
                                FaqDetailActvity.this.finish();
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Only sets this activity's result; the intent is not started here. It carries isHelp back to
     * the activity that started this one for a result.
     */
    private void backToSubmitSuccess(boolean isHelp) {
        Intent intent = new Intent(this, SubmitSuccessActivity.class);
        intent.putExtra(Constants.KEY_DETIAL_EVALUATE_RESULT, isHelp);
        setResult(Constants.REQUESTCODE_SUBMITSUCCESS_FQADETAIL, intent);
    }

    private void showFeedback() {
        unsolve.setText(getResources().getString(R.string.css_faq_submit_question));
        unsolve.changeTextColor(Color.WHITE);
        unsolve.setAlertIconVisible(View.GONE);
        unsolve.setImgVisible(View.GONE);
        // Replaces the earlier listener, so the next tap opens the feedback screen and closes this
        // one instead of sending another rating.
        unsolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaqDetailActvity.this, FeedBackActivity.class);
                startActivity(intent);
                FaqDetailActvity.this.finish();
            }
        });
    }

    private void showLoading() {
        // Posted to the UI thread so the network callbacks can call it too; the isShown check
        // skips setting a visibility that is already in place.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingLl.isShown()) {
                    loadingLl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingLl.isShown()) {
                    loadingLl.setVisibility(View.GONE);
                }
            }
        });
    }

}
