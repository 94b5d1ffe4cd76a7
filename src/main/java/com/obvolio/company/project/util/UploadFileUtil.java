/*
 * Uploads a file to Qiniu storage through one shared UploadManager and hands back a full URL and
 * the object key. The host comes from the obvolio.upload system property. When it is set, uploads
 * go to that fixed zone over plain HTTP and the URL uses that host; otherwise the default manager
 * and a fixed HTTPS base are used. The caller supplies the upload token on each call.
 */
package com.obvolio.company.project.util;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONException;

/**
 * @Description: 七牛文件上传 v1
 */
public class UploadFileUtil {

    private UploadManager uploadManager;
    private static UploadFileUtil instance;
    /**
     * Read once in the constructor, so a later change to the property does not reach the
     * singleton.
     */
    private String host;

    private UploadFileUtil() {
        host = System.getProperty("obvolio.upload");
        uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }

    public static UploadFileUtil mInstance() {
        if (instance == null) {
            synchronized(UploadFileUtil.class) {
                if (instance == null) {
                    instance = new UploadFileUtil();
                }
            }
        }
        return instance;
    }

    public interface UploadCallback {
        void callback(String path, String pathCover);
    }

    /**
     * Shows the loading view on the UI thread before uploading and dismisses it when the upload
     * ends. The callback runs only when info.isOK(); a failed upload shows a toast instead.
     */
    public void upload(File file, String token, UploadCallback uploadCallback) {

        ThreadUtils.runOnUiThread(() -> LoadViewUtil.getInstance(ActivityUtils.getTopActivity()).showLoading());

        // The object key is the file's own name, so two files with the same name are put under the
        // same key.
        uploadManager.put(file, FileUtils.getFileName(file), token,
                (key, info, res) -> {

                    ThreadUtils.runOnUiThread(() -> LoadViewUtil.getInstance(ActivityUtils.getTopActivity()).dismiss());

                    //res 包含hash、key等信息，具体字段取决于上传策略的设置
                    if (info.isOK()) {
                        try {
                            uploadCallback.callback((host == null ? "https://files.example/" : "http://" + host + "/") + res.getString("key"), res.getString("key"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort("发送失败，请重试");
                    }

                }, null
        );
    }

}
