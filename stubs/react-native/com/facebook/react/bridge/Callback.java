// Stand-in for React Native's com.facebook.react.bridge.Callback (a JS function native code may call).
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
