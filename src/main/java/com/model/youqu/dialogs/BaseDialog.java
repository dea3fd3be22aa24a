/*
 * Wraps the platform Dialog so that show and dismiss never throw to the caller, and so that a
 * dismiss requested while show is still running takes effect once show has finished; every
 * instance uses BaseDialogStyle.
 */
package com.model.youqu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.model.youqu.R;

/**
 * 居中弹出的对话框基类
 */
public class BaseDialog extends Dialog {
    // onCreate 中调用 dismiss 时对话框尚未显示，记下后在 show 之后关闭
    boolean dismissCalled;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    public void show() {
        try {
            // Cleared first, so only a dismiss made during this show call triggers the second
            // close below.
            dismissCalled = false;
            super.show();
            if (dismissCalled) {
                // Calls the superclass directly, so the flag stays set until the next show clears
                // it.
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        dismissCalled = true;
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
