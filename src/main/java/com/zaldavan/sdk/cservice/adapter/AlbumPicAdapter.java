/*
 * Grid adapter for up to three chosen picture paths, followed by one trailing "add" cell. Tapping
 * the add cell opens SelectPictureActivity, passing the current count, as long as fewer than three
 * are chosen. Tapping a picture's delete button notifies the optional callback with that path,
 * then drops it and redraws. The owning activity feeds new paths in through addData.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.activity.SelectPictureActivity;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.imageloader.ImageLoader;
import com.zaldavan.sdk.cservice.listener.ItemDeleteCallback;

import java.util.ArrayList;

public class AlbumPicAdapter extends BaseAdapter{
	/**
	 * Chosen paths in display order. getSelectPictures hands out this same list rather than a
	 * copy.
	 */
	private ArrayList<String> selectedPictures = new ArrayList<String>();
	private static final int REQUEST_PICK = 0;
	private Activity mActivity;
	private ItemDeleteCallback deleteCallback;
	private LayoutInflater layoutInflater;

	public AlbumPicAdapter(Activity activity) {
		super();
		this.mActivity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
	}

	public void addData(ArrayList< String> list){
		selectedPictures.addAll(list);
	}

	public void clear(){
		selectedPictures.clear();
	}

	@Override
	public int getCount() {
		// The extra slot is the "add" cell: two pictures give a count of 3, with the add cell at
		// position 2.
		return selectedPictures.size() + 1;
	}

	public ArrayList<String> getSelectPictures(){
		return selectedPictures;
	}

	@Override
	public Object getItem(int position) {
		// Paths cannot be read through getItem; callers use getSelectPictures instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView and the holder are never reused.
		ViewHolder holder = new AlbumPicAdapter.ViewHolder();
		convertView = layoutInflater.inflate(R.layout.css_item_picture, null);
		holder.image = convertView.findViewById(R.id.css_picture_image);
		holder.delete = convertView.findViewById(R.id.css_picture_delete);

		// The position equal to the list size is always the add cell.
		if (position == selectedPictures.size()){//加号界面
			holder.delete.setVisibility(View.GONE);
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectClick();
				}
			});
			holder.image.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.css_ic_add_picture));
			// The add cell sits at position 3 only when three pictures are already chosen, so it
			// is hidden once the limit is reached.
			if (position == 3){
				holder.image.setVisibility(View.GONE);
			}
		} else {
			holder.delete.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().load(selectedPictures.get(position), holder.image);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteCallback != null){
						// The callback receives the path before removal, while the index still
						// points at it.
						deleteCallback.onDeleted(selectedPictures.get(position));
					}
					selectedPictures.remove(position);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	private void selectClick(){
		Intent intentImage = new Intent();
		intentImage.setClass(mActivity, SelectPictureActivity.class);
		intentImage.putExtra(Constants.KEY_SELECTED_PIC_NUM, selectedPictures.size());
		// A fourth pick is refused here even if the add cell were visible. The result returns to
		// mActivity under REQUEST_PICK.
		if (selectedPictures.size() < 3)
			mActivity.startActivityForResult(intentImage, REQUEST_PICK);
	}

	public class ViewHolder {
		public ImageView image;
		public Button delete;
	}

	public void setDeleteCallback(ItemDeleteCallback callback){
		this.deleteCallback = callback;
	}
}
