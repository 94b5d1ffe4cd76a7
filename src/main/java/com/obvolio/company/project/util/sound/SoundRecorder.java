/*
 * Records microphone audio to an AAC .m4a file in the cache voice folder, one recording at a time,
 * through a lazily created shared instance. startRecording opens a new file and MediaRecorder, and
 * stopRecording finalizes and releases them. releaseRecording does the same and then deletes the
 * file, and getAudioFile reports the path. A non-null mRecorder marks a recording in progress.
 */
package com.obvolio.company.project.util.sound;

import android.media.MediaRecorder;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 按住说话录音（麦克风 → AAC 文件），单例。
 * stopRecording 可重复调用；releaseRecording 丢弃当前录音（时间太短）。
 */
public class SoundRecorder {

    private static SoundRecorder instance;
    private MediaRecorder mRecorder;
    private String mAudioFile = "";

    public static SoundRecorder mInstance() {
        if (instance == null) {
            synchronized (SoundRecorder.class) {
                if (instance == null) {
                    instance = new SoundRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 开始录音，文件放在缓存目录 voice/ 下
     */
    public void startRecording() {
        // Finishes any recording still running so its recorder is released before a new one
        // replaces it.
        stopRecording();
        File dir = new File(Utils.getApp().getCacheDir(), "voice");
        FileUtils.createOrExistsDir(dir);
        // Each recording gets a new file named with a timestamp, so earlier files are not
        // overwritten.
        mAudioFile = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs the source, then the format, then the encoder and output file
            // before prepare; any other order makes the setters throw IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mAudioFile);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LogUtils.e("录音失败", e);
            mRecorder.release();
            mRecorder = null;
            // Clearing the path makes getAudioFile return an empty string after a failed start.
            mAudioFile = "";
        }
    }

    /**
     * 停止录音，文件保留；未在录音时什么也不做
     */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短没有数据
            FileUtils.delete(mAudioFile);
            mAudioFile = "";
        }
        // The recorder is released whether or not stop threw, and mRecorder is set to null so a
        // second call returns early.
        mRecorder.release();
        mRecorder = null;
    }

    /**
     * 停止并删除当前录音
     */
    public void releaseRecording() {
        stopRecording();
        FileUtils.delete(mAudioFile);
        mAudioFile = "";
    }

    /**
     * 当前（最后一次）录音文件路径，没有时为空字符串
     */
    public String getAudioFile() {
        return mAudioFile;
    }
}
