// Stand-in for React Native's com.facebook.react.bridge.Promise.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(String code, String message);
}
