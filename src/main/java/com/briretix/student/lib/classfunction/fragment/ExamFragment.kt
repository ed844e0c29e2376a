/*
 * Shows a web page inside a SinglePageFragment and links it to native code. onCreateView prepares
 * picture handling, the message handler, keyboard tracking and the broadcast receiver, then builds
 * the WebView wrapper. Only after the wrapper reports onCompleted is the web view attached,
 * configured, loaded with the "extra_exam_path" argument and exposed to JavaScript. Broadcasts
 * become handler messages or direct JavaScript calls, and video upload runs as a chain: a token
 * broadcast starts the DataService upload, and a later broadcast returns the result to the page
 * callback. Resume, pause and hide decide whether StudyCenterActivity.myListener points here.
 */
package com.briretix.student.lib.classfunction.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.widget.RelativeLayout

import com.briretix.student.lib.AppLike
import com.briretix.student.lib.R
import com.briretix.student.lib.service.DataService
import com.briretix.student.lib.studycenter.StudyCenterActivity
import com.briretix.student.lib.util.ToastUtil
import com.briretix.student.lib.view.WebViewWrapper
import com.briretix.student.lib.web.SinglePageFragment

import java.io.File

import net.soulwolf.image.picturelib.PictureProcess

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fills in and uses fields inherited from SinglePageFragment (webView, handler, mContext,
 * mPictureProcess), and acts as StudyCenterActivity's MyListener while visible.
 */
class ExamFragment : SinglePageFragment(), StudyCenterActivity.MyListener {
    var rootLayout: RelativeLayout? = null
    var recv: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Order matters: mContext must be set before initReceiver registers on it, and handler
        // must exist before any broadcast can post to it.
        var rootView = inflater.inflate(R.layout.less_fragment_new_layout, container, false)
        mContext = activity
        mPictureProcess = PictureProcess(this)
        mPictureProcess.orientation = 1
        handler = SinglePageFragment.WeakHandler(this)
        getKeyBoardHeight()
        initReceiver()
        initWebView(rootView)

