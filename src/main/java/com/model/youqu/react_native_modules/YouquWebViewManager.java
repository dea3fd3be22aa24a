package com.model.youqu.react_native_modules;

import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * The app's web view for JS WebView, in the place of the stock "RCTWebView" manager.
 */
public class YouquWebViewManager extends SimpleViewManager<WebView> {

    /**
     * The context is not kept. Each view gets its own context in createViewInstance.
     */
    public YouquWebViewManager(ReactApplicationContext reactContext) {
    }

    @Override
    public String getName() {
        // Must stay "RCTWebView", since JS looks the native view up by this name.
        return "RCTWebView";
    }

    @Override
    protected WebView createViewInstance(ThemedReactContext reactContext) {
        return new WebView(reactContext);
    }
}
