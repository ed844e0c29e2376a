/*
 * A full-screen WebView page opened with a URL built from the configured path, the encoded token
 * and a dhost parameter. The page can call close() on the bridge object registered as "p403" to
 * finish the activity.
 */
package com.briretix.student.lib.app;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseActivity;
import com.briretix.util.BriretixProp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

public class SSActivity extends BaseActivity {

	Logger logger = Logger.getLogger(SSActivity.class);
	WebView webView;

	@Override
	public String getName() {
		return "速算";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss);
		webView = findViewById(R.id.activity_main);
		webView.getSettings().setJavaScriptEnabled(true);

		// The server address is URL-encoded as UTF-8 so it travels as one query value. If encoding
		// throws, the URL is loaded without dhost.
		String url = BriretixProp.getSs_path() + appLike.getEncodeToken();
		try {
			url += "&dhost=" + URLEncoder.encode(BriretixProp.getRealoem_server(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		logger.debug(url);

		webView.loadUrl(url,null);
		// Only this activity is exposed to page scripts, and the three listed interface names are
		// removed.
		webView.addJavascriptInterface(this, "p403");
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
	}

	/**
	 * Lets the page call p403.close() to end this activity.
	 */
	@JavascriptInterface
	public void close() {
		finish();
	}
}
