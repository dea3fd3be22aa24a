/*
 * Shows a small centred window whose image follows microphone loudness while a MediaRecorder runs.
 * When the dialog is created, a timer polls the recorder every 200 ms, turns its peak amplitude
 * into decibels and picks one of five level images; dismiss stops the timer. setMediaRecorder must
 * be called before the first show, because onCreate runs only on that first show and starts
 * polling only when a recorder is set.
 */
package com.model.youqu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.model.youqu.R;
import com.model.youqu.utils.SystemUtil;

/**
 * 录音对话框
 */

public class RecordDialog extends Dialog {


  ImageView image;


  /**
   * Divisor for the amplitude; at 1 the ratio equals the raw peak.
   */
  final int BASE = 1;

  public RecordDialog(@NonNull Context context) {
    super(context, R.style.RecordDialogStyle);
    setContentView(R.layout.dialog_record);
    initPositionAndAnimation();
  }

  MediaRecorder mediaRecorder;

  public void setMediaRecorder(MediaRecorder mediaRecorder) {
    this.mediaRecorder = mediaRecorder;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    image = (ImageView) findViewById(R.id.image);
    runListening();
  }


  /**
   * Builds a 140 dp square window centred on screen with no dimming behind it, and blocks
   * dismissal by back press or outside touch.
   */
  protected void initPositionAndAnimation() {
    Window window = getWindow();
    WindowManager windowManager = window.getWindowManager();
    Point mPoint = new Point();
    windowManager.getDefaultDisplay().getSize(mPoint);
    WindowManager.LayoutParams windowManagerParams = window.getAttributes();
    windowManagerParams.gravity = Gravity.CENTER;
    windowManagerParams.dimAmount = 0;
    windowManagerParams.windowAnimations = R.style.splash_anim;
    windowManagerParams.width = SystemUtil.dip2px(getContext(), 140);
    windowManagerParams.height = SystemUtil.dip2px(getContext(), 140);
    onWindowAttributesChanged(windowManagerParams);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  public void show() {
    // Any exception from super.show() is printed and swallowed, so callers never see a failed
    // show.
    try {
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void dismiss() {
    try {
      // Cancelling here stops the endless timer from polling the recorder after the dialog is
      // gone.
      if (countDownTimer != null) {
        countDownTimer.cancel();
        countDownTimer = null;
      }
      super.dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  CountDownTimer countDownTimer;

  /**
   * 启动监听，展示图片变化
   */

  protected void runListening() {
    if (mediaRecorder != null) {
      // With Long.MAX_VALUE as the length, onFinish is never reached in practice; the timer runs
      // until dismiss cancels it.
      countDownTimer = new CountDownTimer(Long.MAX_VALUE, 200) {
        @Override
        public void onTick(long millisUntilFinished) {
          updateMicStatus();
        }

        @Override
        public void onFinish() {

        }
      };
      countDownTimer.start();
    }
  }


  private void updateMicStatus() {
    if (mediaRecorder != null) {
      // getMaxAmplitude reports the peak since its previous call, so each tick measures only the
      // last 200 ms.
      int ratio = mediaRecorder.getMaxAmplitude() / BASE;
      int db = 0;// 分贝
      // Ratios of 0 or 1 leave db at 0; otherwise db = 20·log10(ratio), so an amplitude of 1000
      // gives 20 × 3 = 60 and selects the fourth image.
      if (ratio > 1)
        db = (int) (20 * Math.log10(ratio));
      System.out.println("分贝值：" + db + "     " + Math.log10(ratio));
      if (db >= 0 && db < 20) {
        image.setImageResource(R.mipmap.luyinguocheng_1_bg);
      } else if (db >= 20 && db < 40) {
        image.setImageResource(R.mipmap.luyinguocheng_2_bg);
      } else if (db >= 40 && db < 60) {
        image.setImageResource(R.mipmap.luyinguocheng_3_bg);
      } else if (db >= 60 && db < 80) {
        image.setImageResource(R.mipmap.luyinguocheng_4_bg);
      } else if (db >= 80) {
        image.setImageResource(R.mipmap.luyinguocheng_5_bg);
      }
    }
  }


}
