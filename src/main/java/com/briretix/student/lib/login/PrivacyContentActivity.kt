/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by an int extra that
 * showPrivacy puts on the launching Intent. onCreate inflates the layout and then calls initView.
 * initView wires the back button, reads the extra, and picks the title and the page URL. The URL
 * is built from the OEM server and OEM name read from BriretixProp, and the page is loaded into
 * the WebView.
 */
package com.briretix.student.lib.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.briretix.student.lib.R
import com.briretix.student.lib.base.BaseActivity
import com.briretix.student.lib.util.LanguageUtil
import com.briretix.util.BriretixProp

/**
 * name : 用户协议，隐私政策详情
 */
class PrivacyContentActivity : BaseActivity() {
    var mIvBack: ImageView? = null
    var mWebview: WebView?= null
    companion object{
        val USER_TYPE = 1
        val PRIVACY_TYPE = 2
        val EXTRA_TAG = "EXTRA_TAG"
        /**
         * Starts the activity with the type stored under EXTRA_TAG. Any value other than USER_TYPE
         * is shown as the privacy policy, because initView only tests for USER_TYPE.
         */
        fun showPrivacy(context: Context, type: Int) {
            val intent = Intent(context, PrivacyContentActivity::class.java)
            intent.putExtra(EXTRA_TAG, type)
            context.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_content)
        initView()
    }

    private fun initView() {
        mIvBack = findViewById(R.id.iv_back)
        mIvBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        mWebview = findViewById(R.id.webview)

        // A missing extra defaults to USER_TYPE, so the user agreement is shown.
        val mode = intent.getIntExtra(EXTRA_TAG, USER_TYPE)
        // Default user-agreement address, replaced below only when the OEM value is "ai" or "hx".
        var url = BriretixProp.getOem_server() + "?page_id=4077"
        if (mode == USER_TYPE) {
            tvTitle.text = getString(R.string.user_privacy_name)
            if (TextUtils.equals(BriretixProp.getOem(), "ai")||TextUtils.equals(BriretixProp.getOem(), "hx")) {
                url = BriretixProp.getOem_server() + "/#/userAgreement?noTitle=0&noheader=1"
            }
        } else {
            tvTitle.text = getString(R.string.privacy_name)
            url = BriretixProp.getOem_server() + "app/privacy.html"
            if (TextUtils.equals(BriretixProp.getOem(), "ai")||TextUtils.equals(BriretixProp.getOem(), "hx")) {
                // Only an exact "en" from LanguageUtil keeps English. Every other language, such
                // as "fr", falls back to "zh".
                var lang  = if (TextUtils.equals(LanguageUtil.getCurrentLanguage(this), "en")) "en" else "zh"
                url = BriretixProp.getOem_server() + "/#/privacy?noTitle=0&noheader=1&lang=" + lang
            }
        }
        mWebview?.loadUrl(url)
        mWebview!!.settings.javaScriptEnabled = true
    }
}
