/*
 * Draws vertical FAQ category tabs: each row shows a FaqTypeItem type name. The row whose position
 * equals selectedId is drawn in the GlobalData UI colour with its indicator bar shown. Rows reuse
 * views through the ViewHolder kept in the view tag.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.util.List;

/**
 * 横屏时左侧竖排的FAQ栏目
 */
public class HorizonTabAdapter extends BaseAdapter {

    private Context mContext;
    private List<FaqTypeItem> data;
    /**
     * Holds a row position, not an item id, and starts on the first row. setSelectedId does not
     * refresh the list, so a change shows only after notifyDataSetChanged.
     */
    private int selectedId = 0;

    public HorizonTabAdapter(Context context, List<FaqTypeItem> data) {
        this.mContext = context;
        this.data = data;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.css_adapter_horizon_tab, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.css_scr_tab_name);
            holder.indicator = convertView.findViewById(R.id.css_scr_tab_indicator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(data.get(position).type);
        // Both branches set the text colour and the indicator visibility, so a recycled row drops
        // the previous row's highlight.
        if (position == selectedId) {
            holder.name.setTextColor(GlobalData.getUiColor());
            holder.indicator.setBackgroundColor(GlobalData.getUiColor());
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.css_text_grey));
            // INVISIBLE rather than GONE keeps the indicator's space, so names stay aligned
            // between selected and unselected rows.
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView name;
        View indicator;
    }
}
