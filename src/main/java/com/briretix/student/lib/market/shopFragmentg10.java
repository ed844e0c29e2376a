/*
 * Shows a web page in a fragment and lets the page start a native player. onCreateView inflates a
 * LinearLayout and builds a WebViewWrapper. Once the wrapper reports completion, the web view is
 * attached, script and DOM storage are turned on, this fragment is exposed to the page, and a URL
 * built from the current user id is loaded. Back presses go to the page's nativeBack function, and
 * a "false" reply moves the task to the background. The page calls upimeBridge_player with JSON
 * that a nested Gson deserializer turns into PlayInfo records for launching the player.
 */
package com.briretix.student.lib.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.p403.WebWrapper;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;

import java.lang.reflect.Type;

import org.apache.log4j.Logger;

public class shopFragmentg10 extends BaseFragment implements MainActivity.MyListener {
    WebViewWrapper webViewWrapper;
    /**
     * Static fields would not be needed here; each fragment instance gets its own logger
     * reference.
     */
    Logger logger = Logger.getLogger(shopFragmentg10.class);
    Context context;
    /**
     * Root of R.layout.fragment_zy, cast to LinearLayout; the web view is appended to it on
     * completion.
     */
    LinearLayout view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate because the player launch uses it later, from the script bridge.
        context = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new layout and a new wrapper are built on every call, so each view recreation loads
        // the page again.
        view = (LinearLayout) inflater.inflate(R.layout.fragment_zy, container, false);
        webViewWrapper = new WebViewWrapper();
        webViewWrapper.setListener(new WebViewWrapper.Listener() {
            @Override
            public void onPageFinished() {
                super.onPageFinished();
            }

            @Override
            public void onPageStart() {
                super.onPageStart();
            }

            @Override
            public void onCompleted() {
                view.addView(webViewWrapper.getWebView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                webViewWrapper.setWebContentsDebuggingEnabled(true);
                webViewWrapper.setDomStorageEnabled(true);
                webViewWrapper.setJavaScriptEnabled(true);
                // The page reaches this fragment as window.BriretixJSBridge. Only
                // @JavascriptInterface methods are callable from script.
                webViewWrapper.addJavascriptInterface(shopFragmentg10.this, "BriretixJSBridge");

                // The extra parameter begins with "&", so it joins the query string that the
                // builder's string form already holds.
                String url = SingleUrlGetter.Builder()
                        .baseUrl()
                        .appType("cloudlibraries")
                        .userType("s")
                        .userId(appLike.getBriretixUserId())
                        + "&oemName=g10";
                webViewWrapper.loadUrl(url);
            }
        });
        webViewWrapper.init(getActivity());
        return view;
    }

    @Override
    public boolean onBackPressed() {

        if (webViewWrapper != null) {
            // The wrapper runs on either the system WebView or the Tencent X5 engine, and each
            // needs its own callback type for the reply.
            if (webViewWrapper.isSystemCore) {
                String script = "window.nativeBack();";
                webViewWrapper.evaluateJavascript(script, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        nativeBack(value);
                    }
                });
            } else {
                String script = "window.nativeBack();";
                webViewWrapper.evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        nativeBack(value);
                    }
                });
            }
            // The press counts as handled right away whenever a wrapper exists; the page's answer
            // arrives later and is acted on in nativeBack.
            return true;
        }

        return false;
    }

    private void nativeBack(Object value) {
        // A script result of boolean false arrives as the string "false", so only that answer
        // sends the task to the background; "true", "null" and other replies leave it in place.
        if ("false".equals(value)) {
            getActivity().moveTaskToBack(true);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MainActivity.myListener = this;
    }
    @Override
    public void onPause() {
        MainActivity.myListener = null;
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Cleared here too, so a fragment destroyed without a matching pause does not stay
        // registered.
        MainActivity.myListener = null;
        super.onDestroy();
    }

    @JavascriptInterface
    public void upimeBridge_player(int type, String data) {
        logger.debug("upimeBridge_player:" + type + "," + data);
        Intent intent;

        if (type == 5) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(PlayInfo.class, new PlayInfoJsonDeserializer());
            Gson gson = gsonBuilder.create();


            PlayInfo[] list = gson.fromJson(data, PlayInfo[].class);
            if (list!=null && list.length!=0){
                FileCommon fc = list[0].fc;
                intent = new Intent();
                intent.putExtra("P403_COMMON_FILE_ID", fc.getMyId());
                if (!TextUtils.isEmpty(fc.getDirId())) {
                    intent.putExtra("P403_COMMON_FILE_DIRID", fc.getDirId());
                }
                intent.putExtra("p403title", list[0].name);
                WebWrapper.startP403Player(context, intent);
            }
        }
    }

    @Override
    public String getName() {
        return "作业";
    }


    /**
     * Filled by Gson from the object fields type, location, myId and dirId.
     */
    public static class FileCommon {
        int type;
        String location;
        String myId;
        String dirId;


        public String getDirId() {
            return dirId;
        }

        public void setDirId(String dirId) {
            this.dirId = dirId;
        }

        public int getType() {
            return type;
        }

        public String getLocation() {
            return location;
        }

        public String getMyId() {
            return myId;
        }
    }

    /**
     * Built only by PlayInfoJsonDeserializer from one positional JSON array.
     */
    public static class PlayInfo {
        FileCommon fc;
        String name;
        int type;

        public PlayInfo(FileCommon fc, String name, int type) {
            this.fc = fc;
            this.name = name;
            this.type = type;
        }

        public FileCommon getFc() {
            return fc;
        }

        public void setFc(FileCommon fc) {
            this.fc = fc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
    /**
     * Each PlayInfo arrives as an array in a fixed order: a file object, then a name string, then
     * an integer type, so it needs at least three entries.
     */
    class PlayInfoJsonDeserializer implements JsonDeserializer<PlayInfo> {

        @Override
        public PlayInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            Gson gson = new Gson();

            JsonArray array = json.getAsJsonArray();


            JsonObject object = array.get(0).getAsJsonObject();
            // A plain Gson maps the first entry onto FileCommon by field name, without the
            // registered PlayInfo adapter.
            FileCommon fc = gson.fromJson(object, FileCommon.class);
            String name = array.get(1).getAsString();
            int type = array.get(2).getAsInt();
            return new PlayInfo(fc, name, type);
        }
    }
}
