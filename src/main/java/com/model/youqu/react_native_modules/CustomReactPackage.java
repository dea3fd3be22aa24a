/*
 * Lists the app's five native modules and two view managers for React Native to register. Each
 * call builds fresh instances, and every module receives the same ReactApplicationContext passed
 * in.
 */
package com.model.youqu.react_native_modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the app's own native modules and view managers with React Native.
 */
public class CustomReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers can read it but cannot add or remove
        // entries.
        return Arrays.<NativeModule>asList(
                new NativeManager(reactContext),
                new AndroidChatManager(reactContext),
                new PayManager(reactContext),
                new AndroidIMPendencyManager(reactContext),
                new AndroidSelectImageManager(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The view managers take no context; they get one later through each view instance they
        // create.
        return Arrays.<ViewManager>asList(
                new AndroidChatImageViewManager(),
                new TopIndicatorViewManager()
        );
    }
}
