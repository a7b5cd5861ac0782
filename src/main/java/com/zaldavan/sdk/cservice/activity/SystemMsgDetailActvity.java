/*
 * Shows the detail of one system message. The message id and title come from the launching intent
 * and feed the top bar and a detail request. While the request runs, a loading dialog is shown. On
 * success the reply's content and start time fill the page. When the screen closes, it returns a
 * "read" result carrying the same id to the activity that started it.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.SystemMsgDetailEntity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class SystemMsgDetailActvity extends AbstractBaseActivity {

	QMUITopBarLayout mTopBarLayout;
	private String msgTitle = "";
	private SystemMsgDetailEntity detail;
	private TextView answerTv, timeTv;
	private QMUITipDialog tipDialog;
	/**
	 * Message id from the launching intent; it is sent with the detail request and echoed back in
	 * the result built by finish.
	 */
	private String msgId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initTopbar() {
		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		mTopBarLayout.addLeftImageButton(R.drawable.css_ic_back, R.drawable.css_ic_back).setOnClickListener(back);
		mTopBarLayout.addLeftTextButton(R.string.css_back, R.string.css_back).setOnClickListener(back);
		// The title shown is whatever initView left in msgTitle, so the extras must already have
		// been read by this point.
		updateTitle(msgTitle);
	}

	/**
	 * A null or empty title leaves the bar's current title untouched rather than blanking it.
	 */
	private void updateTitle(String title) {
		if(title != null && !title.equals("")) {
			mTopBarLayout.setTitle(title);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.css_activity_system_msg_detail;
	}

	@Override
	public void initData() {
		requestData();
	}

	private void requestData() {
		showLoading();
		// The loading dialog opened here is closed by both the success and the failure branch.
		BusinessRequest.getSystemMsgDetail(msgId, new RequestCallback<SystemMsgDetailEntity>() {
			@Override
			public void onSuccess(SystemMsgDetailEntity result) {
				// View updates are posted to the UI thread, so the callback does not have to
				// arrive on it.
				runOnUiThread(new Runnable() {
					public void run() {
						hideLoading();
						detail = result;
						// With empty content the answer and the time are both hidden, so the time
						// never appears on its own.
						if(!TextUtils.isEmpty(detail.content)) {
							answerTv.setText(detail.content);
							answerTv.setVisibility(View.VISIBLE);
							timeTv.setText(detail.startTime);
						}else {
							timeTv.setVisibility(View.GONE);
							answerTv.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onFail(final String msg, int code) {
				hideLoading();
				showError(code);
			}
		});
	}

	@Override
	public void initView() {

		mTopBarLayout = findViewById(R.id.css_msg_detail_topbar);
		// Long titles are split after 60 characters; a 75-character title becomes 60 characters, a
		// newline, then the remaining 15. A title of exactly 60 gets a trailing newline, because
		// the second substring is empty.
		if(msgTitle.length()>=60) {
			msgTitle = msgTitle.substring(0,60) + "\n" + msgTitle.substring(60,msgTitle.length());
		}
		answerTv = findViewById(R.id.css_detail_answer);
		timeTv = findViewById(R.id.css_msg_detail_time);
		initTopbar();
	}

	@Override
	public void initExtraData() {
		Intent intent = getIntent();
		msgId = intent.getStringExtra(Constants.KEY_DETAIL_ID);
		msgTitle = intent.getStringExtra(Constants.KEY_DETAIL_NAME);
	}

	/**
	 * Each call builds a new dialog and overwrites tipDialog, so hideLoading only dismisses the
	 * most recent one.
	 */
	private void showLoading(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				QMUITipDialog.Builder builder = new QMUITipDialog.Builder(SystemMsgDetailActvity.this);
				builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
				builder.setTipWord(getResources().getString(R.string.css_loading_tip));
				tipDialog = builder.create(true);
				tipDialog.show();
			}
		});
	}

	/**
	 * 隐藏加载提示
	 */
	private void hideLoading(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Relies on showLoading having set tipDialog first.
				tipDialog.dismiss();
			}
		});
	}

	@Override
	public void finish() {
		// Every close path goes through here, including both back buttons in the top bar, so the
		// caller always receives the read marker and the id under SYSTEMMSG_RESULT_CODE.
		Intent it = new Intent();
		it.putExtra(Constants.KEY_ORDER_CHANGE_TYPE, Constants.SYSTEM_MSG_READED);
		it.putExtra(Constants.KEY_ORDER_ID, msgId);
		setResult(Constants.SYSTEMMSG_RESULT_CODE, it);
		super.finish();
	}
}
