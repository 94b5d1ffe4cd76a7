package com.obvolio.company.project.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.Hashtable;

public class VideoUtil {

    private static VideoUtil instance;
    private Bitmap bitmap;
    private Callback callback;

    private VideoUtil() {

    }

    public static VideoUtil mInstance() {
        if (instance == null) {
            synchronized(VideoUtil.class) {
                if (instance == null) {
                    instance = new VideoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取视频封面
     */
    public synchronized Bitmap getVideoThumbnail(String videoUrl) {
        // The frame is decoded in place on the caller's thread (call it off the UI thread), so the
        // method returns this video's bitmap. synchronized keeps two callers off the shared field.
        Runnable runnable = () -> {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                //根据文件路径获取缩略图
                retriever.setDataSource(videoUrl);
                //获得一帧代表图片
                Bitmap rawBitmap = retriever.getFrameAtTime(-1);
                // Scales both sides to 1/8, e.g. 1920x1080 becomes 240x135. The full frame is
                // recycled right after.
                bitmap = Bitmap.createScaledBitmap(rawBitmap, rawBitmap.getWidth() / 8, rawBitmap.getHeight() / 8, false);
                rawBitmap.recycle();
                retriever.release();
            } catch (Throwable throwable) {
                throw sneakyThrow(throwable);
            }
        };
        runnable.run();

        return bitmap;
    }

    /**
     * 获取视频时长
     */
    public void getVideoDuration(String videoUrl,TextView view) {
        new Thread(() -> {
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // videoUrl 值为视频路径
                retriever.setDataSource(videoUrl, new Hashtable<>());
                // Duration comes back as a millisecond string, e.g. "125400".
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                // 此处为主线程操作
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // TextView may only be touched on the UI thread. A source without a
                        // duration shows none.
                        view.setText(duration == null ? "" : timeParse(Long.parseLong(duration)));
                    }
                });

                retriever.release();
            } catch (Throwable throwable) {
                // A video that cannot be opened shows no duration; rethrowing would end the app.
                throwable.printStackTrace();
            }
        }).start();
    }

    /**
     * Formats milliseconds as mm:ss, with minutes padded to at least two digits and no hours
     * field. Seconds are rounded, e.g. 125400 gives 2 min and 5.4 s, so "02:05".
     */
    public String timeParse(long duration) {
        String time;

        long minute = duration / 60000;
        float seconds = duration % 60000;
        long second = Math.round(seconds / 1000);

        if (minute < 10) {
            time = "0";
        } else {
            time = "";
        }

        time += minute + ":";

        if (second < 10) {
            time += "0";
        }

        time += second;

        return time;
    }

    public interface Callback {
        void duration(String time);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    //不经包装地重新抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
