// Stand-in for React Native's JavaScript side, which can't run here: it records, in order, every call
// native code makes into JS (JS module calls such as RCTDeviceEventEmitter.emit, and JS callbacks made
// with callback(label)). The start runner prints them through listener; tests read calls or events().
package com.facebook.react.bridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JSSide {

    /** One call into JS: a JS module method ("RCTDeviceEventEmitter.emit") or a callback's label. */
    public static class Call {
        public final String name;
        public final Object[] args;
        /** name(args as JSON), written when the call was made */
        public final String text;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                sb.append(i > 0 ? ", " : "").append(toJson(args[i]));
            }
            text = sb.append(')').toString();
        }

        @Override
        public String toString() {
            return text;
        }
    }

    public interface Listener {
        void onCall(Call call);
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    public static volatile Listener listener;

    public static void record(String name, Object... args) {
        Call call = new Call(name, args == null ? new Object[0] : args);
        calls.add(call);
        Listener l = listener;
        if (l != null) l.onCall(call);
    }

    /** A JS function: each invoke is recorded under label. */
    public static Callback callback(final String label) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                record(label, args);
            }
        };
    }

    /** Payloads of the events emitted under eventName, in order. */
    public static List<Object> events(String eventName) {
        List<Object> payloads = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.name.equals("RCTDeviceEventEmitter.emit") && eventName.equals(call.args[0])) {
                    payloads.add(call.args[1]);
                }
            }
        }
        return payloads;
    }

    public static void clear() {
        calls.clear();
    }

    static String toJson(Object value) {
        if (value instanceof ReadableNativeMap) value = ((ReadableNativeMap) value).mMap;
        if (value instanceof ReadableNativeArray) value = ((ReadableNativeArray) value).mList;
        return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue);
    }
}
