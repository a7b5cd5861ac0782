/*
 * Shows recommended FAQ questions as list rows, picking each row's text by the device language and
 * passing row taps to a listener. bindData runs the list through DataFilter.fitLanguageData,
 * stores the result and asks the list to redraw. getView reuses rows through a ViewHolder kept in
 * the view's tag. Until bindData is called the adapter reports zero rows, and after that data and
 * the click listener must both be set for rows to draw and react.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.data.FaqItem;
import com.zaldavan.sdk.cservice.utils.DataFilter;
import com.zaldavan.sdk.cservice.utils.LocalInfo;

import java.util.List;

public class RecommendQaAapter extends BaseAdapter {

    private List<FaqItem> data;
    private Context context;
    private RecommendQAItemClickListener mClickListener;

    public interface RecommendQAItemClickListener{
        void onItemClick(int position, FaqItem faqItem);
    }

    public RecommendQaAapter(Context context, RecommendQAItemClickListener mClickListener){
        this.context=context;
        this.mClickListener=mClickListener;
    }

    public void bindData(List<FaqItem> data){
        // The filtered list replaces any earlier one. notifyDataSetChanged makes the list call
        // getCount and getView again for the visible rows.
        this.data= DataFilter.fitLanguageData(context,data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first bindData, gives zero rows instead of throwing.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here, so callers get the item through the click listener's
        // FaqItem argument.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.css_item_recommend_faq,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        // A recycled row keeps its old visibility, so both views are reset on every bind. The
        // English view stays hidden and questionZh shows whichever language is picked.
        holder.questionEn.setVisibility(View.GONE);
        holder.questionZh.setVisibility(View.VISIBLE);
        // Simplified Chinese uses questionZhSimple and traditional Chinese uses questionZh. Any
        // other language falls back to questionEn.
        if (LocalInfo.getLanguage(context) == LocalInfo.LocalLanguage.ZHSIMPLE) {
            holder.questionZh.setText(data.get(position).questionZhSimple);
        }else if(LocalInfo.getLanguage(context) == LocalInfo.LocalLanguage.ZHTrandition){
            holder.questionZh.setText(data.get(position).questionZh);
        } else {
            holder.questionZh.setText(data.get(position).questionEn);
        }
        // A new listener is attached on every bind, so a recycled row reports the position it
        // shows now and not the one it was inflated for.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from data when the tap happens, so it reflects the list held at
                // that moment.
                mClickListener.onItemClick(position,data.get(position));
            }
        });
        return convertView;
    }

    public class ViewHolder{
        LinearLayout root;
        TextView questionZh;
        TextView questionEn;
        public ViewHolder(View view){
            root=view.findViewById(R.id.css_recommend_root);
            questionZh=view.findViewById(R.id.css_recommend_question);
            questionEn=view.findViewById(R.id.css_recommend_question_en);
        }
    }

}
