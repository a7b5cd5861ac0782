/*
 * Shows a customer-service FAQ screen: a row of category tabs (a TabLayout, or a vertical ListView
 * when the layout has one) over a list of questions fetched per category through BusinessRequest.
 * initView finds the views and sets mIsLand; initData then reads the categories from GlobalData,
 * requests the first category's questions and the system notices, and may open the feedback or
 * history screen based on the launching intent. Three network results (question list, notices and
 * existing record) each set one bit in netReqStatus, and the loading view is hidden only once all
 * three are set. System notices are shown as dialogs one at a time, and onResume refreshes the
 * title-bar indicators each time the screen returns.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.HorizonTabAdapter;
import com.zaldavan.sdk.cservice.adapter.SimpleTextGridViewAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.constant.SubmitEntryModelEnum;
import com.zaldavan.sdk.cservice.data.FaqItem;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.data.SystemMsgEntity;
import com.zaldavan.sdk.cservice.data.SystemNoticeItem;
import com.zaldavan.sdk.cservice.listener.CSSExistNewReplyCallback;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.cservice.view.CommonDialog;
import com.zaldavan.sdk.cservice.view.CssRoundBtn;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaqActivity extends AbstractBaseActivity {
    /**
     * Each request flag is a distinct bit so they can be OR-ed into netReqStatus without
     * overwriting one another.
     */
    private static final int TAG_REQ_FAQLIST = 0x00000001;//常见问题列表
    private static final int TAG_REQ_SYSTEM_NOTICE = 0x00000002;//系统通知
    private static final int TAG_REQ_SERVICE_HISTORY = 0x00000004;//历史提交记录
    /**
     * Equals 1 | 2 | 4 = 7, the value netReqStatus must reach before the loading view is hidden.
     */
    private static final int TAG_ALL_REQ_DONE = TAG_REQ_FAQLIST | TAG_REQ_SYSTEM_NOTICE | TAG_REQ_SERVICE_HISTORY;

    private CssRoundBtn qaSubmitBtn;
    private CssRoundBtn qaHistoryBtn;

    /**
     * Questions for the selected category; replaced by each successful requestFaq, with two blank
     * padding items appended when non-empty.
     */
    private List<FaqItem> faqs = new ArrayList<>();
    private LinearLayout loadingView;
    private TextView nodataView;
    private AbsListView tabsContentView;
    private ListView verticalTabs;
    private HorizonTabAdapter horizonTabAdapter;
    /**
     * Keyed by notice id in insertion order; entries are removed as their dialogs are confirmed,
     * so the map holds the notices still to show.
     */
    private Map<String, CommonDialog> noticeDialogs = new LinkedHashMap<>();
    /**
     * The dialog currently on screen and its notice id, set by showNoticeDialog and read by
     * DialogBtnListener when it is confirmed.
     */
    CommonDialog targetDialog = null;
    String targetId = "";

    // 已完成请求的标记位，全部完成时隐藏加载界面
    private int netReqStatus;

    /**
     * Created during construction, so the handler is bound to the thread that builds the activity;
     * its runnable delays the submit button in the weak style.
     */
    private Handler delayShowQaBtnHandler = new Handler();
    private Runnable delayShowQaBtnRunnable = null;
    /**
     * 栏目数据
     */
    List<FaqTypeItem> faqTypeItems;
    private TabLayout mTab;
    private SimpleTextGridViewAdapter contentViewAdapter;
    private boolean newSevicesReply;
    /**
     * Set in initView from whether the layout contains the vertical category list, and read by
     * initData to choose the layout-specific setup.
     */
    private boolean mIsLand=false;

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_faq;
    }

    @Override
    public void initExtraData() {

    }

    @Override
    public void initData() {
        // With no categories the screen shows error -100 and stops, so no request is made and no
        // tab or list is built.
        faqTypeItems = GlobalData.getTypeItems();
        if (faqTypeItems == null || faqTypeItems.size() <= 0) {
            showError(-100);
            return;
        }
        if (mIsLand) {//横屏
            initDatainLand();
        }else {//竖屏
            initDatainPort();
        }
        // The loading view stays up until checkReqStatus sees all three request bits set.
        showLoadingView();
        // Index 0 matches the first tab or list row, which is selected by default.
        requestFaq(0);//默认请求第一个栏目

        requestSystemNotice();//请求系统通知

        if (getIntent() != null) {//历史通知
            // The "act_from" extra forwards the user on: "act_from_noreply" opens the feedback
            // screen with all launch extras passed along, and "act_from_hasreply" opens the
            // history screen; any other value stays here.
            String from = getIntent().getStringExtra("act_from");

            Bundle params = getIntent().getExtras();
            if ("act_from_noreply".equals(from)) {
                Intent intent = new Intent(FaqActivity.this, FeedBackActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (params != null) {
                    intent.putExtras(params);
                }
                startActivity(intent);
            } else if ("act_from_hasreply".equals(from)) {
                Intent intent = new Intent(FaqActivity.this, HistoryActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }
    /**
     * 横屏展示
     * */
    private void initDatainLand() {
        // The adapter keeps the selected row so it can be highlighted; a click updates it, redraws
        // the list, then loads that category.
        horizonTabAdapter=new HorizonTabAdapter(FaqActivity.this,faqTypeItems);
        verticalTabs.setAdapter(horizonTabAdapter);
        verticalTabs.setSelection(0);
        verticalTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                horizonTabAdapter.setSelectedId(position);
                horizonTabAdapter.notifyDataSetChanged();

                requestFaq(position);
            }
        });
    }
    /**
     * 竖屏展示
     * */
    private void initDatainPort() {
        /**
         * 初始化栏目
         */
        if (mTab!=null){
            // mTab is null when the layout lacks the tab view, in which case only the question
            // list is wired.
            initTabLayout();
        }
        initFaqList();//初始化内容列表
    }
    /**
     * 初始化常见问题列表
     * */
    private void initFaqList() {
        // Rows whose item has an empty id are skipped, which covers the two blank padding items
        // appended after each load.
        tabsContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(faqs.get(position).id)) {
                    return;
                }
                goToFaqDetail(position);

            }
        });
    }
    /**
     * 初始化栏目
     * */
    private void initTabLayout() {
        // Tabs are added in the same order as faqTypeItems, so a tab's position is a valid index
        // for requestFaq.
        List<String> strings = new ArrayList<>();
        for (FaqTypeItem item : faqTypeItems){
            strings.add(item.type);
        }
        for (String type : strings) {
            mTab.addTab(mTab.newTab().setText(type));
        }
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Loads the new category; the notify call redraws the current adapter, and the new
                // data replaces it when the request returns.
                requestFaq(tab.getPosition());
                if (contentViewAdapter!=null){
                    contentViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    private void requestFaq(int typeIndex) {
        // Clears any earlier empty-result message and shows the loading view before the new
        // category's request starts.
        hideNodataView();
        showLoadingView();
        // The category is picked by list index, so typeIndex must be within faqTypeItems; it comes
        // from a tab or row position built from that list.
        BusinessRequest.getFaqList(faqTypeItems.get(typeIndex).getId(), new RequestCallback<List<FaqItem>>() {
            @Override
            public void onSuccess(List<FaqItem> results) {
                // Sets the FAQ bit on success or failure alike, so a failed list request does not
                // keep the loading view up forever.
                netReqStatus |= TAG_REQ_FAQLIST;
                // The field is assigned on the callback's thread; the view update below is posted
                // to the UI thread and reads the same field.
                faqs = results;

                checkReqStatus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != faqs && faqs.size() > 0) {
                            tabsContentView.setVisibility(View.VISIBLE);
                            // 末尾补两个空项
                            faqs.add(new FaqItem());
                            faqs.add(new FaqItem());

                            contentViewAdapter = new SimpleTextGridViewAdapter(FaqActivity.this, faqs);
                            tabsContentView.setAdapter(contentViewAdapter);
                        } else {
                            // An empty or null result hides the list, but does not show the
                            // no-data view; only a failed request does that.
                            tabsContentView.setVisibility(View.GONE);
                        }

                    }
                });
            }

            @Override
            public void onFail(String msg, int netStatusCode) {
                netReqStatus |= TAG_REQ_FAQLIST;
                checkReqStatus();
                showNodataView();
            }
        });
    }

    /**
     * Example: after the question list and notices return, netReqStatus is 1 | 2 = 3, not 7, so
     * the loading view stays and the status is logged until the record check adds 4.
     */
    private void checkReqStatus() {
        if (netReqStatus == TAG_ALL_REQ_DONE) {
            hideLoadingView();
        } else {
            LogUtils.i("dont hide loading ,netReqStatus : " + netReqStatus);
        }
    }

    private void requestSystemNotice() {
        BusinessRequest.getSystemNoticeList(new RequestCallback<ArrayList<SystemNoticeItem>>() {
            @Override
            public void onSuccess(final ArrayList<SystemNoticeItem> results) {
                netReqStatus |= TAG_REQ_SYSTEM_NOTICE;
                checkReqStatus();
                // A dialog is built for each notice and stored by id; a repeated id replaces the
                // earlier dialog, so each id is shown at most once per load.
                if (results != null && results.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (SystemNoticeItem item : results) {
                                CommonDialog dialog = new CommonDialog(FaqActivity.this);
                                dialog.setMessage(item.content).setTitle(item.title).setSingle(true).setPositive(getResources().getString(R.string.css_notice_ok)).setPositiveColor(GlobalData.getUiColor());
                                noticeDialogs.put(item.id, dialog);
                            }
                            if (noticeDialogs.size() > 0) {
                                showNoticeDialog();
                            }
                        }
                    });

                }
            }

            @Override
            public void onFail(String msg, int netStatusCode) {
                netReqStatus |= TAG_REQ_SYSTEM_NOTICE;
                checkReqStatus();
                LogUtils.i("requestSystemNotice onFail is " + msg);
            }
        });
    }

    /**
     * The loop walks to the end, leaving the last-inserted entry in targetId and targetDialog.
     * With notices A, B, C the dialogs therefore show C, then B, then A as each is confirmed.
     */
    private void showNoticeDialog() {
        Iterator<Map.Entry<String, CommonDialog>> iter = noticeDialogs.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, CommonDialog> entry = iter.next();
            targetId = entry.getKey();
            targetDialog = entry.getValue();
        }
        if (null == targetDialog) {
            return;
        }
        // The listener is given the id now, so confirming marks and removes the exact notice that
        // was shown.
        targetDialog.setOnClickBottomListener(new DialogBtnListener(targetId));
        targetDialog.show(FaqActivity.this);
    }

    /**
     * Confirming a notice chains to the next one; the negative button has no action.
     */
    public class DialogBtnListener implements CommonDialog.OnClickBottomListener {

        private String targetId;

        public DialogBtnListener(String targetId) {
            this.targetId = targetId;
        }

        @Override
        public void onPositiveClick() {
            // Stores the notice id as true through spHelper, then drops it from the map before
            // calling showNoticeDialog, so the next call picks a different notice; when the map is
            // empty the chain ends.
            spHelper.putBoolean(targetId, true);
            noticeDialogs.remove(targetId);
            // targetDialog still refers to this notice's dialog, because showNoticeDialog is only
            // called again after this line.
            targetDialog.dismiss();
            if (noticeDialogs.size() == 0) {
                return;
            }
            showNoticeDialog();
        }

        @Override
        public void onNegtiveClick() {
        }
    }

    /**
     * Posted to the UI thread because it is called from network callbacks as well as from the UI.
     */
    private void hideNodataView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nodataView.isShown()) {
                    nodataView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Unlike the other visibility helpers this one changes the view directly, so callers are
     * expected to be on the UI thread.
     */
    private void showLoadingView() {
        if (!loadingView.isShown()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void showNodataView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!nodataView.isShown()) {
                    nodataView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingView.isShown()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        // The landscape layout is recognized by the presence of the vertical category list; the
        // tab view is looked up in both cases and only styled when that list is absent.
        verticalTabs = findViewById(R.id.css_faq_type_list);
        mTab=findViewById(R.id.css_faq_type_tabs);
        mIsLand=verticalTabs!=null;
        if (!mIsLand){
            mTab = findViewById(R.id.css_faq_type_tabs);
            mTab.setSelectedTabIndicatorColor(GlobalData.getUiColor());
            mTab.setTabTextColors(getResources().getColor(R.color.css_text_grey), GlobalData.getUiColor());
        }
        initCommonView();
    }

    private void initCommonView() {
        qaSubmitBtn = findViewById(R.id.css_submit_btn);
        qaHistoryBtn = findViewById(R.id.css_history_btn);
        // The submit entry style comes from GlobalData; a value other than NORMAL or WEAK leaves
        // both buttons as the layout declares them.
        if (GlobalData.getSubmitModel() == SubmitEntryModelEnum.NORMAL) {
            showNormalStyle();
        } else if (GlobalData.getSubmitModel() == SubmitEntryModelEnum.WEAK) {
            showWeakStyle();
        }
        // The short search control in the title opens the FAQ search screen.
        View titleTool = showTitleShortSearch(true);
        showTitleBack(true);
        tabsContentView = findViewById(R.id.css_faq_list);
        loadingView = findViewById(R.id.css_loading);
        nodataView = findViewById(R.id.css_faq_no_data);
        titleTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, FaqSearchActivity.class));
            }
        });
        // Ignores blank padding rows; initFaqList later sets a listener with the same behavior
        // when the portrait setup runs.
        tabsContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (TextUtils.isEmpty(faqs.get(position).id)) {
                    return;
                }
                goToFaqDetail(position);
            }
        });
    }

    /**
     * Normal style shows the submit button at once without its alert icon and hides the history
     * button, whose click listener is still set.
     */
    private void showNormalStyle() {
        qaSubmitBtn.setVisibility(View.VISIBLE);
        qaSubmitBtn.setAlertIconVisible(View.GONE);
        qaHistoryBtn.setVisibility(View.GONE);
        showTitleSystemMsg(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, SystemMsgActivity.class));
            }
        });
        qaSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, FeedBackActivity.class));
            }
        });
        qaHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, HistoryActivity.class));
            }
        });
    }

    /**
     * Weak style hides the submit button and slides it in after GlobalData's delay in seconds: a
     * value of 3 posts the runnable after 3000 ms.
     */
    private void showWeakStyle() {
        qaSubmitBtn.setVisibility(View.GONE);
        qaSubmitBtn.setAlertIconVisible(View.GONE);
        delayShowQaBtnRunnable = new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        qaSubmitBtn.startAnimation(AnimationUtils.loadAnimation(FaqActivity.this, R.anim.css_slide_in_bottom));
                        qaSubmitBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
        };
        delayShowQaBtnHandler.postDelayed(delayShowQaBtnRunnable, GlobalData.getShowDelayTime() * 1000);
        qaHistoryBtn.setVisibility(View.GONE);
        showTitleSystemMsg(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, SystemMsgActivity.class));
            }
        });
        qaSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FaqActivity.this, FeedBackActivity.class));
            }
        });
    }

    /**
     * The existing-record result supplies the third loading bit; on success with true, a title
     * entry to the history screen is shown, and false leaves the title unchanged.
     */
    private void requestRecord() {
        BusinessRequest.getExistRecord(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                netReqStatus |= TAG_REQ_SERVICE_HISTORY;
                checkReqStatus();
                if (!result) {
                    return;
                }
                showTitleService(true, false, new TitlePopListWindowListener() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(FaqActivity.this, HistoryActivity.class));
                    }
                });
            }

            @Override
            public void onFail(String msg, int netStatusCode) {
                netReqStatus |= TAG_REQ_SERVICE_HISTORY;
                checkReqStatus();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps the delayed animation from touching the button after
        // the activity is destroyed; the second call clears anything else queued on the handler.
        if (delayShowQaBtnRunnable != null) {
            delayShowQaBtnHandler.removeCallbacks(delayShowQaBtnRunnable);
            delayShowQaBtnHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Passes the question id and title to the detail screen; the position must index into the
     * current faqs list.
     */
    private void goToFaqDetail(int position) {
        Intent intent = new Intent(this, FaqDetailActvity.class);
        intent.putExtra(Constants.KEY_RECOMMEND_ID, faqs.get(position).id);
        intent.putExtra(Constants.KEY_RECOMMEND_NAME, faqs.get(position).title);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        /**
        *每次回到页面时刷新历史记录、新回复及系统消息状态
        */
        requestRecord();
        // The new-reply result is kept in newSevicesReply and shown as the title's reply
        // indicator; a failure leaves both unchanged.
        getNewReply();
        getSystemMsg();
    }

    private void getNewReply() {
        BusinessRequest.getExistNewReplyInner(new CSSExistNewReplyCallback() {
            @Override
            public void hasNewReplySuccess(boolean hasNew) {
                newSevicesReply = hasNew;
                showTitleServiceReply(hasNew);
            }

            @Override
            public void hasNewReplyFail(String msg) {

            }
        });
    }

    /**
    *获取系统消息状态
    */
    private void getSystemMsg() {
        BusinessRequest.getSystemMsgList(new RequestCallback<ArrayList<SystemMsgEntity>>() {
            @Override
            public void onSuccess(ArrayList<SystemMsgEntity> results) {
                // Any entry with the unread status turns the title's message badge on and stops
                // the scan; a non-empty list with none unread turns it off. A null or empty result
                // leaves the badge as it was.
                if (results != null && results.size() > 0) {
                    for (SystemMsgEntity entity : results) {
                        if (entity.status.equals(Constants.SYSTEM_MSG_UNREAD)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTitleSystemMsgReply(true);
                                }
                            });
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showTitleSystemMsgReply(false);
                        }
                    });
                }
            }

            @Override
            public void onFail(String msg, int netStatusCode) {

            }
        });

    }


}
