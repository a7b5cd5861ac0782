/*
 * Collects a feedback message, an issue type and uploaded pictures, and submits them to the
 * server. Creation runs in stages. The base class's onCreate sets the layout and picture grid.
 * addFeedBackInfo then reads optional launch extras, and initData fetches the issue types; when
 * that fetch succeeds, it builds the type grid and title bar on the UI thread. Tapping submit
 * calls feedBack, which picks the plain or the custom request depending on whether any launch
 * extra was supplied. Picture names held by the base class feed the request, and deleting a
 * thumbnail moves its name into the cancel list.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.CssTextGridViewAdapter;
import com.zaldavan.sdk.cservice.adapter.GridImageAdapter;
import com.zaldavan.sdk.cservice.adapter.RecommendQaAapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.FaqItem;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own listener for three adapters: grid taps choose the issue type,
 * recommended-question taps open a detail screen, and thumbnail deletions update the picture name
 * lists.
 */
public class FeedBackActivity extends FeedBaseActivity implements RecommendQaAapter.RecommendQAItemClickListener, CssTextGridViewAdapter.GridViewItemClickListener, GridImageAdapter.picDeleteListener {

    private CssTextGridViewAdapter mGridAdapter;
    private GridView mGridView;
    private CssRoundBtn feedbackBtn;
    private LinearLayout rootLl;
    /**
     * Issue type id sent with the submission. It stays "0" until initData replaces it with the
     * first fetched type, and it must be a decimal integer string because feedBack passes it
     * through Integer.parseInt.
     */
    private String selectedQaType = "0";
    private LinearLayout subLoadingView;
    public boolean mSubLoading;
    private RelativeLayout titleTvRoot;
    private boolean hasDenyWriteSD = true;

    private RecommendQaAapter recommendQaAapter;
    /**
     * Read from shared preferences in initView, defaulting to true when no value is stored.
     */
    private boolean hasShow;
    private List<FaqItem> faqList;
    /**
     * Issue types from the server, in the order the type grid shows them; onGridItemClick indexes
     * into this list by grid position.
     */
    private List<FaqTypeItem> typeItems;
    private RelativeLayout contentRoot;

    /**
     * The three launch extras start empty. If the intent lacks a key, Bundle.getString returns
     * null, which TextUtils.isEmpty in feedBack also treats as empty.
     */
    private String mGameAccountId = "";
    private String mScene = "";
    private String mCustomParams = "";

