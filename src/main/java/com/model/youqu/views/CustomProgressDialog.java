/*
 * Keeps one static LoadingDialog for the whole app. showLoading replaces any current dialog with a
 * new one for the given activity. closeLoading dismisses it and can be called from any thread.
 * Both touch the dialog only on the main thread, so the shared field is read and written from that
 * one thread.
 */
package com.model.youqu.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.model.youqu.dialogs.LoadingDialog;

/**
 * 全局加载框，可在任意线程调用，显示和关闭都在主线程进行
 */
public class CustomProgressDialog {
    /**
     * At most one dialog at a time; null when nothing is showing.
     */
    static LoadingDialog loadingDialog;

    public static void showLoading(final Activity activity) {
        // A null or finishing activity cannot host a dialog, so the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes any earlier dialog first, so a second showLoading never leaves the first
                // one orphaned on screen.
                dismissDialog();
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
            }
        });
    }

    public static void closeLoading() {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        };
        // On the main thread it closes at once; elsewhere it posts, so the dialog may still show
        // briefly after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close.run();
        } else {
            new Handler(Looper.getMainLooper()).post(close);
        }
    }

    static void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was not showing, so a stale reference is never kept.
            loadingDialog = null;
        }
    }
}
