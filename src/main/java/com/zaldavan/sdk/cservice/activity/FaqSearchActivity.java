/*
 * Runs a free-text FAQ search and lists the matching items, opening a tapped item in
 * FaqDetailActvity. initView picks the list view by which id the layout contains and wires the
 * clear, confirm and item-click handlers. Confirm calls requestData, whose success callback stores
 * faqList and fills the list; goToFaqDetail later reads faqList by the tapped position. mLoading
 * is set around each request and blocks the back key while a search is in flight.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.SimpleTextGridViewAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.FaqItem;

import java.util.List;

public class FaqSearchActivity extends AbstractBaseActivity {
    private EditText etSearch;
    private TextView cancelSearch;
    private TextView confirmSearch;

    private AbsListView contentList;

    private SimpleTextGridViewAdapter gridViewAdapter;
    private List<FaqItem> faqList;

    /**
     * True from showLoading until the next hideLoading; onKeyDown reads it to swallow the back
     * key.
     */
    private boolean mLoading;

    private LinearLayout loadingRoot;
    private TextView nodataView;

    /**
     * True when the layout has css_faq_list, false when it falls back to css_search_list.
     */
    private Boolean mIsLand;

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_faq_search;
    }

    @Override
    public void initView() {
        super.initView();

        showTitleBack(true);
        showTitleLargeSearch(true);

        contentList = findViewById(R.id.css_faq_list);
        // A layout that lacks css_faq_list must have css_search_list, because the listener setup
        // below dereferences contentList.
        if (contentList != null) {
            mIsLand = true;
        } else {
            mIsLand = false;
            contentList = findViewById(R.id.css_search_list);
        }

        loadingRoot = findViewById(R.id.css_loading);
        etSearch = findViewById(R.id.css_title_search_input);
        cancelSearch = findViewById(R.id.css_title_search_clear);
        confirmSearch = findViewById(R.id.css_title_search_confirm);
        nodataView = findViewById(R.id.css_search_no_data);
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });

        confirmSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as typed, even when it is empty.
                requestData(etSearch.getText().toString().trim());
            }
        });

        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goToFaqDetail(position);
            }
        });

    }

    @Override
    public void initExtraData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed during a search; every other key takes the default path.
        if (mLoading) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToFaqDetail(int position) {
        Intent intent = new Intent(this, FaqDetailActvity.class);
        // position indexes faqList, which is the same list handed to the adapter, so list rows and
        // items line up.
        intent.putExtra(Constants.KEY_RECOMMEND_ID, faqList.get(position).id);
        intent.putExtra(Constants.KEY_RECOMMEND_NAME, faqList.get(position).title);
        startActivity(intent);
    }

    private void requestData(final String content) {
        showLoading();
        hideEmptyView();
        BusinessRequest.getFaqMatchList(content, new RequestCallback<List<FaqItem>>() {
            @Override
            public void onFail(String msg, int code) {
                showEmptyView();
                hideLoading();
                showError(code);
            }

            @Override
            public void onSuccess(final List<FaqItem> result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        faqList = result;
                        // An empty result hides the list and shows the no-data view.
                        if (result.isEmpty()) {
                            showEmptyView();
                            contentList.setVisibility(View.GONE);
                        } else {
                            contentList.setVisibility(View.VISIBLE);
                            // Each successful search builds a new adapter, replacing the previous
                            // results.
                            gridViewAdapter = new SimpleTextGridViewAdapter(FaqSearchActivity.this, faqList);
                            contentList.setAdapter(gridViewAdapter);
                        }
                    }
                });

            }
        });
    }


    private void showLoading() {
        mLoading = true;
        loadingRoot.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        // The guard makes repeated calls no-ops once loading has already been hidden.
        if (!mLoading) {
            return;
        }
        mLoading = false;
        loadingRoot.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        // Posted to the UI thread because the fail callback may call it from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nodataView.isShown()) {
                    nodataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nodataView.isShown()) {
                    nodataView.setVisibility(View.GONE);
                }
            }
        });
    }


}
