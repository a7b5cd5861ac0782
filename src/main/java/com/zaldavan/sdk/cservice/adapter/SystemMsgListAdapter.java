/*
 * Binds system-message entities to list rows showing title, start time and a red dot for unread
 * status. Rows are recycled through a ViewHolder stored in each view's tag. Lookups and the dot
 * drawable are therefore done once per inflated row. setDataList only swaps the list, so the
 * caller must call notifyDataSetChanged for the list to redraw.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.data.SystemMsgEntity;

import java.util.ArrayList;

/**
 * 系统消息列表
 */
public class SystemMsgListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SystemMsgEntity> dataList;

    public SystemMsgListAdapter(Context context, ArrayList<SystemMsgEntity> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void setDataList(ArrayList<SystemMsgEntity> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows; the framework only asks getItem and getView for positions
        // below this count.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.css_adapter_system_msg, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.css_scr_msg_title);
            holder.time = convertView.findViewById(R.id.css_scr_msg_time);
            holder.unread = convertView.findViewById(R.id.css_scr_msg_unread);
            // The unread dot is a red oval built in code. It is created only when a row is
            // inflated and is reused afterwards.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            holder.unread.setBackground(dot);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SystemMsgEntity entity = dataList.get(position);
        holder.title.setText(entity.title);
        holder.time.setText(entity.startTime);
        // Calling equals on the constant means a null status counts as read. INVISIBLE keeps the
        // dot's space, so row layout does not shift between read and unread.
        holder.unread.setVisibility(Constants.SYSTEM_MSG_UNREAD.equals(entity.status) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public class ViewHolder {
        TextView title;
        TextView time;
        View unread;
    }
}
