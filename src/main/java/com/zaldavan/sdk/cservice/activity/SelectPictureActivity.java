/*
 * Shows the device's images in a grid, lets the user pick up to a limit, and returns the chosen
 * paths to the caller. onCreate derives that limit from how many pictures the caller says are
 * already picked and builds mHandler, then initView wires the title, buttons, grid adapter and
 * folder popup before it checks storage access. Loading runs on a worker thread that reads
 * MediaStore, groups paths by parent directory, and posts an AlbumData message to mHandler, which
 * fills the "all" folder and the folder list on the main thread. Preview and submit both read the
 * adapter's selected list, and the preview screen's result can replace that list or trigger
 * submit.
 */
package com.zaldavan.sdk.cservice.activity;

import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.PictureAdapter;
import com.zaldavan.sdk.cservice.adapter.PictureAlbumDirectoryAdapter;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.ThreadHelper;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.data.AlbumData;
import com.zaldavan.sdk.cservice.data.ImageFloder;
import com.zaldavan.sdk.cservice.view.FolderPopWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择图片
 */
public class SelectPictureActivity extends BaseActivity {
    /**
     * 读取存储卡权限的请求码
     */
    private static final int PERMISSION_READ_EXTERNAL_REQUEST_CODE = 17;
    private TextView           title;
    private GridView           gridView;
    private PictureAdapter adapter;
    private FolderPopWindow    folderPopWindow;

    private TextView           cancel;
    private TextView           preview;
    private TextView           submit;

    /** 图片所在文件夹 */
    private ArrayList<ImageFloder> mDirPaths = new ArrayList<ImageFloder>();

    /**
     * Folder whose images the grid shows and grid taps preview. It starts as imageAll and is
     * swapped when a folder is picked in the popup.
     */
    private ImageFloder            currentImageFolder;
    /** 全部图片 */
    private ImageFloder            imageAll;

    /** 图片已选数量、最大图片数量 */
    private int                    selectedPicNum, currentMaxNum;

    /**
     * Routes the cancel button and the end of submit: an open folder popup is dismissed first, and
     * the screen finishes only when no popup is showing.
     */
    private void back() {
        if (folderPopWindow.isShowing()) {
            folderPopWindow.dismiss();
        } else {
            finish();
        }
    }


    /**
     * 改变预览、确定文本
     */
    private void changeUI()
    {
        // 确定
        StringBuilder sb = new StringBuilder();
        // Builds the done label as "(selected/max)". For example, 2 selected with a limit of 3
        // reads "(2/3)" after the done string.
        sb.append(getResources().getString(R.string.css_album_done)).append("(").append(adapter.getSelectedPics().size()).append("/")
                .append(currentMaxNum).append(")");
        submit.setText(sb.toString());
        // The builder is reused, so it must be emptied here, or the preview label would start with
        // the whole done label.
        sb.delete(0, sb.length());

        // 预览
        sb.append(getString(R.string.css_preview)).append("(").append(adapter.getSelectedPics().size()).append(")");
        preview.setText(sb.toString());
    }


