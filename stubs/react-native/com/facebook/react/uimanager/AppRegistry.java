// Stand-in for React Native's com.facebook.react.uimanager.AppRegistry (JS module that runs a registered component).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface AppRegistry extends JavaScriptModule {

    void runApplication(String appKey, WritableMap appParameters);

    void unmountApplicationComponentAtRootTag(int rootNodeTag);
}
