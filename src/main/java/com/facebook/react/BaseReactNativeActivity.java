/*
 * Hosts the React Native component named by getMainComponentName in a plain Activity. onCreate
 * takes the ReactInstanceManager from the application's ReactNativeHost, starts a ReactRootView
 * with it and sets that view as the content. The later lifecycle callbacks, back presses and
 * activity results go to the manager only when onCreate got that far, so an activity that was
 * already finishing skips all React Native work.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Hosts the JS component getMainComponentName() names and forwards the activity's life to React Native.
 */
public abstract class BaseReactNativeActivity extends Activity implements DefaultHardwareBackBtnHandler {

    /**
     * Stays null when onCreate returned early; each later callback checks this field before
     * touching React Native.
     */
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已finish(如未配置服务器)时不启动React Native
        if (isFinishing()) {
            return;
        }
        // The Application must implement ReactApplication, or this cast throws ClassCastException.
        mReactInstanceManager = ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(mReactInstanceManager, getMainComponentName());
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未走到onCreate(被finish)时没有实例
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            // mReactRootView is set right after the manager in onCreate, so it is non-null here;
            // the view is unmounted before the manager hears onHostDestroy.
            mReactRootView.unmountReactApplication();
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // JS gets the press first; when JS does not handle it, React Native calls
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the superclass directly, because this class's onBackPressed would hand the press
        // back to React Native.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to React Native; the superclass method is not called.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
