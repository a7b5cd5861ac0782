/*
 * Single-choice grid of FAQ type names. Cells are built from the type field of each FaqTypeItem,
 * with the cell at index faqTagId pre-checked. Tapping a cell first reports its position to the
 * listener. It then makes that cell the only checked one and redraws. A checked cell is filled
 * with the global UI color and an unchecked cell with grey, both with white text.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.data.FaqTypeItem;
import com.zaldavan.sdk.cservice.userdata.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * gridView适配器
 *
 */
public class CssTextGridViewAdapter extends BaseAdapter {

	/**
	 * One entry per FAQ type, in list order; each entry's id equals its index.
	 */
	private List<ChoseFaqItem> data;
	private Context mContext;
	private List<FaqTypeItem> faqs;
	private GridViewItemClickListener mListener;

	public CssTextGridViewAdapter(Context context, int faqTagId, List<FaqTypeItem> faqs, GridViewItemClickListener listener) {
		this.mContext = context;
		this.faqs = faqs;
		getData(faqTagId);
		this.mListener = listener;
	}

	private void changeCheckBoxStyle() {


	}

	@Override
	public int getCount() {
		// Becomes 0 when faqs was null or empty, since getTags then yields an empty list.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.css_item_question_type, viewGroup, false);
			holder = new ViewHolder();
			holder.content = convertView.findViewById(R.id.css_item_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChoseFaqItem choseItem = data.get(position);
		holder.content.setText(choseItem.name);
		// mutate() gives each cell its own drawable state, so recoloring one cell does not recolor
		// the others sharing the resource.
		holder.content.setBackground(mContext.getResources().getDrawable(R.drawable.css_bg_question_type).mutate());
		if (choseItem.checked) {
			holder.content.setChecked(true);
			changeBgColor(GlobalData.getUiColor(),GlobalData.getUiColor(),holder.content);
			holder.content.setTextColor(Color.WHITE);
		}else {
			holder.content.setChecked(false);
			changeBgColor(mContext.getResources().getColor(R.color.css_text_grey),mContext.getResources().getColor(R.color.css_text_grey),holder.content);
			holder.content.setTextColor(Color.WHITE);
		}

		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so the constructor must receive a
				// non-null one.
				mListener.onGridItemClick(position);
				refreshData(choseItem);
			}
		});

		return convertView;
	}

	private void refreshData(ChoseFaqItem item) {
		for(ChoseFaqItem other : data) {
			// Ids are unique indexes, so exactly the tapped item ends up checked.
			if(item.id != other.id) {
				other.checked = false;
			}else {
				other.checked = true;
			}
		}
		notifyDataSetChanged();
	}

	private void changeBgColor(int bgColor, int strokeColor, CheckBox btn) {
		// The cast assumes css_bg_question_type inflates to a GradientDrawable.
		GradientDrawable drawable = (GradientDrawable) btn.getBackground();
		if (drawable != null){
			// The stroke width is 1 pixel, in the same color passed for the border.
			drawable.setStroke(1,  //描边宽度
					strokeColor);//描边颜色
			drawable.setColor(bgColor);//填充颜色.
		} else {
			LogUtils.i("no GradientDrawable ");
		}
	}

	public class ViewHolder {
		CheckBox content;
	}
	private List getTags() {
		// Only the type strings are kept, in the same order as faqs.
		if(faqs != null && faqs.size() > 0) {
			List<String> tags = new ArrayList<>();
			for(FaqTypeItem f : faqs) {
				tags.add(f.type);
			}
			return tags;
		}
		return new ArrayList();
	}

	private void getData(int faqTagId) {
		List list = getTags();
		data = new ArrayList<>();
		for(int i=0;i<list.size();i++) {
			ChoseFaqItem item = new ChoseFaqItem(i,(String)list.get(i));
			// The entry at faqTagId starts checked; e.g. faqTagId 2 checks the third type, while a
			// value outside 0 to size minus one checks none.
			if(faqTagId == i) {
				item.checked = true;
			}
			data.add(item);
		}
	}

	public class ChoseFaqItem {
		boolean checked;
		int id;
		String name;

		public ChoseFaqItem(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public interface GridViewItemClickListener {
		void onGridItemClick(int position);
	}
}
