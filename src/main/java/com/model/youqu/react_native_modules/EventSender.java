/*
 * Static helpers that push native events to JavaScript through React Native's
 * RCTDeviceEventEmitter, where JavaScript listeners subscribe by event name. Each named helper
 * fixes one event name and forwards an optional payload. sendRNEvent and sendMyStealSpace share
 * the name "EventReminder", and sendMyStealSpace always sends the payload {name: "myStealCenter"}.
 */
package com.model.youqu.react_native_modules;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventSender {

    public static void sendEvent(ReactContext reactContext,
                                 String eventName,
                                 @Nullable WritableMap params) {
        // Needs a React context whose JS modules are available; params may be null and is passed
        // on as is.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public static void sendChatAction(ReactContext reactContext, @Nullable WritableMap params) {
        sendEvent(reactContext, "chat_action", params);
    }

    public static void sendMyNotificationAction(ReactContext reactContext, @Nullable WritableMap params) {
        sendEvent(reactContext, "MyNotification", params);
    }

    public static void sendLuckyMoneyAction(ReactContext reactContext, @Nullable WritableMap params) {
        sendEvent(reactContext, "lucky_money_action", params);
    }

    public static void sendRNEvent(ReactContext reactContext, @Nullable WritableMap params) {
        sendEvent(reactContext, "EventReminder", params);
    }

    public static void sendMyStealSpace(ReactContext reactContext) {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString("name", "myStealCenter");
        sendEvent(reactContext, "EventReminder", writableMap);
    }

}
