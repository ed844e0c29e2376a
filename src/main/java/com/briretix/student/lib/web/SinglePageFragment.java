package com.briretix.student.lib.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.util.SoftKeyboardUtil;

import net.soulwolf.image.picturelib.PictureProcess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * The base of the screens that are a page of the web app: the page's WebView, the picture picker,
 * the handler that hands native results back to the page, and the state of a pending video upload.
 */
public class SinglePageFragment extends BaseFragment {
    /** The kind and data of the picture the page last shared; MainActivity reports the share on resume. */
    public static int type = -1;
    public static String imageData = "";

    public WebViewWrapper webView;
    protected PictureProcess mPictureProcess;
    protected Handler handler;
    /** False while the page shows a screen of its own over its main one. */
    protected boolean inmain = true;
    /** [video path, callback id] of the recording the page asked to upload; "" when none. */
    protected String uploadVideoParams = "";
    protected String uploadVideo_cb = "";
    protected String pigaiCb = "";
    protected String videoPath;
    protected int keyBoardHeight;

    /** Passes messages to the fragment while it is alive, on the main thread. */
    public static class WeakHandler extends Handler {
        private final WeakReference<SinglePageFragment> fragment;

        public WeakHandler(SinglePageFragment fragment) {
            super(Looper.getMainLooper());
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SinglePageFragment f = fragment.get();
            if (f != null) {
                f.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPictureProcess = new PictureProcess(this);
    }

    /**
     * Hands a native result to the page: {data, function name} calls that function with the data;
     * any other result answers the page's callback named by msg.what.
     */
    protected void handleMessage(Message msg) {
        if (webView == null) return;
        if (msg.obj instanceof String[]) {
            String[] call = (String[]) msg.obj;
            if (call.length > 1 && call[1] != null) {
                webView.evaluateJavascript("window." + call[1] + "(" + JSONObject.quote(String.valueOf(call[0])) + ");", null);
            }
            return;
        }
        webView.evaluateJavascript("javascript:window.__record_callback(\"" + msg.what + "\"," + JSONObject.quote(String.valueOf(msg.obj)) + ");", null);
    }

    /** Keeps the soft keyboard's height (0 when closed) while the activity's window is shown. */
    public void getKeyBoardHeight() {
        SoftKeyboardUtil softKeyboardUtil = new SoftKeyboardUtil();
        softKeyboardUtil.setListener((height, visible) -> keyBoardHeight = height);
        softKeyboardUtil.observeSoftKeyboard(requireActivity());
    }

    /**
     * Uploads the pending video (uploadVideoParams) to the video service's address with its auth;
     * "send_video_success" answers the page's callback. With none pending it is answered as failed.
     */
    public void aliUpload(String uploadAddress, String uploadAuth, String videoId) {
        try {
            JSONArray array = new JSONArray(uploadVideoParams);
            uploadVideo_cb = array.optString(1);
            DataService.getService().sendVideoToAli(uploadAddress, uploadAuth, videoId, new File(array.optString(0)));
        } catch (Exception e) {
            if (webView != null) {
                webView.evaluateJavascript("javascript:window.__record_callback(\"" + uploadVideo_cb + "\",false);", null);
            }
        }
    }

    @JavascriptInterface
    public void navigationBack(String params) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (getActivity() != null) getActivity().finish();
            });
        }
    }
}
