// Stand-in for React Native's com.facebook.react.ReactInstanceManager: builds the ReactApplicationContext,
// the native modules and view managers of every package, and follows the host activity. No JS engine runs:
// the JS side is com.facebook.react.bridge.JSSide.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.JSSide;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final String mJSBundle;
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(Application application, List<ReactPackage> packages, String jsBundle) {
        mApplication = application;
        mPackages = packages;
        mJSBundle = jsBundle;
    }

    /** Builds the context once (synchronously here): every package's modules and view managers, by name. */
    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) return;
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                // A later module with the same name replaces the earlier one; React Native throws
                // instead unless the module may override.
                mNativeModules.put(module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(reactContext)) {
                mViewManagers.put(viewManager.getName(), viewManager);
            }
        }
        // JS is handed each module's constants when the bridge starts
        for (NativeModule module : mNativeModules.values()) {
            if (!(module instanceof ReactContextBaseJavaModule)) continue;
            Map<String, Object> constants = ((ReactContextBaseJavaModule) module).getConstants();
            if (constants != null && !constants.isEmpty()) JSSide.record(module.getName() + ".constants", constants);
        }
        if (mCurrentActivity != null) reactContext.onHostResume(mCurrentActivity);
        mCurrentReactContext = reactContext;
        JSSide.record("loadScript", mJSBundle);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** The module JS would reach under this name, or null. */
    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    /** The view manager JS would reach under this name, or null. */
    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        // Only the back handler is cleared; React Native also pauses the context's lifecycle
        // listeners here.
        mDefaultBackButtonImpl = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) return;
        mCurrentActivity = null;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostDestroy();
    }

    /** Back goes to JS while there is a context; without one the activity's own back runs. */
    public void onBackPressed() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        } else if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
