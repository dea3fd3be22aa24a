/*
 * Exposes the native ChatImageView to React Native under the JS name "ChatImageView", creating a
 * new view for each instance and configuring it through a single "params" map prop. setParams
 * reads the blur, corner, target size and URL values, turns autoplay off when a blur is set, and
 * applies the URL after the other settings.
 */
package com.model.youqu.react_native_modules;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.model.youqu.views.ChatImageView;

public class AndroidChatImageViewManager extends SimpleViewManager<ChatImageView> {

    @Override
    public String getName() {
        return "ChatImageView";
    }

    @Override
    protected ChatImageView createViewInstance(ThemedReactContext reactContext) {
        return new ChatImageView(reactContext);
    }

    @ReactProp(name = "params")
    public void setParams(ChatImageView view , ReadableMap params) {
        try {
            // A null map leaves the view unchanged.
            if(params != null ){
                // Absent numeric keys default to 0; imageUrl has no such hasKey check.
                int blurRadius =params.hasKey("blurRadius")?params.getInt("blurRadius"):0;
                String imageUrl = params.getString("imageUrl");
                int cornerRadius =params.hasKey("cornerRadius")?params.getInt("cornerRadius"):0;
                int targetWidth =params.hasKey("targetWidth")?params.getInt("targetWidth"):0;
                int targetHeight =params.hasKey("targetHeight")?params.getInt("targetHeight"):0;

                // For example, blurRadius 0 enables autoplay, while blurRadius 5 disables it.
                if(blurRadius==0){
                    view.setAutoPlay(true);
                }else{
                    view.setAutoPlay(false);
                }
                view.setBlurRadius(blurRadius);
                view.setTargetSize(targetWidth, targetHeight);
                view.setCornerRadius(cornerRadius);
                view.setImageUrl(imageUrl);
            }
        }catch (Exception e){
            // A failure is only printed, so the view keeps whatever settings were applied before
            // the exception.
            e.printStackTrace();
        }
    }

}
