/*
 * A Qiniu upload helper like the v1 class, but created per instance. The constructor asks the
 * server for an upload token and stores it when the reply arrives, and upload uses that token.
 * Until the reply comes, upload only shows a toast. No loading view is shown, and a failed upload
 * neither calls back nor shows a message.
 */
package com.obvolio.company.project.util;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.obvolio.company.project.api.HttpsUtil;

import java.io.File;

import org.json.JSONException;

/**
 * @Description: 七牛文件上传 v2
 */
public class UploadFileUtil_V2 {

    /**
     * Set asynchronously by the constructor's request, so it stays null until the reply comes.
     * Each instance fetches its own token.
     */
    private String token;
    private UploadManager uploadManager;
    private String host;

    public UploadFileUtil_V2(Context context) {

        //请求七牛的文件上传 token
        HttpsUtil.getInstance(context).getQiniuToken(data -> token = String.valueOf(data));

        host = System.getProperty("obvolio.upload");
        // Host selection matches v1: with the property set, uploads use a fixed zone over plain
        // HTTP.
        uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build());
    }

    public interface UploadCallback {
        void onResult(String path, String pathCover);
    }

    //======================================================================================================================
    //upload 文件上传
    public void upload(File file, UploadCallback uploadCallback) {
        // Only whether a token is present is logged, never its value.
        LogUtils.e("七牛token = " + (StringUtils.isEmpty(token) ? "" : "***"));
        // An upload called right after construction can reach this branch before the token request
        // returns.
        if (StringUtils.isEmpty(token)) {
            ToastUtils.showShort("上传参数获取失败");
        } else {

            uploadManager.put(file, FileUtils.getFileName(file), token,
                    (key, info, res) -> {

                        LogUtils.e("七牛上传回调 = " + key +  "，" + info + "," + res);
                        //res 包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            try {
                                uploadCallback.onResult((host == null ? "https://files.example/" : "http://" + host + "/") + res.getString("key"), res.getString("key"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, null
            );
        }
    }

}
