// Stand-in for picturelib's PictureProcess (library not served by the registries): picks an image
// through the system's pick intent and reports it as a file (content is copied into the cache).
// Clipping and several pictures at once are not done: one picture is reported as picked.
package net.soulwolf.image.picturelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import net.soulwolf.image.picturelib.listener.OnPicturePickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class PictureProcess {
    public static final int REQUEST_PICK = 0x5077;
    private final Activity activity;
    private final Fragment fragment;
    private int orientation;
    private PictureFrom pictureFrom = PictureFrom.GALLERY;
    private boolean clip;
    private int maxPictureCount = 1;
    private OnPicturePickListener listener;

    public PictureProcess(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public PictureProcess(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPictureFrom(PictureFrom pictureFrom) {
        this.pictureFrom = pictureFrom;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public void setMaxPictureCount(int maxPictureCount) {
        this.maxPictureCount = maxPictureCount;
    }

    public void execute(OnPicturePickListener listener) {
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUEST_PICK);
        } else {
            activity.startActivityForResult(intent, REQUEST_PICK);
        }
    }

    public void onProcessResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || listener == null) return;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return;
        Context context = fragment != null ? fragment.requireContext() : activity;
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            listener.onSuccess(Collections.singletonList(uri.getPath()));
            return;
        }
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            listener.onSuccess(Collections.singletonList(file.getAbsolutePath()));
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
