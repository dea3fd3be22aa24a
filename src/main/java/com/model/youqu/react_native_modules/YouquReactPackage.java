/*
 * Supplies the standard React Native view managers but swaps the one named "RCTWebView" for a
 * YouquWebViewManager, so JavaScript web views are handled by it.
 */
package com.model.youqu.react_native_modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class YouquReactPackage extends MainReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = super.createViewManagers(reactContext);
        viewManagers = handleReplaceRCTWebView(viewManagers, reactContext);
        return viewManagers;
    }

    private List<ViewManager> handleReplaceRCTWebView(List<ViewManager> viewManagers, ReactApplicationContext reactApplicationContext) {
        // Works on a copy and leaves the list from MainReactPackage untouched; only the first
        // manager with that name is replaced, and if there is none the copy is returned as it is.
        List<ViewManager> _viewManagers = new ArrayList<>(viewManagers);
        for (int i = 0; i < _viewManagers.size(); i++) {
            if (_viewManagers.get(i).getName().equals("RCTWebView")) {
                _viewManagers.set(i, new YouquWebViewManager(reactApplicationContext));
                break;
            }
        }
        return _viewManagers;
    }
}
