/*
 * Backs the picture wall of the question form with one cell per LocalMedia in list, plus a
 * trailing add cell while fewer than selectMax pictures are held. The add cell calls the
 * add-picture listener. Picture cells load their image with Glide and report taps through the item
 * click listener. Their delete button notifies the delete listener and then removes the picture
 * from list. setList keeps the caller's list object itself, so deletions here also shrink that
 * list, and getData returns the same object.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.zaldavan.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题表单的图片墙：已选图片 + 未满时的“添加”格
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Defaults to 0, in which case getItemCount never adds the add cell, so it must be set before
     * the grid is shown.
     */
    private int selectMax;
    private onAddPicClickListener mOnAddPicClickListener;
    private picDeleteListener mPicDeleteListener;
    private OnItemClickListener mItemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface picDeleteListener {
        void deleted(int position);
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    public void setPicDeleteListener(picDeleteListener listener) {
        this.mPicDeleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 3, two pictures give 3 cells, the last being the add cell; three pictures
        // give 3 cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position list.size() exists only when getItemCount added the extra cell, so this picks
        // out exactly that cell.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both cell kinds share one layout, and onBindViewHolder decides which parts show.
        return new ViewHolder(mInflater.inflate(R.layout.css_item_picture, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.drawable.css_ic_add_picture);
            holder.addText.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAddPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind time, because
                // earlier deletions shift the indices. NO_POSITION means the cell is mid-update,
                // and the tap is dropped.
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // The delete listener runs before the removal, so it can still read the picture at
                // index.
                if (mPicDeleteListener != null) {
                    mPicDeleteListener.deleted(index);
                }
                list.remove(index);
                // A full refresh recomputes the count, so removing one picture from a full wall
                // brings the add cell back.
                notifyDataSetChanged();
            }
        });
        Glide.with(holder.itemView.getContext())
                .load(list.get(position).getPath())
                .centerCrop()
                .into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View addText;
        Button delete;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.css_picture_image);
            addText = view.findViewById(R.id.css_picture_add_text);
            delete = view.findViewById(R.id.css_picture_delete);
        }
    }
}
