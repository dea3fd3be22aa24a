// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the host activity, activity-result
// listeners, and JS modules (every call on one goes to the JS side, JSSide).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {

    private final CopyOnWriteArraySet<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArraySet<>();
    private Activity mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // The proxy only records each call and returns null, while React Native sends the call to
        // the running JS bridge.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                JSSide.record(jsInterface.getSimpleName() + "." + method.getName(), args);
                return null;
            }
        });
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * This only stores the activity, while React Native also notifies its lifecycle listeners
     * here.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
