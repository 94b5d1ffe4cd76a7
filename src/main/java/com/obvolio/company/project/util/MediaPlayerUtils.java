package com.obvolio.company.project.util;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 调用系统的MediaPlayer播放视频
 */

public class MediaPlayerUtils {
    private static MediaPlayerUtils instance=null;
    private MediaPlayer mMediaPlayer;


    private MediaPlayerUtils(){}

    /**
     * 单例获取实例对象
     * @return MediaPlayerUtils
     */
    public static MediaPlayerUtils getInstance(){
        if (instance==null){
            synchronized (MediaPlayerUtils.class){
                if (instance==null){
                    instance =new MediaPlayerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 播放视频
     * @param v 本view
     * @param url url
     * @param playMediaPlayerListener 播放监听
     */
    public void play(View v, String url, PlayMediaPlayerListener playMediaPlayerListener){
        // The earlier player is released here in any state (preparing, prepared or playing); it
        // is stopped first only while it is playing.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(v.getContext(), Uri.parse(url));
            //异步准备
            // The callbacks act on their own player (mp), not on the field, which a later play may
            // have replaced.
            mMediaPlayer.setOnPreparedListener((mp) -> {
                mp.start();
                playMediaPlayerListener.onStart();
            });
            mMediaPlayer.prepareAsync();

            //监听是否播放完，完成播放后，释放mediaPlayer资源，mediaPlayer = null

            mMediaPlayer.setOnCompletionListener((mp) -> {
                mp.release();
                mMediaPlayer = null;
                playMediaPlayerListener.onFinal();
            });

            //监听是否发生错误，如果发生错误释放mediaPlayer资源，mediaPlayer = null
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                ToastUtils.showShort("播放失败");
                mp.release();
                mMediaPlayer= null;
                playMediaPlayerListener.onFinal();
                return true;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 释放资源
     */
    public void release(){
        // Only a playing player is stopped and released; otherwise the field is kept.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 播放视频接口
     */
    public interface PlayMediaPlayerListener {
        /**
         * 视频开始播放
         */
        void onStart();

        /**
         * 视频播放结束
         */
        void onFinal();
    }
}
