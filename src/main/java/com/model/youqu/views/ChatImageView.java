/*
 * Lets callers give target size and corner radius in dp: each override converts its values to
 * pixels for the current screen density before passing them to the blur drawee parent.
 */
package com.model.youqu.views;

import android.content.Context;

import com.model.youqu.utils.SystemUtil;

import module.fresco.views.BlurDraweeView;

public class ChatImageView extends BlurDraweeView {
    public ChatImageView(Context context) {
        super(context);
    }

    @Override
    public void setTargetSize(int targetSizeXDp, int targetSizeYDp) {
        super.setTargetSize(SystemUtil.dip2px(getContext(), targetSizeXDp),
                SystemUtil.dip2px(getContext(), targetSizeYDp));
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        super.setCornerRadius(SystemUtil.dip2px(getContext(), cornerRadius));
    }
}
