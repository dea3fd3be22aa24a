/*
 * Bottom sheet for choosing how to pay a recharge, showing the price with WeChat and Alipay
 * options and WeChat selected at first. Tapping an option sets isSelectWechat and bindState
 * redraws the markers. Confirm calls the matching OnSelectCallback method and dismisses.
 * setStockPrice must come before the first show, since onCreate reads it once. show and dismiss
 * log and swallow exceptions instead of throwing.
 */
package com.model.youqu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.youqu.R;

public class RechargeDialog extends Dialog {

    /**
     * true means WeChat and false means Alipay; these are the only two choices.
     */
    boolean isSelectWechat = true;
    String stockPrice;
    OnSelectCallback onSelectCallback;

    @BindView(R.id.text_price)
    TextView textPrice;

    @BindView(R.id.text_wechat_selected)
    View wechatSelect;

    @BindView(R.id.text_alipay_selected)
    View alipaySelect;

    @OnClick(R.id.text_close)
    void close() {
        dismiss();
    }

    @OnClick(R.id.line_alipay)
    void selectAlipay() {
        isSelectWechat = false;
        bindState();
    }

    @OnClick(R.id.line_wechat)
    void selectWechat() {
        isSelectWechat = true;
        bindState();
    }

    /**
     * Without a callback, confirm just dismisses.
     */
    @OnClick(R.id.text_confirm)
    void confirm() {
        if (onSelectCallback != null) {
            if (isSelectWechat) {
                onSelectCallback.onWechat();
            } else {
                onSelectCallback.onAlipay();
            }
        }
        dismiss();
    }

    public void setStockPrice(String stockPrice) {
        this.stockPrice = stockPrice;
    }

    public void setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
    }

    /**
     * Window attributes are set here, but views are bound later in onCreate, so bound fields are
     * null until the first show.
     */
    public RechargeDialog(@NonNull Context context) {
        super(context, R.style.RechargeDialogStyle);
        setContentView(R.layout.dialog_recharge);
        initPositionAndAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // String concatenation shows "null元" when no price was set.
        textPrice.setText(stockPrice + "元");

        bindState();
    }

    /**
     * Exactly one selection marker is visible. INVISIBLE keeps the hidden marker's space, so the
     * rows do not shift when the choice changes.
     */
    protected void bindState() {
        if (isSelectWechat) {
            alipaySelect.setVisibility(View.INVISIBLE);
            wechatSelect.setVisibility(View.VISIBLE);
        } else {
            alipaySelect.setVisibility(View.VISIBLE);
            wechatSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Full width and content height, anchored to the bottom with recharge_anim; a touch outside
     * cancels the dialog.
     */
    protected void initPositionAndAnimation() {
        Window window = getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point mPoint = new Point();
        windowManager.getDefaultDisplay().getSize(mPoint);
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        windowManagerParams.gravity = Gravity.BOTTOM;
        windowManagerParams.windowAnimations = R.style.recharge_anim;
        windowManagerParams.width = mPoint.x;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(windowManagerParams);

        setCanceledOnTouchOutside(true);
    }

    /**
     * A failure from the window system while showing is logged rather than propagated to the
     * caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the confirmed choice; each confirm calls exactly one of the two methods.
     */
    public interface OnSelectCallback {
        void onWechat();

        void onAlipay();
    }
}
