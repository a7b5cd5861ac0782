/*
 * Grid for picking images: each cell loads one path through ImageLoader and shows a selected or
 * unselected mark, depending on whether selectedPics contains that path. Tapping the mark toggles
 * the selection through changeSelect, capped at maxNum. Tapping the image asks the listener to
 * preview that position. Selection is kept by path string, and getSelectedPics and setSelectedPics
 * pass the same list object back and forth.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 选择图片界面的图片网格
 */
public class PictureAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> images;
    private ArrayList<String> selectedPics = new ArrayList<>();
    private int maxNum;
    private OnEventListener listener;

    public PictureAdapter(Context context, ArrayList<String> images, int maxNum) {
        this.mContext = context;
        this.images = images;
        this.maxNum = maxNum;
    }

    public void bindDatas(ArrayList<String> images) {
        // Only swaps the reference; the grid changes after notifyDataSetChanged.
        this.images = images;
    }

    public ArrayList<String> getSelectedPics() {
        return selectedPics;
    }

    public void setSelectedPics(ArrayList<String> selectedPics) {
        this.selectedPics = selectedPics;
    }

    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.css_adapter_picture, parent, false);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.css_scr_picture_image);
            holder.select = convertView.findViewById(R.id.css_scr_picture_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Path and position are final, so the click listeners set anew on every bind act on this
        // cell's current item and not on the one a recycled view showed before.
        final String path = images.get(position);
        ImageLoader.getInstance().load(path, holder.image);
        holder.select.setImageResource(selectedPics.contains(path) ? R.drawable.css_ic_pic_selected : R.drawable.css_ic_pic_unselected);
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelect(path);
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPreview(position);
                }
            }
        });
        return convertView;
    }

    // 选中/取消选中，超过上限时提示
    private void changeSelect(String path) {
        // Matching is by string equality, so selecting one path also marks any duplicate of that
        // path in images.
        if (selectedPics.contains(path)) {
            selectedPics.remove(path);
        } else if (selectedPics.size() < maxNum) {
            selectedPics.add(path);
        } else {
            ToastUtil.showToastTip(mContext.getApplicationContext(),
                    mContext.getString(R.string.css_select_max_prefix) + " " + maxNum + " " + mContext.getString(R.string.css_select_max_suffix), false);
            return;
        }
        // The grid is refreshed first so the marks match the new selection, then the listener is
        // told.
        notifyDataSetChanged();
        if (listener != null) {
            listener.selectChanged();
        }
    }

    public class ViewHolder {
        ImageView image;
        ImageView select;
    }

    public interface OnEventListener {
        void onPreview(int position);

        void selectChanged();
    }
}
