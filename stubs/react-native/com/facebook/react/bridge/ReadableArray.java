// Stand-in for React Native's com.facebook.react.bridge.ReadableArray.
package com.facebook.react.bridge;

public interface ReadableArray {

    int size();

    int getInt(int index);

    String getString(int index);
}
