package com.briretix.student.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.briretix.student.lib.api.response.FileCommon;
import com.briretix.util.Http;

import java.io.File;

/**
 * Downloads a file of the file store over HTTP from the API host (its location is relative to it)
 * into the app's cache. The callback runs on the main thread.
 */
public class OSSHelper {

    public interface OSSCallback {
        void onSuccess(String localPath);

        void onError();
    }

    public static void downloadFile(Context context, FileCommon fileCommon, OSSCallback callback) {
        String url = Res.getRealImgUrl(fileCommon.location);
        String localPath = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + fileCommon.getName()).getAbsolutePath();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> Http.downloadWithProgress(url, localPath, new Http.DownloadProgress() {
            @Override
            public void error() {
                main.post(callback::onError);
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void success() {
                main.post(() -> callback.onSuccess(localPath));
            }
        })).start();
    }
}
