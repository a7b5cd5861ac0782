/*
 * Shows the result of a submitted feedback together with the FAQs matched to it, four per page.
 * initExtraData parses the "result" extra into faqs and feedbackId, initView finds and tints the
 * views, and initData shows the first page. Tapping an FAQ opens its detail screen; if that screen
 * reports an evaluation, commitFinish sends feedbackId to the server and closes with a thanks
 * toast. The refresh button spins its icon and shows the next page, wrapping back to the first.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.SimpleTextGridViewAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.FaqItem;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.cservice.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitSuccessActivity extends AbstractBaseActivity implements AdapterView.OnItemClickListener,
    View.OnClickListener {

  private LinearLayout loadingView;
  private TextView submitResult;
  private LinearLayout faqRoot;
  /**
   * Filled by initExtraData and paged by getFaqList.
   */
  List<FaqItem> faqs = new ArrayList<FaqItem>();
  private AbsListView relativeFaqsView;
  private SimpleTextGridViewAdapter gridViewAdapter;
  private LinearLayout refreshRoot;
  private TextView refreshText;
  /**
   * The page on screen; grid click positions index into it.
   */
  private List<FaqItem> subList;
  private String feedbackResult;
  private String feedbackId = "";
  /**
   * 1-based number of the next page getFaqList returns.
   */
  private int freashNum = 1;

  /* 获取下一组（每组最多4个）FAQ，到末尾后从头开始 */
  public List getFaqList() {
    List<FaqItem> list = null;
    // Trace with 10 FAQs: page 1 is items 0–4 and freashNum becomes 2; page 2 is items 4–8 and it
    // becomes 3; then 10 < 12 and 8 != 10, so the last branch returns items 8–10 and resets to 1.
    if (faqs.size() >= this.freashNum * 4) {
      list = faqs.subList((this.freashNum - 1) * 4, this.freashNum * 4);
      this.freashNum++;
    } else if ((this.freashNum - 1) * 4 == faqs.size()) {
      this.freashNum = 1;
      return getFaqList();
    } else {
      list = faqs.subList((this.freashNum - 1) * 4, faqs.size());
      this.freashNum = 1;
    }
    return list;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void initData() {
    // With no parsed FAQs the whole section is hidden.
    if (faqs != null && faqs.size() > 0) {
      faqRoot.setVisibility(View.VISIBLE);
      subList = getFaqList();
      if (subList != null && subList.size() > 0) {
        // The refresh control appears only when there is more than one page, that is, more than
        // four FAQs.
        if (faqs.size() > 4) {
          refreshRoot.setVisibility(View.VISIBLE);
        }
        gridViewAdapter = new SimpleTextGridViewAdapter(this, subList);
        relativeFaqsView.setAdapter(gridViewAdapter);
      }
    } else {
      faqRoot.setVisibility(View.GONE);
    }
  }

  @Override public void initExtraData() {
    faqs.clear();

    // Expects a JSON object whose "data" holds a "matchFaqs" array and an "id". A parse failure is
    // only logged and keeps any FAQs added before it.
    feedbackResult = this.getIntent().getStringExtra("result");
    try {
      JSONObject json = new JSONObject(feedbackResult);
      if (json.has("data")) {
        JSONObject faqInfo = json.getJSONObject("data");
        JSONArray faqList = faqInfo.getJSONArray("matchFaqs");
        this.feedbackId = faqInfo.optString("id");
        for (int i = 0; i < faqList.length(); i++) {
          JSONObject jsonFaq = faqList.getJSONObject(i);
          FaqItem faqItem = new FaqItem();
          faqItem.parseJsonString(jsonFaq);
          faqs.add(faqItem);
        }
      } else {
        LogUtils.i("error in json");
      }
    } catch (Exception e) {
      LogUtils.i("error in json " + e.getMessage());
    }
  }

  @Override public void initView() {
    super.initView();
    this.showTitleClose(true);
    relativeFaqsView = findViewById(R.id.css_faq_list);
    loadingView = findViewById(R.id.css_loading);
    relativeFaqsView.setOnItemClickListener(this);
    refreshRoot = findViewById(R.id.css_submit_refresh);
    // Kept invisible until initData finds more than one page.
    refreshRoot.setVisibility(View.INVISIBLE);
    refreshRoot.setOnClickListener(this);
    faqRoot = findViewById(R.id.css_submit_faq_root);

    //动态着色部分
    submitResult = findViewById(R.id.css_submit_result);
    submitResult.setTextColor(GlobalData.getUiColor());
    refreshText = findViewById(R.id.css_submit_refresh_text);
    refreshText.setTextColor(GlobalData.getUiColor());
  }

  private void goToDetailWithResult(int position) {
    Intent intent = new Intent(SubmitSuccessActivity.this, FaqDetailActvity.class);
    // The clicked position indexes the current page, subList, not the full faqs list.
    intent.putExtra(Constants.KEY_RECOMMEND_ID, subList.get(position).id);
    intent.putExtra(Constants.KEY_RECOMMEND_NAME, subList.get(position).title);
    intent.putExtra(Constants.KEY_QU_ID, this.feedbackId);
    startActivityForResult(intent, Constants.REQUESTCODE_SUBMITSUCCESS_FQADETAIL);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Switches on resultCode, so the evaluation flag is read only when the detail screen returns
    // this constant as its result code. Any other result code is logged as a warning.
    switch (resultCode) {
        case Constants.REQUESTCODE_SUBMITSUCCESS_FQADETAIL:
          boolean isEvaluate =
              data.getBooleanExtra(Constants.KEY_DETIAL_EVALUATE_RESULT, false);
          if (isEvaluate) {
            commitFinish();
          }
          break;

        default:
          LogUtils.w("Unexpected value: " + resultCode,
              new IllegalStateException("Unexpected value: " + resultCode));
    }
  }

  private void commitFinish() {
    showLoading();
    BusinessRequest.fqaFinish(this.feedbackId, new RequestCallback<String>() {
      @Override public void onSuccess(String result) {
        // Success work is posted with runOnUiThread, so it touches the views on the main thread
        // whatever thread the callback arrives on.
        SubmitSuccessActivity.this.runOnUiThread(new Runnable() {
          @Override public void run() {
            hideLoading();
            finish();
            ToastHelper.showShortToastCenter(
                SubmitSuccessActivity.this.getResources().getString(R.string.css_thanks_feedback));
          }
        });
      }

      @Override public void onFail(String errorMsg, int code) {
        // On failure the loading view is hidden and an error is shown, and the screen stays open.
        hideLoading();
        showError(code);
      }
    });
  }

  private void showLoading() {
    if (!loadingView.isShown()) {
      loadingView.setVisibility(View.VISIBLE);
    }
  }

  private void hideLoading() {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (loadingView.isShown()) {
          loadingView.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.css_activity_submit_success;
  }

  @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    goToDetailWithResult(position);
  }

  @Override public void onClick(View view) {
    if (view.getId() == R.id.css_submit_refresh) {
        ImageView refreshImg = findViewById(R.id.css_submit_refresh_icon);
        // One full turn about the icon's centre in 100 ms, run once, with the final state kept.
        RotateAnimation rotateAnimation =
            new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        refreshImg.startAnimation(rotateAnimation);
        // Moves to the next page and pushes it into the existing adapter.
        subList = getFaqList();
        gridViewAdapter.setData(subList);
        gridViewAdapter.notifyDataSetChanged();
    }
  }
}
