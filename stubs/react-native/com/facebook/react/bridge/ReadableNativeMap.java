// Stand-in for React Native's com.facebook.react.bridge.ReadableNativeMap: a map of JSON values
// (String, Number, Boolean, null, Map, List) in insertion order.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {

    final Map<String, Object> mMap = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mMap.containsKey(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) mMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        // A missing key gives null here, where React Native throws NoSuchKeyException.
        return (String) mMap.get(name);
    }

    /** As React Native's native map writes itself. */
    @Override
    public String toString() {
        return "{ NativeMap: " + JSSide.toJson(this) + " }";
    }
}
