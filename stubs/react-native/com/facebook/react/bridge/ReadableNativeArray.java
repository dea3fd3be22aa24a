// Stand-in for React Native's com.facebook.react.bridge.ReadableNativeArray: a list of JSON values.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class ReadableNativeArray implements ReadableArray {

    final List<Object> mList = new ArrayList<>();

    @Override
    public int size() {
        return mList.size();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mList.get(index);
    }
}
