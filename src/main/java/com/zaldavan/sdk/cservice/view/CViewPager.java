/*
 * A ViewPager with only the inflation constructor, so it can only be created from a layout.
 */
package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片预览用的ViewPager（布局中使用）
 */
public class CViewPager extends ViewPager {

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
