/*
 * Shows a centred tip with one button: callers set the text with setMessage, and the ok button
 * closes the dialog through the flag-aware dismiss of BaseDialog.
 */
package com.model.youqu.dialogs;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.youqu.R;

/**
 * 定时红包的提示
 */
public class LuckyMoneyTipDialog extends BaseDialog {

    @BindView(R.id.text_tip)
    TextView textTip;

    @OnClick(R.id.text_ok)
    void ok() {
        dismiss();
    }

    public LuckyMoneyTipDialog(@NonNull Activity activity) {
        super(activity);
        // The layout must be set before binding, because the binder finds text_tip and text_ok in
        // the dialog's content.
        setContentView(R.layout.dialog_lucky_money_tip);
        ButterKnife.bind(this);
    }

    /**
     * Only valid after the constructor has bound textTip.
     */
    public void setMessage(String message) {
        textTip.setText(message);
    }
}
