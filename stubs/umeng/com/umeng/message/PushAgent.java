// Stand-in for Umeng Push's PushAgent: keeps what it is told and answers on the main thread; no push server.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public String appKey;
    public String messageSecret;
    public String messageChannel;
    public boolean debugMode;
    public String deviceToken;
    public boolean enabled;
    public int appStarts;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setAppkeyAndSecret(String appKey, String messageSecret) {
        this.appKey = appKey;
        this.messageSecret = messageSecret;
    }

    public void setMessageChannel(String channel) {
        messageChannel = channel;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * The device token is made once per process.
     */
    public void register(final IUmengRegisterCallback callback) {
        // Unlike Umeng, whose token comes from its push server, this token is a random UUID
        // without dashes, and onFailure is never called.
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        final String token = deviceToken;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void enable(IUmengCallback callback) {
        setEnabled(true, callback);
    }

    public void disable(IUmengCallback callback) {
        setEnabled(false, callback);
    }

    /**
     * Unlike Umeng, this always reports success without contacting a server.
     */
    private void setEnabled(boolean on, final IUmengCallback callback) {
        enabled = on;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void onAppStart() {
        appStarts++;
    }
}
