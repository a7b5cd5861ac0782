/*
 * Shows the user's history records in a list, split into open and closed tabs, and opens a
 * record's detail screen when a row is tapped. Each tab's position is passed to
 * BusinessRequest.getHistoryList as the status type, and the result replaces historyList and feeds
 * the single HistoryGridViewAdapter. While a request is running, a loading panel is shown and Back
 * is swallowed. When the detail screen returns an order id and change type, the matching item's
 * status is updated in place without a new request. initView must have found loadingRl and
 * recordListView before requestData runs, because both are used without null checks.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.HistoryGridViewAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.HistoryItem;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class HistoryActivity extends AbstractBaseActivity implements TabLayout.BaseOnTabSelectedListener{
	/**
	 * Set when a request starts and cleared on the UI thread when it ends; onKeyDown reads it to
	 * block Back.
	 */
	private boolean mLoading;
	private AbsListView recordListView;
	private LinearLayout loadingRl;
	private HistoryGridViewAdapter adapter;

	/**
	 * The list last given to the adapter; row positions from the list view index into it.
	 */
	private ArrayList<HistoryItem> historyList;
	
	
	/**
	 * Touches the view directly, so callers must already be on the UI thread, as initData and
	 * onTabSelected are.
	 */
	private void showLoading() {
		mLoading = true;
		loadingRl.setVisibility(View.VISIBLE);
	}
	
	private void hideLoading() {
		// Posted to the UI thread because it is also called from the request callbacks, whose
		// thread is not assumed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoading = false;
				loadingRl.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * statusType is the tab position: 0 for the open tab and 1 for the closed tab.
	 */
	private void requestData(int statusType) {
		showLoading();
		
		BusinessRequest.getHistoryList(statusType, new RequestCallback<ArrayList<HistoryItem>>() {
			@Override
			public void onFail(String msg, final int errId) {
				hideLoading();
				showError(errId);
			}

			@Override
			public void onSuccess(final ArrayList<HistoryItem> result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading();
						
						// An empty or null result only adds a toast; it still replaces historyList
						// below, so the previous tab's rows are not kept.
						if(result == null || result.isEmpty()) {
							ToastUtil.showToastTip(HistoryActivity.this.getApplicationContext(), R.string.css_no_records, false);
						}
						HistoryActivity.this.historyList = result;
						
						// The adapter and click listener are created on the first successful load
						// only; later loads reuse them.
						if(HistoryActivity.this.adapter == null) {
							HistoryActivity.this.adapter = new HistoryGridViewAdapter(HistoryActivity.this, HistoryActivity.this.historyList);
							recordListView.setAdapter(adapter);
							// 每一项的监听器
							recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									goHistoryDetail(position);
								}
							});
						} else {
							// Later loads hand the new list to the existing adapter and redraw it.
							adapter.setDataList(historyList);
							adapter.notifyDataSetChanged();
						}						
					}
				});
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.css_activity_list;
	}

	@Override
	public void initData() {
		// Starts on status 0, matching the first tab.
		requestData(0);
	}

	@Override
	public void initExtraData() {
	}

	@Override
	public void initView() {
		super.initView();
		showTitleClose(true);
		
		ArrayList<String> tabTitles = new ArrayList<>();
		tabTitles.add(getResources().getString(R.string.css_history_tab_open));
		tabTitles.add(getResources().getString(R.string.css_history_tab_closed));
		// Passes this activity as the tab listener, so onTabSelected drives the reloads.
		showTitleTab(true, tabTitles, this);
		
		recordListView = findViewById(R.id.css_record_list);
		loadingRl = findViewById(R.id.css_loading);
	}
	
	private void goHistoryDetail(int position) {
		// position comes from the list view, so it indexes the same list the adapter was given.
		HistoryItem historyItem = historyList.get(position);
		if(historyItem != null) {
			//开启详情页
			Intent intent = new Intent(HistoryActivity.this, ChatDetailActivity.class);
			intent.putExtra(Constants.KEY_DETAIL_ID, historyItem.id);
			// The unread flag is true only when the item's status equals QA_STATUS_PROCESSED.
			intent.putExtra(Constants.KEY_IS_UNREAD, historyItem.status.equals(Constants.QA_STATUS_PROCESSED));
			startActivityForResult(intent, Constants.HISTORY_RESULT_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; only the result code must equal HISTORY_RESULT_CODE.
		if(resultCode == Constants.HISTORY_RESULT_CODE) {
			if(data != null) {
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					long orderId = bundle.getLong(Constants.KEY_ORDER_ID);
					int orderChangeType = bundle.getInt(Constants.KEY_ORDER_CHANGE_TYPE);
					
					if(historyList != null && !historyList.isEmpty()) {
						for (HistoryItem historyItem : historyList) {
							// Only the first item whose id matches is updated; the break then ends
							// the search.
							if(historyItem.id == orderId) {
								if(orderChangeType == Constants.ORDER_CHANGE_TO_READED) {
									historyItem.status = Constants.QA_STATUS_PROCESSED_READ;
								} else if(orderChangeType == Constants.ORDER_CHANGE_TO_CLOSED) {
									historyItem.status = Constants.QA_STATUS_CLOSED;
								}
								
								adapter.setDataList(historyList);
								adapter.notifyDataSetChanged();
								
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back while a request is running, so the screen stays open until
		// hideLoading runs.
		if(mLoading && keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		// Each new tab selection starts a fresh request for that tab's status; reselecting the
		// current tab does nothing.
		requestData(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}
}
