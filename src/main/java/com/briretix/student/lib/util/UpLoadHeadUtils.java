package com.briretix.student.lib.util;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.api.RetrofitHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a picked picture as the user's avatar.
 */
public class UpLoadHeadUtils {

    public interface SendInterface {
        /** The server's path of the uploaded picture, and the token it was sent with. */
        void succeed(String imgPath, String token);

        void fail();

        void oldMethod(String imgPath);
    }

    public static void copyFileUsingFileStreams(File source, File dest) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /** Sends the file at path to the server's avatar upload; the answer is its path there. */
    public static void getUploadToken(String path, SendInterface sendInterface) {
        File file = new File(path);
        String token = AppLike.getAppLike().getToken();
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(file, MediaType.parse("image/jpeg")));
        RetrofitHelper.getService().upLoadHeader(token, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imgPath -> sendInterface.succeed(imgPath, token), e -> sendInterface.fail());
    }
}
