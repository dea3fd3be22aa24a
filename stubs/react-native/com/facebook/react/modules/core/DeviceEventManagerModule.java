// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: only its JS-side emitter.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {

    /** JS module that hands native events to the JS listeners of eventName. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
