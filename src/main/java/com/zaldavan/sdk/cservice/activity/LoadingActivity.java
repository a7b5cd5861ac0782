/*
 * Waits up to two seconds for a new-reply check and then opens FaqActivity, passing an act_from
 * extra that depends on the result and on the incoming extras. The timeout task and the reply
 * callback race. goToFaqActivity is synchronized and returns early once mCSSExistNewReplyCallback
 * is null, so whichever arrives first opens FaqActivity. releaseHandler clears that field and the
 * pending timeout, both after navigating and in onDestroy.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.listener.CSSExistNewReplyCallback;

public class LoadingActivity extends AppCompatActivity {
	private Handler mHandler = new Handler();
	private final long timeOutLimit = 2000L;
	/**
	 * Doubles as the "still waiting" flag; volatile so a clear made on one thread is seen by the
	 * other.
	 */
	private volatile CSSExistNewReplyCallback mCSSExistNewReplyCallback;
	private Bundle mExtInfo;

	private Runnable timeOutTask ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.css_activity_loading);
		if(getIntent()!=null){
			mExtInfo=getIntent().getExtras();
		}
		timeOutTask = new Runnable() {
			@Override
			public void run() {
				goToFaqActivity(false);
			}
		};

		// If no reply arrives within 2000 ms, FaqActivity opens as if there were no new reply.
		mHandler.postDelayed(timeOutTask,timeOutLimit);

		mCSSExistNewReplyCallback=new CSSExistNewReplyCallback() {
			@Override
			public void hasNewReplySuccess(boolean hasNewReply) {
				goToFaqActivity(hasNewReply);
			}

			@Override
			public void hasNewReplyFail(String msg) {
				goToFaqActivity(false);
			}
		};
		BusinessRequest.getExistNewReplyInner(mCSSExistNewReplyCallback);

	}

	private synchronized void goToFaqActivity(boolean hasNewReply){
		if(mCSSExistNewReplyCallback==null){//已跳转或已退出：超时与回复只处理先到的一个
			return;
		}
		Intent intent=new Intent(this, FaqActivity.class);
		// With no extras at all, FaqActivity gets no act_from extra.
		if(mExtInfo!=null){
			if(mExtInfo.containsKey("type")){
				if(hasNewReply){
					intent.putExtra("act_from","act_from_hasreply");
				}else{
					// For example, type FAQLIST with no new reply gives act_from_none; any other
					// type gives act_from_noreply; a new reply gives act_from_hasreply whatever
					// the type.
					if(mExtInfo.getString("type").equals("FAQLIST")){
						intent.putExtra("act_from","act_from_none");
					}else{
						intent.putExtra("act_from","act_from_noreply");
					}
				}

			}else {
				// Without a type key, all incoming extras are forwarded and act_from reflects the
				// reply flag.
				intent.putExtras(mExtInfo);
				intent.putExtra("act_from",hasNewReply?"act_from_hasreply":"act_from_noreply");
			}


		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Clearing the field here makes a late timeout or reply return early instead of opening a
		// second FaqActivity.
		releaseHandler();
		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseHandler();
	}

	private void releaseHandler(){
		mCSSExistNewReplyCallback=null;
		mHandler.removeCallbacks(timeOutTask);
		mHandler.removeCallbacksAndMessages(null);
	}
}
