/*
 * Shows one HTML system message: the message id from the launching intent is passed to
 * getSystemMsgDetail, and on success the returned title fills the title bar and the returned
 * content is loaded into the WebView. Both callback branches switch to the UI thread before
 * touching views. initData relies on initView having already found the WebView and the loading
 * view. On leaving, finish hands back a result that marks this message id as read.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.SystemMsgDetailEntity;

/**
 * 网页（HTML）类型的系统消息详情
 */
public class CssWebExplorerActivity extends AbstractBaseActivity {

    /**
     * Holds "" only until initExtraData runs; getStringExtra gives null when the intent carries no
     * id.
     */
    private String msgId = "";
    private WebView webView;
    private View loadingView;

    @Override
    public void initExtraData() {
        msgId = getIntent().getStringExtra(Constants.KEY_DETAIL_ID);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_web_explorer;
    }

    @Override
    public void initView() {
        super.initView();
        showTitleBack(true);
        webView = findViewById(R.id.css_scr_web_view);
        loadingView = findViewById(R.id.css_scr_web_loading);
    }

    @Override
    public void initData() {
        loadingView.setVisibility(View.VISIBLE);
        BusinessRequest.getSystemMsgDetail(msgId, new RequestCallback<SystemMsgDetailEntity>() {
            @Override
            public void onSuccess(final SystemMsgDetailEntity result) {
                // The callback may arrive off the main thread, and views may only be changed on
                // it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        showTitleName(true, result.title);
                        webView.loadUrl(result.content); // HTML 消息的 content 是页面地址
                    }
                });
            }

            @Override
            public void onFail(String msg, int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
                showError(code);
            }
        });
    }

    @Override
    public void finish() {
        // setResult has to come before super.finish, or the caller never gets the read flag and
        // the id.
        Intent it = new Intent();
        it.putExtra(Constants.KEY_ORDER_CHANGE_TYPE, Constants.SYSTEM_MSG_READED);
        it.putExtra(Constants.KEY_ORDER_ID, msgId);
        setResult(Constants.SYSTEMMSG_RESULT_CODE, it);
        super.finish();
    }
}
