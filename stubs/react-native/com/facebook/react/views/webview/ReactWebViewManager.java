// Stand-in for React Native's com.facebook.react.views.webview.ReactWebViewManager, the stock "RCTWebView".
package com.facebook.react.views.webview;

import android.webkit.WebView;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactWebViewManager extends SimpleViewManager<WebView> {

    @Override
    public String getName() {
        return "RCTWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        // Gives a bare WebView, while React Native sets up a ReactWebView with its clients.
        return new WebView(reactContext);
    }
}
