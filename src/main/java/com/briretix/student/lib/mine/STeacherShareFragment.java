/*
 * Hosts a teacher-share web page, from SingleUrlGetter.teacherShare(), in a WebViewWrapper and
 * exposes this fragment to page scripts as "upimeNative_". The page is attached, configured and
 * loaded only inside the wrapper's onCompleted callback. Page scripts can finish the activity,
 * broadcast a token-error intent or change orientation. The fragment in turn reports foreground,
 * background and back presses to the page. While resumed and visible it is the static back
 * listener on fragmentContainer and, on pads, on MainActivity.
 */
package com.briretix.student.lib.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.app.MainActivity;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.global.fragmentContainer;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;

public class STeacherShareFragment extends BaseFragment implements fragmentContainer.BackListener, MainActivity.MyListener {
	Context mContext;
	WebViewWrapper webView;
	boolean canBack = false;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.test_reporter_paper, container,
				false);
		mContext = getActivity();
		initWebView(view);
		return view;
	}
	public void initWebView(final View view) {
		// Resolved once per view creation and captured as final, so the listener below loads this
		// same URL.
		final String url = SingleUrlGetter.teacherShare();
		webView = new WebViewWrapper();
		webView.setListener(new WebViewWrapper.Listener(){
			@Override
			public void onCompleted() {
				super.onCompleted();
				((RelativeLayout)view.findViewById(R.id.reporter)).addView(webView.getWebView(),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				webView.setWebContentsDebuggingEnabled(true);
				webView.setJavaScriptEnabled(true);
				webView.setProperty();
				webView.loadUrl(url);
				webView.addJavascriptInterface(STeacherShareFragment.this, "upimeNative_");
			}

			@Override
			public void onPageFinished() {
				super.onPageFinished();
			}
		});
		// The listener is set before init so the completion callback from init reaches it.
		webView.init(getActivity());
	}
	
	/**
	 * JavascriptInterface methods are called from a WebView-owned thread, not the main thread; the
	 * string argument is ignored.
	 */
	@JavascriptInterface
	public void navigationBack(String str) {
		getActivity().finish();
	}

	@JavascriptInterface
	public void tokenError(String str) {
		// Sends a broadcast whose action is this literal string; registered receivers decide what
		// happens.
		mContext.sendBroadcast(new Intent("token error no tip"));
	}


	@Override
	public void onDestroyView() {
		// Releases the wrapper's web view before the fragment view is torn down.
		webView.destroy();
		super.onDestroyView();
	}

	/**
	 * evaluateJavascript answers asynchronously: the press is handed to the page and counts as
	 * handled, and the page's "false" finishes the activity. A result other than "true" or "false"
	 * leaves canBack unchanged.
	 */
	@Override
	public boolean onBackPressed() {
		if(webView!= null){
			webView.evaluateJavascript("window.nativeBack();", new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					if (value.equals("true")) {
						canBack = true;
						Log.e("xx","true");
					} else if (value.equals("false")){
						canBack = false;
						getActivity().finish();
						Log.e("xx","false");
					}
				}
			});
		}
		return webView != null;
	}

	@Override
	public void onResume() {
		// The webView is created in onCreateView, so it is non-null here unless view creation was
		// skipped.
		webView.evaluateJavascript("window.applicationEnterForeground();", null);
		// These listener slots are static, so only the latest registered fragment receives events;
		// onPause and onHiddenChanged clear them.
		fragmentContainer.myListener = this;
		if(appLike.isPad()) {
			MainActivity.myListener = this;
		}
		super.onResume();
	}



	@Override
	public void onPause() {
		fragmentContainer.myListener = null;
		if(appLike.isPad()) {
			MainActivity.myListener = null;
		}
		super.onPause();
		webView.evaluateJavascript("window.applicationEnterBackground();", null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);	
		// A hidden fragment can stay resumed, so registration follows visibility as well as the
		// lifecycle.
		fragmentContainer.myListener = hidden ? null : this;
		if(appLike.isPad()) {
			MainActivity.myListener = hidden ? null : this;
		}
	}
	@JavascriptInterface
	public void setScreenIsRotate(String str)
	{
		logger.debug("老师分享旋转"+str);
		// Forwards the page's string to BaseFragment's changeOrientation together with the hosting
		// activity.
		changeOrientation(str,getActivity());
	}

}
