// Stand-in for React Native's com.facebook.react.ReactNativeHost: owns the app's one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // This is only a label, recorded as loadScript; React Native would fetch or read the
            // bundle.
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages(),
                    getUseDeveloperSupport() ? "dev server" : "assets://" + getBundleAssetName());
        }
        return mReactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    protected abstract List<ReactPackage> getPackages();
}
