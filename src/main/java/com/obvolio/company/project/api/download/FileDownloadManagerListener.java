package com.obvolio.company.project.api.download;

/**
 * Download callbacks: onSuccess receives the saved file's absolute path and onFailed a Throwable.
 */
public interface FileDownloadManagerListener {

    void onPrepare();

    void onSuccess(String filePath);

    void onFailed(Throwable throwable);

}
