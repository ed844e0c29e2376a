/*
 * Hosts the student homework web page inside a fragment and connects it to native features. init
 * builds a WebViewWrapper whose onCompleted callback attaches the web view, enables JavaScript,
 * exposes this fragment to page scripts and loads the URL. onCreateView runs init and initReceiver
 * once, on its first call, and caches the inflated view. The broadcast receiver turns app events
 * into handler messages, direct JavaScript calls or video upload steps, using the inherited fields
 * uploadVideoParams and uploadVideo_cb. Lifecycle methods tell the page about foreground and
 * background changes, and they set or clear MainActivity.myListener so back presses are routed
 * here.
 */
package com.briretix.student.lib.homework.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;
import com.briretix.student.lib.web.WebFragmentPad;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.soulwolf.image.picturelib.PictureProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentZyFragmentPad extends WebFragmentPad implements MainActivity.MyListener {

    /**
     * Written in the evaluateJavascript callback, after onBackPressed has already returned, so it
     * holds the page's answer to the previous press.
     */
    boolean backHandled = false;//控制返回键
    /**
     * Null until onCreateView first runs, which is why onDestroy checks it before unregistering.
     */
    BroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        final String url = SingleUrlGetter.studentZyFragment();
        webView = new WebViewWrapper();
        // Work that needs the underlying web view waits for onCompleted, because
        // init(getActivity()) prepares it later; the root view it is added to must already exist,
        // which onCreateView ensures by inflating before calling init.
        webView.setListener(new WebViewWrapper.Listener(){
            @Override
            public void onCompleted() {
                super.onCompleted();
                ((ViewGroup)view).addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setProperty();
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                // The same object is exposed under two names so scripts using either name reach
                // tokenError; both are added before loadUrl, so they are in place for the page
                // being loaded.
                webView.addJavascriptInterface(StudentZyFragmentPad.this, "upimeNative_");
                webView.addJavascriptInterface(StudentZyFragmentPad.this, "p403");
                webView.loadUrl(url);
            }
        });
        webView.init(getActivity());
        // Receives activity results for every request code except 4112.
        mPictureProcess = new PictureProcess(this);
        mPictureProcess.setOrientation(0);
        // Created before initReceiver registers the receiver, so every broadcast finds a handler
        // to post to.
        handler = new WeakHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Caching the root means later calls return the same view, so the web view is built and
        // the receiver registered once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_empty, container, false);
            init();
            initReceiver();
        }
        return view;
    }

    @Override
    @JavascriptInterface
    public void tokenError(String data){
        // Called by page script; the data argument is ignored and the event is forwarded as an app
        // broadcast.
        getActivity().sendBroadcast(new Intent("token error no tip"));
    }

    public void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action show news ZY".equals(action)) {
                    webView.evaluateJavascript("window.updateZY();", null);
                } else if ("zy_submit_succ".equals(action) || "zy_submit_fail".equals(action)) {
                    String finish_editor = intent.getStringExtra("finish_editor");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = finish_editor;
                    handler.sendMessage(msg);
                } else if ("publish_answer_succ".equals(action)) {
                    String answer = intent.getStringExtra("answer");
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = answer;
                    handler.sendMessage(msg);
                } else if ("pizhu_succ".equals(action)) {
                    String data = intent.getStringExtra("data");
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } else if ("close_check_homework".equals(action)) {
                } else if ("assign_newzy_upime".equals(action)) {
                    String zyUpime = intent.getStringExtra("zyUpime");
                    // Only a response with code 0 reaches the handler; see parseUpimeData.
                    parseUpimeData(zyUpime);
                } else if ("share_picture_success".equals(action)) {
                    Message msg = new Message();
                    msg.what = 11;
                    handler.sendMessage(msg);
                } else if ("checked_collection".equals(action)){
                } else if ("picture_choose_list".equals(action)) {
//                    注意pirture_choose_list有可能是“”(视频)
                    Message msg = new Message();
                    // Shares code 4112 with onActivityResult, so the handler gets the chosen list
                    // here and a duration JSON from there, either of which may be an empty string.
                    msg.what = 4112;
                    msg.obj = intent.getStringExtra("picture_choose_list");
                    handler.sendMessage(msg);
                } else if ("get_token_success".equals(action)){
                    // Stores the upload credentials in static AppLike fields, then reads the
                    // pending request from uploadVideoParams, a JSON array holding the local path
                    // at index 0 and the callback id at index 1. For example,
                    // ["/sdcard/a.mp4","cb1"] uploads that file and keeps cb1 for
                    // send_video_success. Malformed JSON is only logged, and the page then gets no
                    // callback.
                    AppLike.writetoken = intent.getStringExtra("token");
                    AppLike.sign = intent.getStringExtra("sign");
                    AppLike.polyvState = intent.getStringExtra("state");
                    try {
                        JSONArray array = new JSONArray(uploadVideoParams);
                        String videoPath = array.optString(0);
                        uploadVideo_cb = array.optString(1);
                        File file = new File(videoPath);

                        JSONObject videoInfo = new JSONObject();
                        // Title, tag and description are sent empty, serialized as one JSON
                        // string.
                        videoInfo.put("title","");
                        videoInfo.put("tag","");
                        videoInfo.put("desc","");
                        DataService.getService().sendVideoToPolyv(appLike.getToken(),AppLike.writetoken,videoInfo.toString(),file,AppLike.sign);
                    }catch (Exception e){
                        Log.e("xxxxx",e.toString());
                    }
                } else if ("send_video_success".equals(action)) {
                    String sendSuccess = intent.getStringExtra("sendSuccess");
                    Log.e("xxxxxxx",uploadVideo_cb + "---" + sendSuccess);
                    // The callback id is quoted but sendSuccess is inserted unquoted, so it must
                    // be a JavaScript literal. With cb1 and true this runs
                    // window.__record_callback("cb1",true); it relies on get_token_success having
                    // set uploadVideo_cb first.
                    webView.evaluateJavascript("javascript:window.__record_callback(\"" + uploadVideo_cb + "\"," + sendSuccess + ");",null);
                }else if ("get_ali_success".equals(action)){
                    String uploadAddress = intent.getStringExtra("uploadAddress");
                    String uploadAuth = intent.getStringExtra("uploadAuth");
                    String videoId = intent.getStringExtra("videoId");
                    // Hands the three upload values to the inherited aliUpload.
                    aliUpload(uploadAddress,uploadAuth,videoId);
                }
            }
        };
        // An action that is not added here never reaches onReceive, even though it has a branch.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action show news ZY");
        filter.addAction("zy_submit_succ");
        filter.addAction("zy_submit_fail");
        filter.addAction("publish_answer_succ");
        filter.addAction("close_check_homework");
        filter.addAction("pizhu_succ");
        filter.addAction("assign_newzy_upime");//老师端发布作业后，通知学生端
        filter.addAction("share_picture_success");
        filter.addAction("checked_collection");
        filter.addAction("picture_choose_list");
        filter.addAction("send_video_success");
        filter.addAction("get_token_success");
        filter.addAction("get_ali_success");
        // Only senders holding the com.briretix.P_hx permission can deliver these actions.
        mContext.registerReceiver(receiver, filter, "com.briretix.P_hx", null);
    }

    /**
     * Expects a shape like {"code":0,"obj":{...}}. A missing code defaults to -1 and shows the
     * network error toast. Malformed JSON only prints a stack trace. A missing obj is sent as the
     * string "null", because String.valueOf on a null object gives that text.
     */
    public void parseUpimeData(String zyUpime){
        try {
            JSONObject jsonObject = new JSONObject(zyUpime);
            if (jsonObject.optInt("code", -1) == 0) {
                JSONObject obj = jsonObject.optJSONObject("obj");
                Message msg = new Message();
                msg.what = 8;
                msg.obj = String.valueOf(obj);
                handler.sendMessage(msg);
            } else {
                ToastUtil.showNetErrorShort(mContext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4112 is the video pick: the result code and data are ignored, and the
        // duration is read from the inherited videoPath.
        if (requestCode == 4112) {
            Message msg = new Message();
            msg.what = 4112;
            msg.obj = getLocalVideoDuration(videoPath);
            handler.sendMessage(msg);
        } else {
            mPictureProcess.onProcessResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected String getLocalVideoDuration(String videoPath) {
        JSONArray array = null;
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int time = Integer.parseInt(duration);
            Map json = new HashMap();
            json.put("path", videoPath);
            json.put("type", "video");
            json.put("duration", time / 1000);
            JSONObject obj = new JSONObject(json);
            array = new JSONArray();
            array.put(obj);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onResume(){
        // The page is told before super.onResume runs.
        webView.evaluateJavascript("window.applicationEnterForeground();",null);
        MainActivity.myListener = this;
        super.onResume();
    }

    @Override
    public void onPause(){
        // Cleared so back presses stop coming here while paused.
        MainActivity.myListener = null;
        super.onPause();
        webView.evaluateJavascript("window.applicationEnterBackground();", null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MainActivity.myListener = hidden ? null : this;//控制返回键的有无
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null) {
            webView.evaluateJavascript("window.nativeBack();", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String data) {
                    if(data.equals("true")){
                        backHandled = true;
                    } else {
                        backHandled = false;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    getActivity().moveTaskToBack(true);
                                }
                            });
                        } else {
                            logger.debug("getActivity() is null");
                        }
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        if(receiver != null) {
            // This removes the receiver registered in initReceiver(), once per fragment like the
            // registration: the cached view outlives onDestroyView.
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

}