        return rootView
    }

    /**
     * 初始化 webView
     */
    fun initWebView(view: View) {
        // Null when the fragment has no arguments, and "" when the key is missing.
        val url = arguments?.getString("extra_exam_path", "")

        webView = WebViewWrapper()
        webView.setListener(object : WebViewWrapper.Listener() {
            override fun onCompleted() {
                super.onCompleted()

                // The page is attached and configured only after the wrapper reports onCompleted.
                view.findViewById<RelativeLayout>(R.id.less_layout_new).addView(webView.webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                webView.setWebContentsDebuggingEnabled(true)
                webView.setJavaScriptEnabled(true)
                webView.setProperty()
                webView.loadUrl(url)

                Log.e("加载测验路径",url)

                /**
                 * 中转 java
                 */
                webView.addJavascriptInterface(this@ExamFragment, "upimeNative_")


                /**
                 * @see navigationBack
                 */
                webView.addJavascriptInterface(this@ExamFragment, "p403")
            }

            override fun onPageFinished() {
                super.onPageFinished()
            }
        })
        // Starts the wrapper with the host activity; all page setup above waits for the wrapper's
        // onCompleted.
        webView.init(activity)
    }


    override fun onResume() {
        // Tells the page it entered the foreground, and makes this fragment StudyCenterActivity's
        // listener until pause, hide or view destruction clears it.
        webView.evaluateJavascript("window.applicationEnterForeground();", null)
        StudyCenterActivity.myListener = this
        super.onResume()
    }

    override fun onPause() {
        StudyCenterActivity.myListener = null
        super.onPause()
        webView.evaluateJavascript("window.applicationEnterBackground();", null)
    }

    /**
     * Does the same as resume and pause for show/hide transactions, which do not call those
     * methods.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            StudyCenterActivity.myListener = null
        } else {
            StudyCenterActivity.myListener = this
        }
    }

    override fun onBackPressed(): Boolean {
        // The web view is destroyed in either case; the result is the negation of inmain.
        webView?.destroy()
        return if (inmain) {
            false
        } else {
            true
        }
    }

    fun initReceiver() {
        recv = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                var action = intent.getAction()
                // Each action leads either to a direct JavaScript call or to a handler message
                // whose what code and obj, usually a string extra from the intent, the handler
                // interprets.
                if ("action show news ZY" == action) {
                    webView.evaluateJavascript("window.updateZY();", null)
                } else if ("zy_submit_succ" == action || "zy_submit_fail" == action) {
                    // Submit success and submit failure share code 4, with the finish_editor extra
                    // as obj.
                    var msg = Message()
                    var finish_editor = intent.getStringExtra("finish_editor")
                    msg.what = 4
                    msg.obj = finish_editor
                    handler.sendMessage(msg)
                } else if ("publish_answer_succ" == action) {
                    var msg = Message()
                    var answer = intent.getStringExtra("answer")
                    msg.what = 7
                    msg.obj = answer
                    handler.sendMessage(msg)
                } else if ("pizhu_succ" == action) {
                    var data = intent.getStringExtra("data")
                    var msg = Message()
                    msg.what = 5
                    msg.obj = data
                    handler.sendMessage(msg)

                } else if ("close_check_homework" == action) {
                    closeCheck()
                } else if ("assign_newzy_upime" == action) {
                    var zyUpime = intent.getStringExtra("zyUpime")
                    // The raw reply string goes to parseUpimeData, which either posts the homework
                    // or shows a network error.
                    parseUpimeData(zyUpime)
                } else if ("share_picture_success" == action) {
                    var msg = Message()
                    msg.what = 11
                    handler.sendMessage(msg)
                } else if ("get_token_success" == action) {
                    // The credentials are stored in AppLike statics first, because the upload
                    // below reads writetoken and sign from there.
                    AppLike.writetoken = intent.getStringExtra("token")
                    AppLike.sign = intent.getStringExtra("sign")
                    AppLike.polyvState = intent.getStringExtra("state")

                    try {
                        // An empty uploadVideoParams means no upload is pending; return ends this
                        // onReceive call.
                        if (uploadVideoParams == "") {
                            return
                        }
                        // Expects a JSON array of file path then callback id: ["a.mp4","cb1"]
                        // uploads a.mp4 and keeps cb1 for the send_video_success branch.
                        var jsonArray = JSONArray(uploadVideoParams)

                        var videoFilePath = jsonArray.optString(0)
                        uploadVideo_cb = jsonArray.optString(1)

                        val videoFile = File(videoFilePath)
                        val videoInfo = JSONObject()
                        videoInfo.put("title", "")
                        videoInfo.put("tag", "")
                        videoInfo.put("desc", "")
                        // The video info carries an empty title, tag and desc; any parse or send
                        // exception is only logged.
                        DataService.getService().sendVideoToPolyv(appLike.getToken(), AppLike.writetoken, videoInfo.toString(), videoFile, AppLike.sign)
                    } catch (e: Exception) {
                        Log.e("xxxxx", e.toString())
                    }
                } else if ("send_video_success" == action) {
                    val sendSuccess = intent.getStringExtra("sendSuccess")
                    Log.e("xxxxxxx", uploadVideo_cb + "---" + sendSuccess)
                    // sendSuccess is inserted unquoted, so it must be a JavaScript literal: with
                    // cb1 and true the page runs window.__record_callback("cb1",true).
                    webView.evaluateJavascript("javascript:window.__record_callback(\"" + uploadVideo_cb + "\"," + sendSuccess + ");", null)
                } else if ("get_ali_success" == action) {
                    val uploadAddress = intent.getStringExtra("uploadAddress")
                    val uploadAuth = intent.getStringExtra("uploadAuth")
                    val videoId = intent.getStringExtra("videoId")

                    // The three extras are passed unchanged to aliUpload.
                    aliUpload(uploadAddress, uploadAuth, videoId)
                }
            }
        };
        var intentFilter = IntentFilter()
        intentFilter.addAction("action show news ZY")
        intentFilter.addAction("zy_submit_succ")
        intentFilter.addAction("zy_submit_fail")
        intentFilter.addAction("publish_answer_succ")
        intentFilter.addAction("close_check_homework")
        intentFilter.addAction("pizhu_succ")
        intentFilter.addAction("assign_newzy_upime")
        intentFilter.addAction("share_picture_success")
        // "checked_collection" is registered but matches no branch in onReceive, so it is received
        // and ignored.
        intentFilter.addAction("checked_collection")
        intentFilter.addAction("get_token_success")
        intentFilter.addAction("send_video_success")
        intentFilter.addAction("get_ali_success")
        // Registered on mContext, the same context onDestroyView unregisters from, and limited to
        // senders holding AppLike's permission token.
        mContext.registerReceiver(recv, intentFilter, AppLike.getAppLike().getPermissionToken(), null)
    }

    /**
     * 关闭批阅
     */
    fun closeCheck() {
        // Sends "back" to the callback id stored in pigaiCb; for example, cb2 gives
        // window.__record_callback("cb2","back").
        webView.evaluateJavascript("javascript:window.__record_callback(\"" + pigaiCb + "\",\"back\");", null)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets mPictureProcess handle the results of the picture flows it started.
        mPictureProcess.onProcessResult(requestCode, resultCode, data)
    }

    /**
     * A reply with code 0 posts its obj to the handler as code 10. Any other code, including a
     * missing one that defaults to -1, shows a network-error toast, and malformed JSON is only
     * printed.
     */
    fun parseUpimeData(zyUpime: String?) {
        try {
            val reply = JSONObject(zyUpime)
            if (reply.optInt("code", -1) == 0) {
                var homework = reply.optJSONObject("obj")
                var msg = Message()
                msg.what = 10
                msg.obj = homework.toString()
                handler.sendMessage(msg)
            } else {
                ToastUtil.showNetErrorShort(mContext)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        // Unregisters when the view goes away, mirroring the registration in onCreateView.
        if (recv != null) {
            mContext.unregisterReceiver(recv)
        }

        // Clears the listener so StudyCenterActivity stops referring to this fragment once its
        // view is gone.
        StudyCenterActivity.myListener = null
        super.onDestroyView()
    }

    /**
     * js 跟Java 交互
     */
    @JavascriptInterface
    override fun navigationBack(params: String?) {
        // JavaScript interface calls arrive on a background thread, so the web view is destroyed
        // and the activity finished on the UI thread; nothing happens once the fragment is
        // detached.
        if (null != activity) {
            activity!!.runOnUiThread {
                webView?.destroy()
                activity?.finish()
            }
        }
    }
}
