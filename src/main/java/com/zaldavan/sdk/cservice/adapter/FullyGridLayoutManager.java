/*
 * A GridLayoutManager that reports it cannot scroll vertically, so a RecyclerView using it never
 * scrolls itself on that axis.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 在滚动页面里完整展开的网格：高度随内容测量，自身不滚动
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
