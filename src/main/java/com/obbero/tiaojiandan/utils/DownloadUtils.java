/*
 * Queues an installer download with the system download manager, which shows progress and a
 * completion notification. The file is saved under the app's external downloads directory.
 */
package com.obbero.tiaojiandan.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 通过系统 DownloadManager 下载新版本安装包，下载完成的通知点开即安装。
 */
public class DownloadUtils {

    private final Context mContext;

    public DownloadUtils(Context context) {
        mContext = context;
    }

    /**
     * @param url  安装包地址
     * @param name 保存的文件名，存在应用的外部下载目录（无需存储权限）
     */
    public void downloadAPK(String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setDescription("新版本下载中");
        // The package MIME type lets the completed notification open the file with the installer.
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, name);
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned download id is not kept, so this class cannot query or cancel the download
        // later.
        downloadManager.enqueue(request);
    }
}
