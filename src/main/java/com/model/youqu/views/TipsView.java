/*
 * Shows a short dialog at the top of the screen with a message and a yes or no icon, then
 * dismisses itself. showTip and showError set the type and message before show, because onCreate
 * reads them on the first show. onStart then waits 350 ms and posts a 1500 ms stay that ends in
 * dismiss, about 1.85 s in all. A touch on the content cancels both pending steps and dismisses at
 * once.
 */
package com.model.youqu.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.model.youqu.R;

public class TipsView extends Dialog {
    public enum TipViewMsgType {
        NORMAL,
        ERROR
    }

    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.all_view)
    View allView;

    String message;
    TipViewMsgType type;

    final long STAY_TIME = 1500;
    /**
     * Both steps of the chain are posted on the text view, so the touch handler can remove them
     * from that view.
     */
    Runnable callback = new Runnable() {
        @Override
        public void run() {
            text.postDelayed(callbackStay, STAY_TIME);
        }
    };

    Runnable callbackStay = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Views are bound right after setContentView, so the fields exist before onCreate. Being
     * private, the constructor is reached here only through the two static helpers.
     */
    private TipsView(@NonNull Context context) {
        super(context, R.style.TipViewStyle);
        setContentView(R.layout.item_tip_view);
        ButterKnife.bind(this);

        initPositionAndAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text.setText(message);
        // Any type other than NORMAL, including an unset null, shows the no icon.
        image.setImageResource(type == TipViewMsgType.NORMAL ? R.mipmap.yes : R.mipmap.no);
        allView.requestFocus();
        allView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    text.removeCallbacks(callback);
                    text.removeCallbacks(callbackStay);
                    dismiss();
                }
                // Returning true consumes every touch event on the content view.
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (text != null)
            text.postDelayed(callback, 350);
    }

    public static void showTip(Context context, String info) {
        TipsView tips = new TipsView(context);
        tips.setMessageType(TipViewMsgType.NORMAL);
        tips.setMessage(info);
        tips.show();
    }

    public static void showError(Context context, String error) {
        TipsView tips = new TipsView(context);
        tips.setMessageType(TipViewMsgType.ERROR);
        tips.setMessage(error);
        tips.show();
    }

    protected void setMessageType(TipViewMsgType type) {
        this.type = type;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void show() {
        // An exception thrown while showing is printed and not rethrown, so the tip simply doesn't
        // appear.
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

    protected void initPositionAndAnimation() {
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Point mPoint = new Point();
        m.getDefaultDisplay().getSize(mPoint);

        // 设置对话框动画
        dialogWindow.setWindowAnimations(R.style.tip_view_anim);

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.gravity = Gravity.TOP;
        // No dimming behind the tip. Its width is the full display width in pixels, as given by
        // getSize.
        p.dimAmount = 0f;
        p.width = mPoint.x;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(p);
        this.setCanceledOnTouchOutside(false);
    }
}
