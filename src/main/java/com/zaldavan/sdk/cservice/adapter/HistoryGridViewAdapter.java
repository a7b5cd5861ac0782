/*
 * List adapter for the user's submitted questions: each row shows the item's title and a status
 * label from getStatusText. Rows reuse their views through the ViewHolder kept in the view tag.
 * setDataList only swaps the list reference, so the rows change only after notifyDataSetChanged.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.data.HistoryItem;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.util.ArrayList;

/**
 * 历史提交记录列表
 */
public class HistoryGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<HistoryItem> dataList;

    public HistoryGridViewAdapter(Context context, ArrayList<HistoryItem> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void setDataList(ArrayList<HistoryItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up child views only for a new row; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.css_adapter_history_item, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.css_scr_history_title);
            holder.status = convertView.findViewById(R.id.css_scr_history_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Title, status text and colour are set on every bind, so a recycled row never keeps the
        // previous item's look.
        HistoryItem item = dataList.get(position);
        holder.title.setText(item.title);
        holder.status.setText(getStatusText(item.status));
        // 有新回复（未读）时用主题色突出
        holder.status.setTextColor(Constants.QA_STATUS_PROCESSED.equals(item.status)
                ? GlobalData.getUiColor() : mContext.getResources().getColor(R.color.css_text_grey));
        return convertView;
    }

    private String getStatusText(String status) {
        // The two waiting codes, the two replied codes and the two closed codes each collapse onto
        // one label, while processing has its own label. Any other code is returned unchanged and
        // appears as raw text.
        int resId;
        if (Constants.QA_STATUS_WAITING.equals(status) || Constants.QA_STATUS_WAITING_APPEND.equals(status)) {
            resId = R.string.css_scr_status_waiting;
        } else if (Constants.QA_STATUS_PROCESSING.equals(status)) {
            resId = R.string.css_scr_status_processing;
        } else if (Constants.QA_STATUS_PROCESSED.equals(status) || Constants.QA_STATUS_PROCESSED_READ.equals(status)) {
            resId = R.string.css_scr_status_replied;
        } else if (Constants.QA_STATUS_CLOSED.equals(status) || Constants.QA_STATUS_CLOSED_TIMEOUT.equals(status)) {
            resId = R.string.css_scr_status_closed;
        } else {
            return status;
        }
        return mContext.getString(resId);
    }

    public class ViewHolder {
        TextView title;
        TextView status;
    }
}
