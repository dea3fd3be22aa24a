/*
 * Login prompt with a close button and an ok button; ok runs the Runnable set through setActionOk,
 * if any, then dismisses. Views are bound in the constructor, but the text from setTip is applied
 * only in onCreate. setTip must therefore come before the first show.
 */
package com.model.youqu.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.react.bridge.ReactContext;
import com.model.youqu.R;

public class LoginTipDialog extends BaseDialog {
    ReactContext reactContext;

    @BindView(R.id.text_tip)
    TextView textTip;
    String tip;

    @OnClick(R.id.text_close)
    void click() {
        dismiss();
    }

    Runnable runnable;

    /**
     * The Runnable runs before dismiss; with none set, ok only closes the dialog.
     */
    @OnClick(R.id.text_ok)
    void ok() {
        if (runnable != null) {
            runnable.run();
        }
        dismiss();
    }

    public void setActionOk(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Binding right after setContentView means the views are ready before onCreate runs.
     */
    public LoginTipDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_login_tip);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null or empty tip leaves the layout's default text in place.
        if (!TextUtils.isEmpty(tip)) {
            textTip.setText(tip);
        }
    }

    public void setReactContext(ReactContext reactContext) {
        this.reactContext = reactContext;
    }
}
