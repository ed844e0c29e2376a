// Stand-in for the Tencent X5 (TBS) web engine's ValueCallback (the SDK is not served here): the
// app's WebViewWrapper uses the system WebView, to which this callback is handed as is.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
