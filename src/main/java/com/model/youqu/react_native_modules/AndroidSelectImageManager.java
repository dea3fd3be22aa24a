/*
 * Lets JavaScript pick one image through ImageSelectActivity's default, camera or gallery entry
 * point and receive its file path through a promise. Each select method stores its promise in a
 * shared field and starts the activity with request code 10086. The listener registered in the
 * constructor later settles that promise from onActivityResult and clears the field. Only one
 * request can be pending at a time: a second call replaces the stored promise.
 */
package com.model.youqu.react_native_modules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import module.imageselect.ImageSelectActivity;

public class AndroidSelectImageManager extends ReactContextBaseJavaModule {
    public AndroidSelectImageManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // The listener is a field initializer, which Java runs before the constructor body, so it
        // is already set when it is registered here.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "AndroidSelectImageManager";
    }

    final int REQUEST_CODE_SELECT_IMAGE = 10086;
    /**
     * Pending promise shared by all three select methods; it is null when nothing is waiting.
     */
    Promise promise;

    @ReactMethod
    public void selectImage(Promise promise) {
        if (getCurrentActivity() != null) {
            this.promise = promise;
            ImageSelectActivity.toSelectImage(getCurrentActivity(), REQUEST_CODE_SELECT_IMAGE);
        }
    }

    @ReactMethod
    public void selectImageByCamera(Promise promise) {
        if (getCurrentActivity() != null) {
            this.promise = promise;
            ImageSelectActivity.toSelectImageByCamera(getCurrentActivity(), REQUEST_CODE_SELECT_IMAGE);
        }
    }

    @ReactMethod
    public void selectImageByGallery(Promise promise) {
        if (getCurrentActivity() != null) {
            this.promise = promise;
            ImageSelectActivity.toSelectImageByGallery(getCurrentActivity(), REQUEST_CODE_SELECT_IMAGE);
        }
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // 选择图片
            if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                String path = data.getStringExtra(ImageSelectActivity.KEY_RESULT);
                if (path != null) {
                    if (promise != null) {
                        promise.resolve(path);
                    }
                    promise = null;
                    return;
                }
            }
            // 其余结果均视为失败，拒绝待处理的 promise
            if (promise != null) {
                promise.reject("fail", "error");
            }
            promise = null;
        }
    };
}
