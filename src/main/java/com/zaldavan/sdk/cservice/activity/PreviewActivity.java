/*
 * Pages through a list of image paths full screen, either just for viewing or for choosing images
 * up to a limit. The paths, start position, limit, current selection and mode come from the intent
 * extras. In select mode, toggling the select control edits selectImages and refreshes the confirm
 * label. The overridden finish returns the selection and whether Confirm was pressed on every
 * exit. In view mode, the selection bar and buttons are hidden and no result is set.
 */
package com.zaldavan.sdk.cservice.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.ImagePagerAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.view.CViewPager;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {
	private TextView confirmTv;//确定按钮
	private TextView indicatorTv;//指示符
	private CViewPager viewPager;
	private RelativeLayout bottomBarRl;//底边栏
	private TextView selectTv;
	private ImageButton backBtn;//后退
	
	/**
	 * Set only by the Confirm button, so leaving any other way reports false to the caller.
	 */
	private boolean isConfirm = false;
	/**
	 * Selection limit; 0 makes the confirm label show only the count.
	 */
	private int maxNum;//限制数目
	private ArrayList<String> mImages;// 图片数据
	private ArrayList<String> selectImages;// 选中的图片
	private int position;
	private BitmapDrawable mSelectDrawable;
	private BitmapDrawable mUnSelectDrawable;
	private int type;

	/**
	 * Only select mode has a visible selection state to sync; view mode ignores it.
	 */
	private void changeSelect(String picPath) {
		if (type == Constants.PREVIEW_TYPE_SELECT) {
			selectTv.setSelected(selectImages.contains(picPath));
			setSelectImageCount(selectImages.size());
		}
	}
	
	//点击选择功能
	private void clickSelect() {
		int currentItem = viewPager.getCurrentItem();
		// Guards against a missing list or a pager index past its end.
		if(mImages == null || mImages.size() <= currentItem) {
			return;
		}
		String picPath = mImages.get(currentItem);
		if (selectImages.contains(picPath)) { // 已经选中了，就删除
			selectImages.remove(picPath);
		} else {
			// 添加
			if (selectImages.size() < maxNum) {
				selectImages.add(picPath);
			} else {
				String maxTipPrefix = getString(R.string.css_select_max_prefix);
				String maxTipPostfix = getString(R.string.css_select_max_suffix);
				ToastUtil.showToastTip(getApplicationContext(), maxTipPrefix + " " + maxNum + " " + maxTipPostfix , false);
			}
		}
		// Refreshes the select state and the count after either an add or a removal.
		changeSelect(picPath);
	}


	private void initView() {
		// 初始化
		selectTv = findViewById(R.id.css_preview_select);
		confirmTv = findViewById(R.id.css_preview_confirm);
		indicatorTv = findViewById(R.id.css_preview_indicator);
		viewPager = findViewById(R.id.css_preview_pager);
		bottomBarRl = findViewById(R.id.css_preview_bottom_bar);
		backBtn = findViewById(R.id.css_title_back);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if (type == Constants.PREVIEW_TYPE_SELECT) {
			confirmTv.setVisibility(View.VISIBLE);
			bottomBarRl.setVisibility(View.VISIBLE);
			confirmTv.setText(getString(R.string.css_preview_confirm) + selectImages.size() + "/" + maxNum + ")");
			selectTv.setVisibility(View.VISIBLE);
		} else if(type == Constants.PREVIEW_TYPE_VIEW){
			bottomBarRl.setVisibility(View.GONE);
			confirmTv.setVisibility(View.GONE);
			selectTv.setVisibility(View.GONE);
		}
		
		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == Constants.PREVIEW_TYPE_SELECT) {
					isConfirm = true;
					finish();
				}
			}
		});
		
		// Shown as one-based, so position 0 of 5 images reads "1/5".
		indicatorTv.setText((position + 1) + "/" + mImages.size());
		selectTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSelect();
			}
		});

		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(PreviewActivity.this, mImages);
		viewPager.setAdapter(imagePagerAdapter);
		// Sets the starting page and its selection state together, because onPageSelected may not
		// fire for the first page.
		viewPager.setCurrentItem(position);
		changeSelect(mImages.get(position));
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The parameter position shadows the field, which keeps the starting index.
				indicatorTv.setText((position + 1) + "/" + mImages.size()); 
				changeSelect(mImages.get(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	// 设置已选图片数量
	private void setSelectImageCount(int size) {
		// With nothing selected, Confirm is disabled and reads "(0/maxNum)"; for example, two of
		// five reads "(2/5)".
		if (size == 0) {
			confirmTv.setEnabled(false);
			confirmTv.setText(getString(R.string.css_preview_confirm) + "(0/" + maxNum + ")");
		} else {
			confirmTv.setEnabled(true);
			if (maxNum > 0) {
				confirmTv.setText(getString(R.string.css_preview_confirm) + "(" + size + "/" + maxNum + ")");
			} else {
				confirmTv.setText(getString(R.string.css_preview_confirm) + "(" + size + ")");
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.css_activity_preview);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			maxNum = bundle.getInt(Constants.KEY_MAX_NUM);
			position = bundle.getInt(Constants.KEY_POSITION);
			mImages = bundle.getStringArrayList(Constants.KEY_ALL_PICS);
			if (mImages == null) {// 选图页的图片经 Constants.previewPics 传入
				mImages = Constants.previewPics;
			}
			selectImages = bundle.getStringArrayList(Constants.KEY_SELECTED_PICS);
			// Defaults to view mode when the caller gives no type.
			type = bundle.getInt(Constants.KEY_PREVIEW_TYPE, Constants.PREVIEW_TYPE_VIEW);
		}


		Resources res = getResources();
		// Each drawable's bounds are set to its bitmap size.
		Bitmap selectBmp = BitmapFactory.decodeResource(res, R.drawable.css_ic_pic_selected);
		mSelectDrawable = new BitmapDrawable(res, selectBmp);
		mSelectDrawable.setBounds(0, 0, selectBmp.getWidth(), selectBmp.getHeight());
		Bitmap unselectBmp = BitmapFactory.decodeResource(res, R.drawable.css_ic_pic_unselected);
		mUnSelectDrawable = new BitmapDrawable(res, unselectBmp);
		mUnSelectDrawable.setBounds(0, 0, unselectBmp.getWidth(), unselectBmp.getHeight());
		// Runs after the extras are read, because initView uses type, mImages, position and
		// maxNum.
		initView();
	}

	@Override
	public void finish() {
		// Every call to finish, including the back button and Confirm, sets the result in select
		// mode.
		if (type == Constants.PREVIEW_TYPE_SELECT) {
			Intent intent = new Intent();
			intent.putExtra(Constants.KEY_IS_CONFIRM, isConfirm);
			intent.putExtra(Constants.KEY_SELECTED_PICS, selectImages);
			// The caller gets PREVIEW_RESULT_CODE together with the confirm flag and the current
			// selection list.
			setResult(Constants.PREVIEW_RESULT_CODE, intent);
		}
		super.finish();
	}
}
