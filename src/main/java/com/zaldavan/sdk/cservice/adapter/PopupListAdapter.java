package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.data.PopWindowEntity;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：弹出菜单适配器
 */
public class PopupListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PopWindowEntity> dataList;

    public PopupListAdapter(Context context, List<PopWindowEntity> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called for it.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Inflating against parent without attaching lets the row use the parent's layout
            // params while the list adds the view itself.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.css_item_popup_menu,parent,false);

            holder=new ViewHolder();
            holder.content=convertView.findViewById(R.id.css_popup_item_text);
            holder.iv=convertView.findViewById(R.id.css_popup_item_icon);
            holder.notice=convertView.findViewById(R.id.css_popup_item_dot);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        PopWindowEntity entity = dataList.get(position);
        holder.content.setText(entity.content);
        holder.content.setTextColor(GlobalData.getUiColor());

        // Only these two statuses change the dot. Any other status leaves a recycled row's dot as
        // it was.
        if (entity.status.equals(Constants.SYSTEM_MSG_UNREAD)) {
            faqNewMessage(holder);
        } else if (entity.status.equals(Constants.SYSTEM_MSG_READED)) {
            faqReaded(holder);
        }
        holder.iv.setImageResource(entity.imgId);

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do it before the list redraws.
     */
    public void setDataList(ArrayList<PopWindowEntity> msgList) {
        this.dataList = msgList;
    }

    public class ViewHolder{
        ImageView iv;
        ImageView notice;
        TextView content;
    }

    // 有信息未读
    private void faqNewMessage(ViewHolder viewHolder) {
        viewHolder.notice.setVisibility(View.VISIBLE);
    }

    // 信息已读
    private void faqReaded(ViewHolder viewHolder) {
        // INVISIBLE keeps the dot's space, so the text does not shift when the dot hides.
        viewHolder.notice.setVisibility(View.INVISIBLE);
    }
}
