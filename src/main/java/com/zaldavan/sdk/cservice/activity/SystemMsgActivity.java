package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.SystemMsgListAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.SystemMsgDetailEntity;
import com.zaldavan.sdk.cservice.data.SystemMsgEntity;

import java.util.ArrayList;

/**
 * 系统消息界面
 */

public class SystemMsgActivity extends AbstractBaseActivity
{
    private ArrayList<SystemMsgEntity> msgList;

    /**
     * True while a request is running. Back is ignored during that time.
     */
    private boolean mLoading;
    private LinearLayout loadingRl;
    private AbsListView recordListView;
    private SystemMsgListAdapter adapter;

    @Override
    public void initData()
    {
        requestData();
    }

    @Override
    public void initExtraData()
    {
    }

    @Override
    public void initView()
    {
        super.initView();
        super.showTitleClose(false);
        super.showTitleBack(true);
        super.showTitleName(true, getResources().getString(R.string.css_system_msg_title));

        recordListView = findViewById(R.id.css_record_list);
        loadingRl = findViewById(R.id.css_loading);
    }

    private void showLoading()
    {
        // Set on the calling thread and cleared in hideLoading on the UI thread.
        mLoading = true;
        loadingRl.setVisibility(View.VISIBLE);
    }

    private void hideLoading()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mLoading = false;
                loadingRl.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求数据
     */
    private void requestData()
    {
        showLoading();
        BusinessRequest.getSystemMsgList(new RequestCallback<ArrayList<SystemMsgEntity>>()
        {
            @Override
            public void onFail(String errorMsg, int code)
            {
                hideLoading();
                showError(code);
            }

            @Override
            public void onSuccess(final ArrayList<SystemMsgEntity> result)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        hideLoading();

                        // An empty or null result still replaces msgList, so old rows disappear
                        // after the toast.
                        if (result == null || result.isEmpty()) {
                            ToastUtil.showToastTip(getApplicationContext(), R.string.css_no_records, false);
                        }

                        msgList = result;
                        // The adapter and click listener are created on the first result only.
                        // Later results just swap the data.
                        if (adapter == null) {
                            adapter = new SystemMsgListAdapter(SystemMsgActivity.this, msgList);
                            recordListView.setAdapter(adapter);

                            // 点击条目
                            recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
                                {
                                    goMsgDetail(position);
                                }
                            });

                        } else {
                            adapter.setDataList(msgList);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        });
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.css_activity_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed while loading, so the screen cannot be left mid-request.
        if(mLoading && keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 正在加载时不可返回
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 前往消息具体内容
     * @param position
     */
    private void goMsgDetail(int position)
    {
        // A null entry shows an error instead of opening a detail screen.
        SystemMsgEntity entity = msgList.get(position);

        if(entity == null)
        {
            // 无效条目，提示用户
            showError(getResources().getString(R.string.css_error_system));
            return;
        }

        Intent intent;
        // TEXT messages open the native detail with id and title. Every other type opens the web
        // page with the id only.
        if(entity.type == SystemMsgDetailEntity.SystemMsgType.TEXT)
        {
            // 文字
            intent = new Intent(SystemMsgActivity.this, SystemMsgDetailActvity.class);
            intent.putExtra(Constants.KEY_DETAIL_ID, entity.id);
            intent.putExtra(Constants.KEY_DETAIL_NAME, entity.title);
        }else
        {
            // 网页
            intent = new Intent(this, CssWebExplorerActivity.class);
            intent.putExtra(Constants.KEY_DETAIL_ID, entity.id);
        }

        startActivityForResult(intent, Constants.SYSTEMMSG_RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Detail screens report read state through result code SYSTEMMSG_RESULT_CODE, with id and
        // status under the order keys.
        if (resultCode == Constants.SYSTEMMSG_RESULT_CODE && data != null)
        {
            Bundle bundle = data.getExtras();
            if(bundle != null)
            {
                String msgId = bundle.getString(Constants.KEY_ORDER_ID);
                String status = bundle.getString(Constants.KEY_ORDER_CHANGE_TYPE);
                if (msgList != null && !msgList.isEmpty())
                {
                    for (SystemMsgEntity entity : msgList)
                    {
                        if (entity.id.equals(msgId))
                        {
                            // Any status other than SYSTEM_MSG_READED marks the message unread.
                            if (status.equals(Constants.SYSTEM_MSG_READED))
                            {
                                // 已读
                                entity.status = Constants.SYSTEM_MSG_READED;
                            } else
                            {
                                // 未读
                                entity.status = Constants.SYSTEM_MSG_UNREAD;
                            }
                            adapter.setDataList(msgList);
                            adapter.notifyDataSetChanged();
                            // Only the first entry with a matching id is updated.
                            break;
                        }
                    }
                }
            }
        }
    }

}
