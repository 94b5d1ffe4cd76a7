/*
 * Downloads a URL through a Retrofit service and streams the reply into a file named by the
 * current time in the app's external files directory. download enqueues the call and, on a 2xx
 * reply, hands the body to writeResponseBodyToDisk, which copies it chunk by chunk and returns the
 * absolute path.
 */
package com.obvolio.company.project.api.download;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.company.project.api.ApiServer;
import com.obvolio.company.project.api.HttpsCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadUtil {

    private static DownloadUtil mDownloadUtil;

    /**
     * Creates the instance when none is stored yet, otherwise returns the stored one.
     */
    public static DownloadUtil getInstance() {
        if (mDownloadUtil == null) {
            synchronized (DownloadUtil.class) {
                mDownloadUtil = new DownloadUtil();
            }
        }
        return mDownloadUtil;
    }

    /**
     * callback.success gets the saved path, or an empty string when the request failed, the
     * response was not successful or writing failed.
     */
    public void download(Context context, String url, HttpsCallback callback) {
        // enqueue is asynchronous, so download returns at once and the outcome arrives later in
        // one of the two callbacks below.
        DownloadService.createService(ApiServer.class).downloadFileWithDynamicUrl(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // isSuccessful holds only for HTTP codes 200 to 299, so a 404, for
                        // example, skips the write entirely.
                        if (response.isSuccessful()) {
                            callback.success(writeResponseBodyToDisk(new File(context.getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator), TimeUtils.getNowMills() + ".mp4"), response.body()));
                        } else {
                            callback.success("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Connection errors and exceptions thrown while running the call end here
                        // and are reported like a non-2xx reply.
                        callback.success("");
                    }
                });
    }

    /**
     * 写入硬盘
     *
     * @param file         目标文件（download 用当前毫秒数命名，如 1700000000000.mp4，扩展名总是 .mp4）
     * @param responseBody body
     * @return 文件路径，失败时为空字符串
     */
    String writeResponseBodyToDisk(File file, ResponseBody responseBody) {
        try {

            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the length is unknown, so the log then reads like 8192
                // of -1; the value is used only for logging.
                long fileSize = responseBody.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    // Only the bytes actually read are written, so a final short read of 100 bytes
                    // writes exactly 100.
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d("File Download: ", fileSizeDownloaded + " of " +
                            fileSize);
                }

                outputStream.flush();
                return file.getAbsolutePath();
            } catch (IOException e) {
                return "";
            } finally {
                // Both streams close here on every path; if a close throws, the outer catch turns
                // even a finished copy into an empty string.
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
