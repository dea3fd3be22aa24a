/*
 * Shows a non-cancelable dialog anchored to the top and sized to the screen measured at
 * construction, and sizes two bound views in fixed proportions of the screen width. Order matters
 * in the constructor: screenSize is read before initPositionAndAnimation uses it, and
 * ButterKnife.bind runs after setContentView and before item1 and item2 are resized.
 */
package com.model.youqu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.model.youqu.R;
import com.model.youqu.utils.SystemUtil;

public class SplashDialog extends Dialog {

  Point screenSize;
  boolean isFullScreen;

  @BindView(R.id.item1)
  View item1;
  @BindView(R.id.item2)
  View item2;

  public SplashDialog(@NonNull Context context) {
    super(context, R.style.SplashDialogStyle);
    this.screenSize = SystemUtil.getWindowSize(context);
    this.isFullScreen = SystemUtil.changNotifyBarFullScreen(getWindow());
    setContentView(R.layout.dialog_splash);
    ButterKnife.bind(this);
    initPositionAndAnimation();
  }


  protected void initPositionAndAnimation() {
    Window window = getWindow();
    window.setWindowAnimations(R.style.splash_anim);
    WindowManager.LayoutParams windowManagerParams = window.getAttributes();
    windowManagerParams.gravity = Gravity.TOP;
    windowManagerParams.dimAmount = 0;
    windowManagerParams.width = screenSize.x;
    windowManagerParams.height = screenSize.y;
    onWindowAttributesChanged(windowManagerParams);
    setCanceledOnTouchOutside(false);
    setCancelable(false);

    item1.getLayoutParams().width = screenSize.x;
    // Keeps a 750 by 1134 proportion: a 1080 px wide screen gives 1080 * 1134 / 750 = 1632 after
    // integer division.
    item1.getLayoutParams().height = screenSize.x * 1134 / 750;
    // item2 takes 742/750 of the width with a 742 by 467 proportion; at 1080 px that is 1068 wide
    // and 1068 * 467 / 742 = 672 high.
    int w = screenSize.x * 742 / 750;
    item2.getLayoutParams().width = w;
    item2.getLayoutParams().height = w * 467 / 742;
  }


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
}
