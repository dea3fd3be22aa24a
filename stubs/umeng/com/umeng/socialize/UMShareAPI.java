// Stand-in for Umeng Share's UMShareAPI, answering as a phone without WeChat (or any other share app):
// login fails with Umeng's "not installed" error; answers come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

    /** Umeng's error text for a platform app that isn't installed. */
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private static UMShareAPI instance;

    final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * No login can succeed here, so there is no authorization to delete: it completes at once.
     */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, 2, new Throwable(NOT_INSTALLED));
            }
        });
    }

    /**
     * No platform app is ever opened, so no activity result belongs to Umeng.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Nothing is pending across a restart, so there is nothing to save.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Drops answers not yet delivered.
     */
    public void release() {
        main.removeCallbacksAndMessages(null);
    }
}
