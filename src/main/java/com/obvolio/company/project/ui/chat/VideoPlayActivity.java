/*
 * Plays one video full screen in a VideoView built in code, with the standard MediaController for
 * pause and seek. The path comes from the filePath extra, and playback starts straight away in
 * onCreate.
 */
package com.obvolio.company.project.ui.chat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 聊天视频全屏播放，filePath 可以是网址或本地路径
 */
public class VideoPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("filePath"));
        videoView.start();
    }
}
