/*
 * Hosts a full-screen web page for blackboard writing files and lets that page call back into the
 * activity. onCreate reads the file bean, the picture-list path and the path prefix from the
 * intent. initWebView builds the page URL from these values plus a teacher or student module
 * letter. WebViewWrapper prepares the WebView asynchronously, and only in its onCompleted callback
 * is the view added to the layout, configured and loaded. The page can then close the activity,
 * report a token error or request a file or PDF download, and both downloads first ask for storage
 * permissions.
 */
package com.briretix.student.lib.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.student.lib.model.HistoryClassEntity;
import com.briretix.student.lib.util.DownloadDataUtil;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.view.WebViewWrapper;

import java.util.List;

public class BlackboardWritingActivity extends BaseActivity {

    String infoPListurl; //书写板文件路径列表(pictureList)
    String pathprefix;  //图片目录的前缀(权限路径-permissionPath)
    /**
     * Read from the fileCommon extra, turned into JSON by toJson and placed in the page URL.
     */
    HistoryClassEntity.RsBean.FileCommonBean fileCommonBean;
    WebViewWrapper webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title removal and the fullscreen flag are both set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.blackboard_writing);
        Intent intent = getIntent();
        fileCommonBean = (HistoryClassEntity.RsBean.FileCommonBean) intent.getSerializableExtra("fileCommon");
        infoPListurl = intent.getStringExtra("infoPListurl");
        pathprefix = intent.getStringExtra("pathprefix");
        initWebView();
    }

    public void initWebView() {
        // module is "t" when appLike reports a teacher and "s" otherwise.
        String module = "";
        if (appLike.isTeacher()){
            module = "t";
        }else {
            module = "s";
        }
        String url = SingleUrlGetter.blackboardWritingUrl(module,toJson(fileCommonBean),infoPListurl,pathprefix);
        Log.e("测试路径",url);

        // The listener is set before webView.init at the end of this method, so onCompleted is in
        // place when the WebView is ready.
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                RelativeLayout relativeLayout = findViewById(R.id.bb_writing);
                // The view is attached and JavaScript is enabled before loadUrl is called.
                relativeLayout.addView(webView.getWebView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                webView.setProperty();
                webView.loadUrl(url);
                // The same activity is registered under two names, so the page can reach
                // navigationBack, tokenError and the download methods through either one.
                webView.addJavascriptInterface(BlackboardWritingActivity.this,"upimeNative_");
                webView.addJavascriptInterface(BlackboardWritingActivity.this,"p403");
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
            }
        });
        webView.init(this);
    }
    @JavascriptInterface
    public void navigationBack(String s) {
        finish();
    }
    @JavascriptInterface
    public void tokenError(String s){
        // Sends a broadcast with the action "token error no tip", and the string argument is not
        // read.
        sendBroadcast(new Intent("token error no tip"));

    }

    private String toJson(HistoryClassEntity.RsBean.FileCommonBean bean){
        return new Gson().toJson(bean);
    }

    @JavascriptInterface
    public void downloadFile(final String path){
        Log.e("xxxx","文件下载" + path);
        XXPermissions.with(this)
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all)
                        {
                            new DownloadDataUtil().download(path,BlackboardWritingActivity.this);
                        }else {
                            ToastUtil.showShort(BlackboardWritingActivity.this, R.string.perimiss_request);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showShort(BlackboardWritingActivity.this, R.string.perimiss_request);

                    }
                });

    }
    //下载文件为pdf格式
    @JavascriptInterface
    public void downloadBoardBookPdf(final String fileName){
        XXPermissions.with(this)
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all)
                        {
                            new DownloadDataUtil().downloadPDF(fileName,BlackboardWritingActivity.this);
                        }else {
                            ToastUtil.showShort(BlackboardWritingActivity.this, R.string.perimiss_request);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showShort(BlackboardWritingActivity.this, R.string.perimiss_request);

                    }
                });

    }


    private void permissionRW(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                    666);
        }
    }



}
