/*
 * Keeps one process-wide controller that owns at most one splash dialog. Static helpers can close
 * or query the splash from anywhere; both treat a missing instance as nothing shown.
 */
package com.model.youqu.controllers;

import android.content.Context;

import com.model.youqu.dialogs.SplashDialog;

public class SplashController {

    private Context context;
    private SplashDialog splashDialog;

    private static SplashController instance;

    /**
     * Each call replaces the stored context, so the next dialog created uses the latest caller's
     * context.
     */
    public static SplashController getInstance(Context context){
        if(instance == null){
            instance = new SplashController();
        }
        instance.setContext(context);
        return instance;
    }

    public static void closeSplash(){
        if(instance != null){
            instance.closeLaunchImage();
        }
    }

    public static boolean isSplashShowing(){
        return instance != null ? instance.isLaunchShowing() : false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void showLaunchImage(){
        if(splashDialog == null){
            splashDialog = new SplashDialog(context);
            splashDialog.show();
        }
    }

    public void closeLaunchImage(){
        if(splashDialog != null){
            splashDialog.dismiss();
            // Cleared so a later showLaunchImage builds a fresh dialog instead of doing nothing.
            splashDialog = null;
        }
    }

    public boolean isLaunchShowing(){
        return splashDialog != null ? splashDialog.isShowing() : false;
    }
}
