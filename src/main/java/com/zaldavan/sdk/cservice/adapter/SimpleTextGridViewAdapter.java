/*
 * Fills a grid with FAQ titles, one cell per item, each cell backed by a pressed/normal selector
 * built from the global UI colour. Items with an empty id keep their slot but are drawn invisible,
 * so the positions of the other cells do not shift. setData only swaps the list, so the caller
 * must call notifyDataSetChanged for the grid to redraw.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.data.FaqItem;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.util.List;

public class SimpleTextGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<FaqItem> data;

    public SimpleTextGridViewAdapter(Context context, List<FaqItem> list){
        this.mContext=context;
        this.data=list;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Passing the parent with attachToRoot false applies the layout params from the XML
            // root. The grid attaches the view itself.
            convertView= LayoutInflater.from(mContext).inflate(R.layout.css_item_faq,parent,false);

            holder=new ViewHolder();
            holder.content=convertView.findViewById(R.id.css_item_text);
            holder.itemRoot=convertView.findViewById(R.id.css_faq_item_root);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        // A fresh selector is built for each bind because a drawable holds per-view state such as
        // pressed.
        holder.itemRoot.setBackground(getItemSelector());
        // A null or empty id makes the cell INVISIBLE and not GONE, so it still takes up its grid
        // slot and the cell stays blank.
        if(TextUtils.isEmpty(data.get(position).id)){
            holder.itemRoot.setVisibility(View.INVISIBLE);
        }else{
            holder.itemRoot.setVisibility(View.VISIBLE);
        }
        holder.content.setText(data.get(position).title);

        return convertView;
    }

    public class ViewHolder{
        RelativeLayout itemRoot;
        TextView content;
    }

    /**
     * The list is replaced without notifyDataSetChanged.
     */
    public void setData(List<FaqItem> data){
        this.data=data;
    }

    /**
     * Pressed cells turn white. In every other state the cell shows the UI colour at low opacity.
     */
    private StateListDrawable getItemSelector() {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(Color.WHITE);
        pressed.setShape(GradientDrawable.RECTANGLE);
        GradientDrawable normal = new GradientDrawable();
        // The '#' is stripped so an alpha byte can be put in front. For example "#FF8800" becomes
        // "#1AFF8800", where 1A is 26 of 255, about 10% opacity. This expects a six-digit RRGGBB
        // value, and other lengths make Color.parseColor throw IllegalArgumentException.
        String color = GlobalData.getUiColorStr().replace("#", "");
        normal.setColor(Color.parseColor("#1A" + color));
        normal.setShape(GradientDrawable.RECTANGLE);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches any state, and StateListDrawable uses the first match, so it
        // must be added after the pressed state.
        selector.addState(new int[]{}, normal);

        return selector;
    }
}
