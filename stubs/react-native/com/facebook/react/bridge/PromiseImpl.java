// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: a Promise over a resolve and a reject callback.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) mResolve.invoke(value);
    }

    /** As React Native does: the reject callback gets one map {code, message}. */
    @Override
    public void reject(String code, String message) {
        if (mReject != null) {
            WritableNativeMap errorInfo = new WritableNativeMap();
            errorInfo.putString("code", code);
            errorInfo.putString("message", message);
            mReject.invoke(errorInfo);
        }
    }
}
