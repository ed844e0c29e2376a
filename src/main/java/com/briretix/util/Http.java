/*
 * Downloads a URL into a file with HttpURLConnection on the calling thread, copying the body in 8
 * KB chunks. Progress goes to the callback as a whole percentage when the length is known. A
 * non-200 answer or any exception ends with error(), and success() comes only after the connection
 * is closed.
 */
package com.briretix.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP downloads, run on the caller's (background) thread.
 */
public class Http {
    /**
     * Called on the downloading thread; error and success are each called at most once, never
     * both.
     */
    public interface DownloadProgress {
        void error();

        void progress(int progress);

        void success();
    }

    /** Downloads url into savePath, reporting the percentage done, then success or error. */
    public static void downloadWithProgress(String url, String savePath, DownloadProgress callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                callback.error();
                return;
            }
            // -1 when the server sends no length, and then no progress is reported at all. With
            // 20000 bytes, the first 8192-byte read gives 8192 * 100 / 20000 = 40.
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(savePath)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        callback.progress((int) (done * 100 / total));
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a throwing progress callback, ends with error() and
            // skips success().
            callback.error();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only once the whole body is written and both streams are closed.
        callback.success();
    }
}
