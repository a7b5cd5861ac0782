/*
 * A popup that lists album folders through PictureAlbumDirectoryAdapter, at full width and half
 * the screen height. Folder data and the item click listener pass straight to the adapter. An
 * optional title view is marked selected while the popup is shown through showAsDropDown(View),
 * and unselected again on dismiss.
 */
package com.zaldavan.sdk.cservice.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.PictureAlbumDirectoryAdapter;
import com.zaldavan.sdk.cservice.data.ImageFloder;

import java.util.List;

/**
 * 相册文件夹选择弹窗，显示在标题下方
 */
public class FolderPopWindow extends PopupWindow {

    private PictureAlbumDirectoryAdapter adapter;
    private TextView pictureTitleView;

    public FolderPopWindow(Context context) {
        // Inflated without a parent, so the root's layout params are ignored; the size is set
        // explicitly below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.css_view_folder_pop, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer half of the screen height; for example, 1920px gives 960px.
        setHeight(context.getResources().getDisplayMetrics().heightPixels / 2);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background drawable set, focusable plus outside-touchable lets outside taps and
        // the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);

        adapter = new PictureAlbumDirectoryAdapter(context);
        ListView folderList = contentView.findViewById(R.id.css_scr_folder_list);
        folderList.setAdapter(adapter);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The title view is optional; without one, dismissing only closes the popup.
                if (pictureTitleView != null) {
                    pictureTitleView.setSelected(false);
                }
            }
        });
    }

    /**
     * Set this before showing so the title's selected state follows the popup.
     */
    public void setPictureTitleView(TextView titleView) {
        this.pictureTitleView = titleView;
    }

    public void setOnItemClickListener(PictureAlbumDirectoryAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /**
     * Replaces the adapter's folder list with the given one.
     */
    public void bindFolder(List<ImageFloder> folders) {
        adapter.bindFolder(folders);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        if (pictureTitleView != null) {
            pictureTitleView.setSelected(true);
        }
    }
}
