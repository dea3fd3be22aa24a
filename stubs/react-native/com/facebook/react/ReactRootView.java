// Stand-in for React Native's com.facebook.react.ReactRootView: the view that hosts a JS component.
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.AppRegistry;

public class ReactRootView extends FrameLayout {

    private ReactInstanceManager mReactInstanceManager;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        mReactInstanceManager = reactInstanceManager;
        reactInstanceManager.createReactContextInBackground();
        // Here the rootTag is a generated view id; React Native assigns it through its UI manager
        // when the view is attached.
        setId(generateViewId());
        WritableMap appParams = new WritableNativeMap();
        appParams.putInt("rootTag", getId());
        reactInstanceManager.getCurrentReactContext().getJSModule(AppRegistry.class)
                .runApplication(moduleName, appParams);
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null && mReactInstanceManager.getCurrentReactContext() != null) {
            mReactInstanceManager.getCurrentReactContext().getJSModule(AppRegistry.class)
                    .unmountApplicationComponentAtRootTag(getId());
        }
    }
}
