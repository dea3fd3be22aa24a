// Stand-in for React Native's com.facebook.react.ReactApplication.
package com.facebook.react;

public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
