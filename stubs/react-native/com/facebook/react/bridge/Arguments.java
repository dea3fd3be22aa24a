// Stand-in for React Native's com.facebook.react.bridge.Arguments: JS values (parsed JSON) to bridge maps and arrays.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap map = new WritableNativeMap();
        // Values copied unconverted, unlike React Native.
        map.mMap.putAll(objects);
        return map;
    }

    public static ReadableNativeArray makeNativeArray(List<?> objects) {
        ReadableNativeArray array = new ReadableNativeArray();
        array.mList.addAll(objects);
        return array;
    }
}
