/*
 * Shows a week-paper web page in a WebViewWrapper, choosing the URL by role. Setup runs inside the
 * wrapper's onCompleted: attach the view, enable JavaScript, load the page and register this
 * fragment as "upimeNative_". Page scripts can finish the activity or broadcast a token-error
 * intent. The web view is destroyed with the fragment's view.
 */
package com.briretix.student.lib.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.briretix.student.lib.R;
import com.briretix.student.lib.base.BaseFragment;
import com.briretix.student.lib.view.WebViewWrapper;
import com.briretix.student.lib.web.SingleUrlGetter;

import org.apache.log4j.Logger;

public class WeekPaperFragment extends BaseFragment {
	Logger logger = Logger.getLogger(WeekPaperFragment.class);
	Context mContext;
	WebViewWrapper webView;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.week_paper_layout, container,
				false);
		mContext = getActivity();
		initWebView(view);
		return view;
	}
	public void initWebView(final View view) {
		// Teachers get variant "t"; every other user gets "s".
		final String url = SingleUrlGetter.weekPaper(appLike.isTeacher() ? "t" : "s");
		webView = new WebViewWrapper();
		webView.setListener(new WebViewWrapper.Listener(){
			@Override
			public void onCompleted() {
				super.onCompleted();
				((RelativeLayout)view.findViewById(R.id.week_paper)).addView(webView.getWebView(),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				webView.setWebContentsDebuggingEnabled(true);
				webView.setJavaScriptEnabled(true);
				webView.setProperty();
				webView.loadUrl(url);
				webView.addJavascriptInterface(WeekPaperFragment.this, "upimeNative_");
			}

			@Override
			public void onPageFinished() {
				super.onPageFinished();
			}
		});
		// The listener is set before init so its completion callback is received.
		webView.init(getActivity());

	}

	@JavascriptInterface
	public void navigationBack(String str) {
		// Runs on a WebView thread when the page calls it; the argument is ignored.
		getActivity().finish();
	}

	@JavascriptInterface
	public void tokenError(String str) {
		mContext.sendBroadcast(new Intent("token error no tip"));
	}
	@Override
	public void onDestroyView() {
		// Releases the web view before the fragment view is destroyed.
		webView.destroy();
		super.onDestroyView();
	}
	



}
