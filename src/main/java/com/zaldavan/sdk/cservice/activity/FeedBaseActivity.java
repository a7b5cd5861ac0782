/*
 * Base screen for the feedback forms. It owns the text field, the loading overlay and a grid of up
 * to three picked pictures, which are uploaded as soon as they are chosen. onCreate sets the
 * subclass's layout, finds the shared views, builds the picture grid (restoring any saved
 * selection) and registers the system photo picker. Picking images turns each URI into a file path
 * and uploads the batch. On success, picNames and videoNames are replaced with the names the
 * server returned, which subclasses send with the form. showLoading and hideLoading bracket each
 * request and gate the back key through mLoading.
 */
package com.zaldavan.sdk.cservice.activity;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.adapter.FullyGridLayoutManager;
import com.zaldavan.sdk.cservice.adapter.GridImageAdapter;
import com.zaldavan.sdk.cservice.base.CSSErrors;
import com.zaldavan.sdk.cservice.base.Constants;
import com.zaldavan.sdk.cservice.base.utils.GetFilePathFromUri;
import com.zaldavan.sdk.cservice.base.utils.LogUtils;
import com.zaldavan.sdk.cservice.base.utils.ToastUtil;
import com.zaldavan.sdk.cservice.business.BusinessRequest;
import com.zaldavan.sdk.cservice.business.RequestCallback;
import com.zaldavan.sdk.cservice.data.Picture;
import com.zaldavan.sdk.cservice.glide.GlideEngine;
import com.zaldavan.sdk.cservice.userdata.GlobalData;
import com.zaldavan.sdk.cservice.view.CustomEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FeedBaseActivity extends BaseActivity {

    private static final String TAG = "===css_picture";
    private LinearLayout loadingLl;
    public TextView loadingTv;
    /**
     * True from showLoading until the posted hideLoading work runs; it blocks the back key and
     * repeat submissions.
     */
    public boolean mLoading;

    public TextView titleTv;

    public CustomEditText etFeedbackContent;
    private TextView etNumHint;
    /**
     * Cap on pictures, used both by the picker contract and by the grid adapter.
     */
    private int maxSelectNum = 3;
    /**
     * Server-side names from the latest successful upload; cancelPics collects names the user
     * removed. Subclasses send these lists, and clearData empties all three.
     */
    protected List<Picture> picNames = new ArrayList<>();
    protected List<Picture> videoNames = new ArrayList<>();
    protected List<Picture> cancelPics = new ArrayList<>();

    // 照片墙
    private RecyclerView picRecyView;
    protected GridImageAdapter mSelectedPicsAdapter;
    private ActivityResultLauncher<PickVisualMediaRequest> pickMultipleMedia;

    /**
     * The add tile in the grid launches the photo picker limited to images. pickMultipleMedia is
     * assigned in onCreate, before any tap can happen.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            pickMultipleMedia.launch(new PickVisualMediaRequest.Builder()
                    .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                    .build());
        }
    };

    private FullyGridLayoutManager manager;

    /**
     * Deletes the picture library's cache directories when write-storage permission is granted;
     * otherwise it requests that permission with request code 1.
     */
    private void clearCache() {
        // 因为没权限，所以会回调onRequestPermissionsResult
        if (PermissionChecker.checkSelfPermission(FeedBaseActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteAllCacheDirFile(FeedBaseActivity.this);
        } else {
            PermissionChecker.requestPermissions(FeedBaseActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mSelectedPicsAdapter != null
                && mSelectedPicsAdapter.getData() != null
                && mSelectedPicsAdapter.getData().size() > 0) {
            outState.putParcelableArrayList("selectorList", (ArrayList<? extends Parcelable>)
                    mSelectedPicsAdapter.getData());
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // loading时禁止返回
        if (mLoading && keyCode == KeyEvent.KEYCODE_BACK){
            // Returning true consumes the event, so the screen stays open.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Subclasses get their layout set here from getLayoutId; a value of zero or below skips
        // setContentView.
        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        // init view
        initView();
        // initView must run before initPicUploadContent, which uses the RecyclerView that initView
        // finds.
        initPicUploadContent(savedInstanceState);
        // Registered during onCreate, as AndroidX requires before the screen starts; the contract
        // lets the user pick up to maxSelectNum items.
        pickMultipleMedia = registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(maxSelectNum), uris -> {
            if (!uris.isEmpty()) {
                ArrayList<String> picList = new ArrayList<>();
                ArrayList<LocalMedia> picSelectList = new ArrayList<>();
                for (Uri uri : uris) {
                    // Each URI is stored in the shared Constants.uri in turn, so after the loop it
                    // holds the last one.
                    Constants.uri =  uri;
                    String path = GetFilePathFromUri.uriToFileApiQ(FeedBaseActivity.this, Constants.uri);
                    picList.add(path);
                    picSelectList.add(loadLocalMedia(path));
                }
                // The whole batch goes in a single upload call.
                upload(picList);
                // On Android 10 and later, the grid is filled here from the picked paths,
                // replacing earlier thumbnails. On older versions, upload's success callback fills
                // it from Constants.picUrls.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mSelectedPicsAdapter.setList(picSelectList);
                    mSelectedPicsAdapter.notifyDataSetChanged();
                }
            } else {
                Log.d("===PhotoPicker", "No media selected");
            }
        });
    }

    /** The picked picture's LocalMedia, built from its path */
    static LocalMedia loadLocalMedia(String path) {
        // Reads pixel width and height from the file. The media id is 0, the type is image, the
        // name is the file's last path segment and the size is its byte length.
        MediaExtraInfo info = MediaUtils.getImageSize(path);
        return LocalMedia.parseLocalMedia(0, path, path, new File(path).getName(), "", 0, PictureConfig.TYPE_IMAGE,
                PictureMimeType.getImageMimeType(path), info.getWidth(), info.getHeight(), new File(path).length(), -1, 0);
    }

    private void processPhotoPath(List<Uri> photoPaths) {
        for (Uri uri : photoPaths) {
        }
    }

    /**
     * Logs compression, crop, original and Android Q path details of one media item when show is
     * true; otherwise does nothing.
     */
    private void showLog2pictureSelector(boolean show, LocalMedia media) {
        if (!show) {
            return;
        }
        LogUtils.i("是否压缩:" + media.isCompressed());
        LogUtils.i("压缩:" + media.getCompressPath());
        LogUtils.i("原图:" + media.getPath());
        LogUtils.i("是否裁剪:" + media.isCut());
        LogUtils.i("裁剪:" + media.getCutPath());
        LogUtils.i("是否开启原图:" + media.isOriginal());
        LogUtils.i("原图路径:" + media.getOriginalPath());
        LogUtils.i("Android Q 特有Path:" + media.getAndroidQToPath());
        LogUtils.i("宽高: " + media.getWidth() + "x" + media.getHeight());
        LogUtils.i("Size: " + media.getSize());
    }

    private void initPicUploadContent(Bundle savedInstanceState) {
        // Four-column vertical grid with 8dp spacing between cells.
        manager = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        picRecyView.setLayoutManager(manager);
        picRecyView.addItemDecoration(new GridSpacingItemDecoration(4,
                ScreenUtils.dip2px(this, 8), false));
        mSelectedPicsAdapter = new GridImageAdapter(this, onAddPicClickListener);
        mSelectedPicsAdapter.setSelectMax(maxSelectNum);
        // Restores the selection saved by onSaveInstanceState after recreation.
        if (savedInstanceState != null
                && savedInstanceState.getParcelableArrayList("selectorList") != null) {
            mSelectedPicsAdapter.setList(
                    savedInstanceState.getParcelableArrayList("selectorList"));
        }
        mSelectedPicsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping a thumbnail previews it by MIME type: video or audio get their own
                // players, and anything else opens the image preview at that position.
                List<LocalMedia> selectList = mSelectedPicsAdapter.getData();
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    int mimeType = PictureMimeType.getMimeType(media.getMimeType());
                    switch (mimeType) {
                        case PictureConfig.TYPE_VIDEO:
                            // 预览视频
                            preViewVideo(media);
                            break;
                        case PictureConfig.TYPE_AUDIO:
                            // 预览音频
                            preViewAudio(media);
                            break;
                        default:
                            // 预览照片
                            preViewPic(position, selectList);
                            break;
                    }
                }
            }
        });
        picRecyView.setAdapter(mSelectedPicsAdapter);
    }

    /**
     * Finds the views shared with subclasses, colors the title bar with the global UI color, and
     * makes the back arrow finish the screen.
     */
    private void initView() {
        findViewById(R.id.css_title_bar).setBackgroundColor(GlobalData.getUiColor());

        titleTv = findViewById(R.id.css_title_name);

        etFeedbackContent = findViewById(R.id.css_feedback_content);
        etNumHint = findViewById(R.id.css_feedback_content_hint);
        loadingLl = findViewById(R.id.css_loading);
        loadingTv = findViewById(R.id.css_loading_text);

        picRecyView = findViewById(R.id.css_feedback_pictures);
        findViewById(R.id.css_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * preview audio
     *
     * @param media
     */
    private void preViewAudio(LocalMedia media) {
        String path = "";
        // For a content URI path the Android Q path is played; for any other path, the stored path
        // itself is used.
        if (PictureMimeType.isContent(media.getPath())) {
            path = media.getAndroidQToPath();
        } else {
            path = media.getPath();
        }
        PictureSelector.create(this).externalPictureAudio(path);
    }

    /**
     * preview image
     *
     * @param position
     */
    private void preViewPic(int position, List<LocalMedia> selectList) {
        // Image preview is forced to portrait, hides the download option and loads images through
        // Glide.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .setPictureStyle(PictureParameterStyle.ofDefaultStyle())
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isNotPreviewDownload(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, selectList);
    }

    /**
     * preview video
     *
     * @param media
     */
    private void preViewVideo(LocalMedia media) {
        // Uses the Android Q path when present, else the plain path.
        String path = media.getAndroidQToPath();
        // 预览内置
        if (TextUtils.isEmpty(path)) path = media.getPath();
        PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                .setPictureStyle(PictureParameterStyle.ofDefaultStyle()).externalPictureVideo(path);
    }


    public abstract int getLayoutId();

    /**
     * Whitespace-only text counts as empty. It shows a toast and returns true, so callers can stop
     * before sending.
     */
    public boolean isContentEmpty() {
        if (etFeedbackContent.getText().toString().trim().isEmpty()) {
            ToastUtil.showToastTip(getApplicationContext(), R.string.css_feedback_content_empty, false);
            return true;
        }
        return false;
    }

    /**
     * Empties the text field and the three name lists; the thumbnail grid is left as it is.
     */
    public void clearData() {
        etFeedbackContent.setText("");
        picNames.clear();
        videoNames.clear();
        cancelPics.clear();
    }

    /**
     * Touches views directly, so it must be called on the UI thread, unlike hideLoading.
     */
    public void showLoading() {
        mLoading = true;
        loadingLl.setVisibility(View.VISIBLE);
        loadingTv.setVisibility(View.VISIBLE);
        loadingTv.setText(R.string.css_please_wait);
    }

    public void hideLoading() {
        // Posted to the UI thread so network callbacks can call it; the mLoading check makes
        // repeated calls harmless.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mLoading) return;
                mLoading = false;
                loadingLl.setVisibility(View.GONE);
                loadingTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uploads the given file paths with the loading overlay shown. On success, it replaces
     * picNames and videoNames with the server's result, so only the latest batch's names are kept.
     */
    public void upload(ArrayList<String> pics) {
        LogUtils.i("pics is " + pics.toString());
        showLoading();
        BusinessRequest.uploadPics(pics, new RequestCallback<Map<String, List<Picture>>>() {
            @Override
            public void onSuccess(Map<String, List<Picture>> result) {
                hideLoading();
                videoNames.clear();
                picNames.clear();

                // Before Android 10, the grid is rebuilt from the static Constants.picUrls list,
                // which is then set to null so a later upload does not reuse it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && Constants.picUrls != null) {
                    ArrayList<LocalMedia> picSelectList = new ArrayList<>();
                    for (String p : Constants.picUrls) {
                        picSelectList.add(loadLocalMedia(p));
                    }
                    mSelectedPicsAdapter.setList(picSelectList);
                    mSelectedPicsAdapter.notifyDataSetChanged();
                    Constants.picUrls = null;
                }
                // Either key may be absent; a missing key leaves that list empty.
                if (result.containsKey(Constants.JSON_PICNAME)) {
                    picNames.addAll(result.get(Constants.JSON_PICNAME));
                }
                if (result.containsKey(Constants.JSON_VIDEONAME)) {
                    videoNames.addAll(result.get(Constants.JSON_VIDEONAME));
                }

                // Builds a newline-separated list of all returned names, used only for the log.
                StringBuffer buffer = new StringBuffer();
                for (Picture picName : picNames) {
                    buffer.append(picName.getPicName() + "\n");
                }
                for (Picture videoName : videoNames) {
                    buffer.append(videoName.getPicName() + "\n");
                }
                LogUtils.i("uploadPics result: " + buffer.toString());
            }

            @Override
            public void onFail(String error, int code) {
                // CSSErrors turns the code into a message; the toast and the overlay change run on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastTip(getApplicationContext(), CSSErrors.getErrorMessage(code), false);
                        hideLoading();
                    }
                });
            }
        });
    }
}
