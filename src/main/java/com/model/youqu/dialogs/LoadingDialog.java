/*
 * Full-screen loading dialog in SplashDialogStyle that leaves the screen behind undimmed and
 * ignores touches outside. The constructor sets the content and window attributes, so the dialog
 * can be shown right after construction.
 */
package com.model.youqu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.model.youqu.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.SplashDialogStyle);
        setContentView(R.layout.dialog_loading);
        initPositionAndAnimation();
    }

    /**
     * Reads the display size through the window's WindowManager and sizes the window to it.
     * dimAmount 0 turns off background darkening, and onWindowAttributesChanged applies the edited
     * params.
     */
    protected void initPositionAndAnimation(){
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point mPoint = new Point();
        windowManager.getDefaultDisplay().getSize(mPoint);
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        windowManagerParams.gravity = Gravity.CENTER;
        windowManagerParams.dimAmount = 0;
        windowManagerParams.width = mPoint.x;
        windowManagerParams.height = mPoint.y;
        onWindowAttributesChanged(windowManagerParams);

        setCanceledOnTouchOutside(false);
    }
}