    /**
     * 检查读取手机存储卡的权限和加载图片
     */
    private void checkPermissionAndLoadImages() {
        // 判断SD卡是否装载
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without mounted external storage nothing is loaded and no permission is requested.
            // No handler message then arrives, so the grid stays empty and the empty-album toast
            // is never shown.
            return;
        }
        // When access is already granted, loading starts at once. Otherwise the request is made
        // and loading resumes in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImageForSDCard();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ_EXTERNAL_REQUEST_CODE);
        }
    }

    private void initView() {
        // A synthetic folder labelled with the "all" string, checked by default. It is added to
        // mDirPaths first, so the popup lists it before the real directories that the handler
        // appends later.
        imageAll = new ImageFloder();
        imageAll.setDir(getResources().getString(R.string.css_album_all));
        imageAll.setChecked(true);

        currentImageFolder = imageAll;

        mDirPaths.add(currentImageFolder);

        cancel = findViewById(R.id.css_album_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        title = findViewById(R.id.css_album_title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderPopWindow.isShowing()) {
                    folderPopWindow.dismiss();
                } else {
                    // The popup opens only when the current folder has images, which for imageAll
                    // means after loading has filled it.
                    if (currentImageFolder.images != null && currentImageFolder.images.size() > 0) {
                        folderPopWindow.showAsDropDown(title);
                    }
                }
            }
        });

        preview = findViewById(R.id.css_album_preview);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview button passes only the selected paths, starting at index 0. With
                // nothing selected, toPreviewActivity opens nothing.
                toPreviewActivity(adapter.getSelectedPics(), 0);
            }
        });

        submit = findViewById(R.id.css_album_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        gridView = findViewById(R.id.css_album_grid);

        // The adapter is built on imageAll.images, which the handler later fills in place before
        // calling notifyDataSetChanged.
        adapter = new PictureAdapter(this, currentImageFolder.images, currentMaxNum);
        adapter.setListener(new PictureAdapter.OnEventListener() {
            @Override
            public void onPreview(int position) {
                // A grid tap previews the whole current folder at the tapped position, unlike the
                // preview button.
                toPreviewActivity(currentImageFolder.images, position);
            }

            @Override
            public void selectChanged() {
                // Submit is enabled only while at least one picture is selected.
                submit.setEnabled(adapter.getSelectedPics().size() > 0);
                changeUI();
            }
        });

        gridView.setAdapter(adapter);

        folderPopWindow = new FolderPopWindow(this);
        folderPopWindow.setPictureTitleView(title);
        folderPopWindow.setOnItemClickListener(new PictureAlbumDirectoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String folderName, ImageFloder imageFloder) {
                title.setText(folderName);
                currentImageFolder = imageFloder;

                // 更新图片列表
                adapter.bindDatas(currentImageFolder.images);
                adapter.notifyDataSetChanged();
                folderPopWindow.dismiss();
            }
        });

        // Runs last because the loaded result is handled by code that uses adapter and
        // folderPopWindow, so both must already exist.
        checkPermissionAndLoadImages();
    }

    /**
     * 加载图片
     */
    private void loadImageForSDCard() {
        // The query runs off the main thread. Results go back through mHandler, which onCreate
        // builds on the main thread, so the views are only touched there.
        ThreadHelper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> allImages = new ArrayList<String>();
                HashMap<String, Integer> dirIndexes = new HashMap<String, Integer>();
                ArrayList<ImageFloder> imageFloders = new ArrayList<>();

                ContentResolver contentResolver = getContentResolver();
                Cursor cursor =
                        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID,
                                        MediaStore.Images.Media.MIME_TYPE}, null, null,
                                MediaStore.Images.Media.DATE_ADDED);

                // The query sorts by DATE_ADDED ascending, and walking from the last row backwards
                // yields newest first. For example, images added at times 10, 20 and 30 are listed
                // as 30, 20, 10.
                if (cursor.moveToLast()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    do {
                        String path = cursor.getString(index);
                        allImages.add(path);

                        File parentFile = new File(path).getParentFile();
                        // A path with no parent stays in allImages but joins no folder.
                        if(parentFile != null)
                        {
                            String folderPath = parentFile.getAbsolutePath();
                            ImageFloder imageFloder;
                            // The first path seen for a directory becomes its cover, so with the
                            // newest-first walk the cover is that directory's newest image.
                            // dirIndexes maps the directory to the folder's position in
                            // imageFloders, so later paths find it without a scan.
                            if (!dirIndexes.containsKey(folderPath))
                            {
                                imageFloder = new ImageFloder();
                                imageFloder.setDir(folderPath);
                                imageFloder.setFirstImagePath(path);
                                imageFloders.add(imageFloder);
                                dirIndexes.put(folderPath, imageFloders.indexOf(imageFloder));
                            } else {
                                imageFloder = imageFloders.get(dirIndexes.get(folderPath));
                            }
                            imageFloder.images.add(path);
                        }
                    } while (cursor.moveToPrevious());
                }
                cursor.close();
                Message message = new Message();
                message.obj = new AlbumData(allImages, imageFloders);
                message.what = 1;
                // mHandler is read into a local and null-checked because onDestroy clears the
                // field. A result that finishes after the screen is destroyed is simply dropped.
                Handler handler = mHandler;
                if(handler != null)
                {
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Returns the selected paths under KEY_SELECTED_PICS with RESULT_OK, then leaves through
     * back().
     */
    private void submit() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Constants.KEY_SELECTED_PICS, adapter.getSelectedPics());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        back();
    }

    /**
     * 打开预览界面
     */
    private void toPreviewActivity(ArrayList<String> images, int position) {
        // A null or empty list opens nothing, for example the preview button with no selection.
        if (images != null && !images.isEmpty()) {
            Intent intent = new Intent(this, PreviewActivity.class);
            Bundle bundle = new Bundle();
            Constants.previewPics = images; // 文件夹可能有上千张图片，不放进 intent（超出 binder 限制）
            bundle.putStringArrayList(Constants.KEY_SELECTED_PICS, adapter.getSelectedPics());
            bundle.putInt(Constants.KEY_MAX_NUM, currentMaxNum);
            bundle.putInt(Constants.KEY_POSITION, position);
            bundle.putInt(Constants.KEY_PREVIEW_TYPE, Constants.PREVIEW_TYPE_SELECT);
            intent.putExtras(bundle);
            startActivityForResult(intent, Constants.PREVIEW_RESULT_CODE);
        }
    }


    /**
     * Created in onCreate and cleared in onDestroy. The loader checks it before posting its
     * result.
     */
    private Handler mHandler;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 预览界面返回
        if (requestCode == Constants.PREVIEW_RESULT_CODE) {
            if (data != null) {
                Bundle extras = data.getExtras();
                ArrayList<String> selectedPics = extras.getStringArrayList(Constants.KEY_SELECTED_PICS);

                // 更新选中的图片
                if (selectedPics != null) {
                    // A list returned by the preview screen replaces the adapter's selection.
                    adapter.setSelectedPics(selectedPics);
                }

                // 获取是否点击确定按钮
                boolean isConfirm = data.getBooleanExtra(Constants.KEY_IS_CONFIRM, false);
                // Confirming inside the preview submits at once with the returned selection.
                // Otherwise the grid and the labels are refreshed.
                if (isConfirm) {
                    submit();
                } else {
                    if (selectedPics != null) {
                        adapter.notifyDataSetChanged();
                    }
                    changeUI();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.css_activity_select_picture);

        selectedPicNum = getIntent().getIntExtra(Constants.KEY_SELECTED_PIC_NUM, 0);
        // The limit is three pictures in total. With 1 already chosen by the caller, 2 may be
        // picked here; with the extra absent it defaults to 0, so the limit is 3.
        currentMaxNum = 3 - selectedPicNum;

        // 加载图片
        if (mHandler == null) {
            mHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    // 1 is the what value the loader sets on its message.
                    if (msg.what == 1) {
                        AlbumData albumData = (AlbumData) msg.obj;
                        // mDirPaths already holds imageAll from initView, so the real directories
                        // follow it.
                        mDirPaths.addAll(albumData.getDirPaths());

                        imageAll.images.addAll(albumData.getAllImages());

                        // An empty library shows a toast and closes the screen instead of showing
                        // an empty grid.
                        if (imageAll.images.isEmpty()) {
                            ToastUtil.showToastTip(getApplicationContext(), R.string.css_album_empty, false);
                            finish();
                        } else {
                            // The cover of "all" is the first path, which is the newest image.
                            imageAll.setFirstImagePath(albumData.getAllImages().get(0));
                            adapter.notifyDataSetChanged();
                            folderPopWindow.bindFolder(mDirPaths);
                        }
                    }
                }
            };
        }

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 移除消息队列中的全部元素
        if(mHandler != null)
        {
            // Drops any pending load message so that handleMessage does not run after destruction.
            // Nulling the field makes the worker skip posting.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // 读取存储权限申请回调
        if (requestCode == PERMISSION_READ_EXTERNAL_REQUEST_CODE) {
            // 如果权限授予
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Granted: start loading. Denied or cancelled, where the grant results array is
                // empty: close the screen.
                loadImageForSDCard();
            } else {
                finish();
            }
        }
    }
}
