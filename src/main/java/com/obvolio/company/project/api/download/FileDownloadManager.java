/*
 * Downloads one url into the app's external Downloads directory under a given name, on a new
 * thread, and reports back on the main thread. The caller sets a listener, then calls download.
 * onPrepare fires first, then exactly one of onSuccess or onFailed. A failed attempt deletes the
 * target file.
 */
package com.obvolio.company.project.api.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileUtils;
import com.obvolio.company.project.api.ApiServer;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 下载文件到 getExternalFilesDir(DIRECTORY_DOWNLOADS)/fileName，回调在主线程，onSuccess 收到文件的绝对路径
 */
public class FileDownloadManager {

    private final Context mContext;
    private final String mUrl;
    private final String mFileName;
    private FileDownloadManagerListener mListener;

    public FileDownloadManager(Context context, String url, String fileName) {
        // Only the application context is kept, so a download that outlives a screen does not keep
        // that screen alive.
        mContext = context.getApplicationContext();
        mUrl = url;
        mFileName = fileName;
    }

    /**
     * 地址最后一段作为文件名（保留扩展名）
     */
    public static String getFileNameByUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public FileDownloadManager setListener(FileDownloadManagerListener listener) {
        mListener = listener;
        return this;
    }

    public void download() {
        // Runs on the calling thread, before the worker thread starts.
        if (mListener != null) mListener.onPrepare();
        File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mFileName);
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String path = "";
            IOException error = null;
            try {
                // execute blocks, which is allowed here because this runs on the worker thread.
                Response<ResponseBody> response = DownloadService.createService(ApiServer.class).downloadFileWithDynamicUrl(mUrl).execute();
                if (response.isSuccessful()) {
                    path = DownloadUtil.getInstance().writeResponseBodyToDisk(file, response.body());
                } else {
                    error = new IOException("HTTP " + response.code());
                }
            } catch (IOException e) {
                error = e;
            }
            // An empty path covers every failure: an exception, a non-success status, or the
            // writer giving back "".
            if (path.isEmpty()) {
                // 不留下半截文件，否则下次会被当成已下载
                FileUtils.delete(file);
                // A write that failed without an exception still reaches onFailed with an
                // exception naming the file.
                if (error == null) error = new IOException("写入失败 " + file);
            }
            // Copied into unchanged locals so the posted lambda can capture them.
            String result = path;
            IOException failure = error;
            handler.post(() -> {
                // The listener is read when the post runs, so clearing it before then drops the
                // result.
                if (mListener == null) return;
                if (result.isEmpty()) {
                    mListener.onFailed(failure);
                } else {
                    mListener.onSuccess(result);
                }
            });
        }).start();
    }
}
