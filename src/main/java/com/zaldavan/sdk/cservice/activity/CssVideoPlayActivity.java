/*
 * Plays one video whose path comes from the VIDEO_PATH intent extra, in a VideoView with
 * MediaController playback controls. initData uses the view created in initView, so it depends on
 * initView running first.
 */
package com.zaldavan.sdk.cservice.activity;

import android.widget.MediaController;
import android.widget.VideoView;

import com.zaldavan.sdk.R;

/**
 * 播放聊天消息里附带的视频
 */
public class CssVideoPlayActivity extends AbstractBaseActivity {

    public static final String VIDEO_PATH = "video_path";

    private String videoPath;
    private VideoView videoView;

    @Override
    public void initExtraData() {
        videoPath = getIntent().getStringExtra(VIDEO_PATH);
    }

    @Override
    public int getLayoutId() {
        return R.layout.css_activity_video_play;
    }

    @Override
    public void initView() {
        super.initView();
        showTitleBack(true);
        videoView = findViewById(R.id.css_scr_video_view);
        MediaController controller = new MediaController(this);
        // Anchoring places the control bar over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
    }

    @Override
    public void initData() {
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground. onDestroy stops playback
        // before calling super so the player is released.
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
