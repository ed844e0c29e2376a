/*
 * Hosts the teaching and research web page in a WebView and exposes this fragment to the page's
 * JavaScript as a native bridge. The WebView is built asynchronously, and only when it reports
 * completion is it attached to the layout, configured, loaded and given the bridge. Lifecycle
 * hooks tell the page when the app enters the foreground or background, and hold MainActivity's
 * static listener slot while the fragment is visible. Bridge calls drive native actions: playback,
 * class launch, token-error and fullscreen broadcasts, permission-gated downloads and orientation
 * changes.
 */
package com.briretix.student.lib.research;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.model.ClassInfo;
import com.briretix.student.lib.p403.WebWrapper;
import com.briretix.student.lib.util.DownloadDataUtil;
import com.briretix.student.lib.util.ToastUtil;
import com.briretix.student.lib.util.UpimeUtils;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TeachingFragment extends BaseFragment implements MainActivity.MyListener{
    Context mContext;
    /**
     * Created in initWebView; its inner WebView exists only after the listener's onCompleted has
     * run.
     */
    WebViewWrapper webView;

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teaching, container, false);
        mContext = getActivity();
        initWebView(view);
        return view;
    }

    /**
     * True while the page shows its normal layout with the main navigation visible;
     * requireFullscreen sets it and onBackPressed returns its inverse.
     */
    boolean inmain = true;

    @SuppressLint("JavascriptInterface")
    public void initWebView(View view) {
        // The page URL depends on role: "t" for teachers and "s" for everyone else.
        String userType = "s";
        if(AppLike.getAppLike().isTeacher()){
            userType = "t";
        }
        String url = SingleUrlGetter.teachingFragment(userType);
        webView = new WebViewWrapper();
        webView.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                //将webview加到布局中
                RelativeLayout webViewLayout = view.findViewById(R.id.teaching_layout_new);
                webViewLayout.addView(webView.getWebView(),
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                webView.setWebContentsDebuggingEnabled(true);
                webView.setJavaScriptEnabled(true);
                webView.setProperty();
                webView.loadUrl(url);
                // The same fragment is registered under two JavaScript names, so the page can call
                // any bridge method through either name.
                webView.addJavascriptInterface(TeachingFragment.this, "upimeNative_");
                webView.addJavascriptInterface(TeachingFragment.this, "BriretixJSBridge");
            }

            @Override
            public void onPageFinished() {
                super.onPageFinished();
            }
        });
        // Starts the asynchronous creation that ends in onCompleted above.
        webView.init(getActivity());
    }

    @Override
    public String getName() {
        return "教研中心";
    }


    @Override
    public void onResume() {
        // Lets the page resume its own work. The listener is claimed only when the fragment is
        // actually shown, because hidden fragments still receive onResume.
        webView.evaluateJavascript("window.applicationEnterForeground();",null);
        if(isVisible()){
            MainActivity.myListener = TeachingFragment.this;
        }
        super.onResume();
        setStatusBarColor(true);
    }

    @Override
    public void onPause() {
        // Releases MainActivity's listener slot before pausing, then tells the page it went to the
        // background.
        MainActivity.myListener = null;
        super.onPause();
        webView.evaluateJavascript("window.applicationEnterBackground();",null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps the static listener pointing at the visible fragment: hiding clears it, and
        // showing takes it back.
        MainActivity.myListener = hidden ? null : TeachingFragment.this;
    }

    @JavascriptInterface
    public void upimeBridge_player(int type,String playerList){
        // Only type 5 opens the player; other types are ignored. The list is URL-encoded as UTF-8
        // under the P403_list extra, so the receiver must decode it; if encoding throws the
        // checked exception, the extra is null.
        if(type==5){
            Intent intent = new Intent();
            String list = null;
            try {
                list = URLEncoder.encode(playerList, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.putExtra("P403_list",list);
            WebWrapper.startP403Player(mContext,intent);
        }
    }

    @JavascriptInterface
    public void upimeBridge_launch(String clazzInfo){
        Gson gson = new Gson();
        // Gson yields null for empty input, and myid stays null when the key is absent, so a class
        // is launched only when the page sends an id.
        ClassInfo classInfo = gson.fromJson(clazzInfo, ClassInfo.class);
        if (classInfo!=null&&classInfo.myid != null){
            UpimeUtils.startUpimeById(getActivity(),classInfo.myid);
        }
    }


    @JavascriptInterface
    public void tokenError(String js) {
        // The argument is ignored; only the action string is broadcast for a receiver to handle.
        mContext.sendBroadcast(new Intent("token error no tip"));
    }


    @JavascriptInterface
    public void requireFullscreen(String data) {
        boolean fullscreen = false;
        // Accepts either a JSON array whose first element is the flag, such as "[true]", or a bare
        // string where only exactly "true" means fullscreen. An unparsable array leaves false,
        // which shows the navigation.
        if(data.startsWith("[")){
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(data);
                fullscreen = (boolean)jsonArray.get(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            fullscreen = data.equals("true");
        }

        // Fullscreen hides the main navigation by broadcast and clears inmain, which makes
        // onBackPressed return true.
        if (fullscreen) {
            inmain = false;
            getActivity().sendBroadcast(new Intent("main na hide"));
        } else {
            inmain = true;
            getActivity().sendBroadcast(new Intent("main na show"));
        }
    }

    @Override
    public boolean onBackPressed() {
        if(webView!= null){
            // Back is always forwarded to the page. The return value is true only while fullscreen
            // is on.
            webView.evaluateJavascript("window.nativeBack();",null);
        }
        return !inmain;
    }

    @JavascriptInterface
    public void downloadFile(String data) {
        Log.e("xxxx","下载信息"+data);
        // The download starts only when every requested storage permission is granted. A partial
        // grant does nothing here, while a denial shows the permission toast.
        XXPermissions.with(this)
                .permission(Permission.READ_EXTERNAL_STORAGE,Permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            new DownloadDataUtil().download(data,getActivity());
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showShort(mContext, R.string.perimiss_request);
                    }
                });
    }

    @JavascriptInterface
    public void downloadBoardBookPdf(String data) {
        // Same permission gate as downloadFile, except that a partial grant also shows the
        // permission toast.
        XXPermissions.with(this)
                .permission(Permission.WRITE_EXTERNAL_STORAGE,Permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            new DownloadDataUtil().downloadPDF(data,getActivity());
                        }else{
                            ToastUtil.showShort(getActivity(), R.string.perimiss_request);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showShort(getActivity(), R.string.perimiss_request);
                    }
                });

    }

    //获取动态sdk权限 外部存储读取权限
    private void permissionRW(Activity mActivity) {
        // Asks for both storage permissions together with request code 666 when either is missing,
        // and does nothing when both are granted.
        int writePermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED||readPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 666);
        }
    }


    @JavascriptInterface
    public void setScreenIsRotate(String data){
        // The raw string from the page is logged and passed unchanged, with the current activity,
        // to the inherited changeOrientation.
        logger.debug("教研中心屏幕方向参数---"+data);
        changeOrientation(data,getActivity());
    }


    //设置状态栏颜色
    private void setStatusBarColor(boolean white){
        int statusColor;
        // True gives a white bar and false gives the app's statusBarColor resource; onResume
        // always passes true.
        if (white){
            statusColor = Color.WHITE;
        }else{
            statusColor = getResources().getColor(R.color.statusBarColor);
        }
        requireActivity().getWindow().setStatusBarColor(statusColor);
    }

}
