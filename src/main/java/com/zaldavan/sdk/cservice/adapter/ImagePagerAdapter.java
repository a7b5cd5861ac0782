/*
 * Supplies the pages of an image viewer. Each page is a new full-size ImageView that ImageLoader
 * fills from the path or URL at that position. Pages are removed from the container when the pager
 * discards them.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zaldavan.sdk.cservice.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 图片预览页，图片可以是本地路径或网络地址
 */
public class ImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> images;

    public ImagePagerAdapter(Context context, ArrayList<String> images) {
        this.mContext = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than an exception.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so an identity check is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().load(images.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view must be removed because instantiateItem added it to the container; otherwise
        // discarded pages would stay attached.
        container.removeView((View) object);
    }
}
