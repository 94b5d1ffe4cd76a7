package com.obvolio.company.project.api.download;

/**
 * Download callbacks: onSuccess receives a folder path and onFailed a Throwable.
 */
public interface FileDownloadManagerListener {

    void onPrepare();

    void onSuccess(String folderPath);

    void onFailed(Throwable throwable);

}