    /**
     * Copies the optional account, scene and custom-parameter extras from the launch intent; with
     * no intent or no extras, the empty defaults stay.
     */
    private void addFeedBackInfo() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mGameAccountId = bundle.getString(Constants.FeedBack_GameAccountId);
            mScene = bundle.getString(Constants.FeedBack_Scene);
            mCustomParams = bundle.getString(Constants.FeedBack_CustomParams);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_feedback;
    }

    /**
     * Submits the trimmed text with the selected type. When all three launch extras are empty it
     * uses the plain request, which also sends uploaded video names. Otherwise the custom request
     * carries the extras but no video names. Both requests send picNames and cancelPics.
     */
    private void feedBack() {
        // if content is empty return
        if (isContentEmpty()) return;

        // prevent re-click
        if (mLoading) return;
        // Sets mLoading, so a second tap while the request runs returns at the check above;
        // showLoading touches views, so it relies on running from the click on the UI thread.
        showLoading();

        if (TextUtils.isEmpty(mGameAccountId) && TextUtils.isEmpty(mScene) && TextUtils.isEmpty(mCustomParams)) {
            // The type id is sent both as an int (for example "3" becomes 3) and as the original
            // string.
            BusinessRequest.feedBack(this, "", picNames, videoNames, cancelPics, Integer.parseInt(selectedQaType),
                    selectedQaType, etFeedbackContent.getText().toString().trim(), new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // Result handling touches views and starts an activity, so it is
                            // posted to the UI thread.
                            FeedBackActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    try {
                                        JSONObject jo = new JSONObject(result);
                                        String message = jo.optString("message");
                                        // Only a JSON body whose message field is exactly
                                        // "SUCCESS" counts. optString yields "" for a missing
                                        // field, so that case also reports error code 0.
                                        if (!message.equals("SUCCESS")) {
                                            showError(0);
                                            return;
                                        }
                                        // On success the raw response is forwarded to the success
                                        // screen, the text and name lists are cleared, and this
                                        // screen closes.
                                        Intent intent = new Intent(FeedBackActivity.this, SubmitSuccessActivity.class);
                                        intent.putExtra("result", result);
                                        startActivity(intent);
                                        clearData();
                                        finish();
                                    } catch (Exception e) {
                                        // A body that is not valid JSON lands here and shows the
                                        // parser's message.
                                        showError(e.getMessage());
                                    }

                                }
                            });
                        }

                        @Override
                        public void onFail(String error, int code) {
                            // hideLoading posts its own view work to the UI thread, so it can be
                            // called from this callback directly.
                            hideLoading();
                            showError(code);
                        }
                    });
        } else {
            // The custom branch passes the three launch extras; its result handling matches the
            // plain branch.
            BusinessRequest.feedBackCustom(this, Integer.parseInt(selectedQaType),
                    selectedQaType, mGameAccountId, mScene, mCustomParams,
                    etFeedbackContent.getText().toString().trim(), picNames, cancelPics,
                    new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    try {
                                        JSONObject jo = new JSONObject(result);
                                        String message = jo.optString("message");
                                        if (!message.equals("SUCCESS")) {
                                            showError(0);
                                            return;
                                        }
                                        Intent intent = new Intent(FeedBackActivity.this, SubmitSuccessActivity.class);
                                        intent.putExtra("result", result);
                                        startActivity(intent);
                                        clearData();
                                        finish();
                                    } catch (Exception e) {
                                        showError(e.getMessage());
                                    }

                                }
                            });
                        }

                        @Override
                        public void onFail(String error, int code) {
                            hideLoading();
                            showError(code);
                        }
                    });
        }

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    private void hideTitleBack() {
        findViewById(R.id.css_title_back).setVisibility(View.GONE);
    }

    /**
     * Fetches the submittable issue types. On a non-empty list it selects the first type and
     * builds the screen; an empty or null list shows the system error string instead. It runs from
     * onCreate after the base class has created the picture adapter that initView needs.
     */
    private void initData() {
        showLoading();
        // request submit data from server
        BusinessRequest.getSubmitFaqTypeList(new RequestCallback<List<FaqTypeItem>>() {
            @Override
            public void onSuccess(List<FaqTypeItem> result) {
                hideLoading();
                typeItems = result;
                if (typeItems == null || typeItems.size() <= 0) {
                    showError(getResources().getString(R.string.css_error_system));
                } else {
                    // Preselects the first type, so a submit without any grid tap sends a real
                    // type id rather than the "0" default.
                    selectedQaType = result.get(0).getId();
                    // initView touches views, so it is posted to the UI thread.
                    FeedBackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                }
            }

            @Override
            public void onFail(String error, int code) {
                hideLoading();
                showError(error);
            }
        });
    }

    /**
     * Builds the type grid, title bar and submit button once the types are known. This is separate
     * from the base class's private initView, which already ran in its onCreate and found the
     * shared views.
     */
    private void initView() {
        mGridView = findViewById(R.id.css_feedback_types);
        feedbackBtn = findViewById(R.id.css_submit_btn);

        mGridAdapter = new CssTextGridViewAdapter(this, 0,
                typeItems, this);
        mGridView.setAdapter(mGridAdapter);

        // general setting
        hideTitleBack();
        showTitleName(R.string.css_feedback_title);
        showTitleClose();
        subLoadingView = findViewById(R.id.css_feedback_sub_loading);
        rootLl = findViewById(R.id.css_feedback_root);
        // Both button colors come from the global UI color.
        feedbackBtn.changeBgColor(GlobalData.getUiColor(), GlobalData.getUiColor());
        feedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBack();
            }
        });

        // qa list
        recommendQaAapter = new RecommendQaAapter(this, this);
        checkSpHelper();
        hasShow = spHelper.getBooleanWithDefault(Constants.RECOMMENDED_QA_SHOW, true);
        // The base onCreate created mSelectedPicsAdapter before initData ran, so it exists here;
        // from now on, thumbnail deletions reach deleted().
        mSelectedPicsAdapter.setPicDeleteListener(this);

        contentRoot = findViewById(R.id.css_feedback_content_root);
        contentRoot.setBackgroundColor(GlobalData.getUiAlphaColor());
    }

    /**
     * Makes the title container visible and sets its text from the given string resource.
     */
    private void showTitleName(int resId) {
        titleTvRoot = findViewById(R.id.css_title_name_layout);
        titleTvRoot.setVisibility(View.VISIBLE);

        TextView title = findViewById(R.id.css_title_name);
        title.setText(getResources().getString(resId));
    }

    /**
     * The close button finishes the screen; hideTitleBack hides the back arrow instead.
     */
    private void showTitleClose() {
        View close = findViewById(R.id.css_title_close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On Android 8.0 and later, autofill is turned off for the whole window, including the
        // feedback text field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        // super.onCreate must run first: it sets the layout, finds the shared views and creates
        // the picture adapter that the later initView relies on.
        super.onCreate(savedInstanceState);

        addFeedBackInfo();

        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (GlobalData.getIsSensorLand()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        this.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
    }

    @Override
    public void onGridItemClick(int id) {
        selectedQaType = typeItems.get(id).getId();
    }

    @Override
    public void onItemClick(int position, FaqItem faqItem) {
        Intent intent = new Intent(this, FaqDetailActvity.class);
        intent.putExtra(Constants.KEY_RECOMMEND_ID, faqItem.id);
        startActivity(intent);
    }

    /**
     * Shows the storage-permission tip as a long snackbar and records that it was shown by
     * clearing hasDenyWriteSD.
     */
    private void showGuideView() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                getResources().getString(R.string.css_storage_permission_tip),
                Snackbar.LENGTH_LONG);
        hasDenyWriteSD = false;

        snackbar.show();
    }

    private void showGuideViewWithOpenBtn() {
        findViewById(android.R.id.content);
    }

    @Override
    public void deleted(int postion) {
        cancelPics.add(picNames.get(postion));
        if (picNames.contains(picNames.get(postion))) {
            picNames.remove(picNames.get(postion));
        }
    }

    public void showSubLoading() {
        mSubLoading = true;
    }

    public void hideSubLoading() {
        mSubLoading = false;
    }
}
