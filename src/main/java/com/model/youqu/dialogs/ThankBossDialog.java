/*
 * Offers nine auto-playing GIF images as a thank-you reply; tapping one dismisses the dialog and
 * passes that GIF's file path to a callback supplied by the caller. The constructor copies any GIF
 * missing from FileUtil's GIF directory into it. On first show, onCreate inflates the layout,
 * writes the title from name and points each of the nine views at its file.
 * GifIconDefines.iconNames ties the two steps together: view image_N shows entry N and also sends
 * entry N.
 */
package com.model.youqu.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.model.youqu.R;
import com.model.youqu.constants.GifIconDefines;
import com.model.youqu.utils.FileUtil;
import com.model.youqu.utils.SystemUtil;

import java.io.File;

import module.fresco.views.NormalDraweeView;

public class ThankBossDialog extends BaseDialog {

  /**
   * Read only in onCreate, so setName must come before the first show; a null name appears as the
   * text "null" in the title.
   */
  String name;

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Receives the absolute path of the chosen GIF file.
   */
  public interface SendImageCallback {
    void sendImage(String imagePath);
  }

  SendImageCallback sendImageCallback;

  public void setSendImageCallback(SendImageCallback sendImageCallback) {
    this.sendImageCallback = sendImageCallback;
  }


  @BindView(R.id.text_title)
  TextView textTitle;
  @BindView(R.id.image_0)
  NormalDraweeView image0;
  @BindView(R.id.image_1)
  NormalDraweeView image1;
  @BindView(R.id.image_2)
  NormalDraweeView image2;
  @BindView(R.id.image_3)
  NormalDraweeView image3;
  @BindView(R.id.image_4)
  NormalDraweeView image4;
  @BindView(R.id.image_5)
  NormalDraweeView image5;
  @BindView(R.id.image_6)
  NormalDraweeView image6;
  @BindView(R.id.image_7)
  NormalDraweeView image7;
  @BindView(R.id.image_8)
  NormalDraweeView image8;

  @OnClick(R.id.text_close)
  void close() {
    dismiss();
  }


  @OnClick({R.id.image_0, R.id.image_1, R.id.image_2, R.id.image_3, R.id.image_4, R.id.image_5, R.id.image_6, R.id.image_7, R.id.image_8})
  void imageClick(View view) {
    // The dialog closes before the callback runs, so it closes even when no callback is set.
    dismiss();
    // Stays 0 if the clicked view's id matches none of the cases, which sends the first GIF.
    int index = 0;
    switch (view.getId()) {
      case R.id.image_0:
        index = 0;
        break;
      case R.id.image_1:
        index = 1;
        break;
      case R.id.image_2:
        index = 2;
        break;
      case R.id.image_3:
        index = 3;
        break;
      case R.id.image_4:
        index = 4;
        break;
      case R.id.image_5:
        index = 5;
        break;
      case R.id.image_6:
        index = 6;
        break;
      case R.id.image_7:
        index = 7;
        break;
      case R.id.image_8:
        index = 8;
        break;
    }
    if (sendImageCallback != null) {
      // A tap on image_3 gives the path of iconNames[3] inside the GIF directory, the same file
      // that image3 displays.
      String imagePath = new File(FileUtil.getGifImageFilePath(), GifIconDefines.iconNames[index]).getAbsolutePath();
      sendImageCallback.sendImage(imagePath);
    }
  }


  public ThankBossDialog(@NonNull Context context) {
    super(context);
    init();
  }

  /**
   * Runs from the constructor, so the copying is attempted before onCreate loads the files; only
   * names whose file does not exist yet are copied, so later dialogs skip files that are already
   * in place.
   */
  protected void init() {
    setCancelable(false);
    File dir = FileUtil.getGifImageFilePath();
    for (int i = 0; i < GifIconDefines.iconNames.length; i++) {
      File file = new File(dir, GifIconDefines.iconNames[i]);
      if (!file.exists())
        FileUtil.copyGifFileToDest(this.getContext(), GifIconDefines.iconNames[i]);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_thank_boss);
    ButterKnife.bind(this);
    textTitle.setText("你领取了" + name + "的红包\n表示一下感谢吧！");
    File dir = FileUtil.getGifImageFilePath();
    // All nine views decode at 100 dp square, converted to pixels for this device.
    int size = SystemUtil.dip2px(getContext(), 100);
    // onCreate reads iconNames 0 through 8, so the array needs at least nine entries, while init
    // copies every entry it has.
    image0.setTargetSize(size, size);
    image0.setAutoPlay(true);
    image0.setImagePath(new File(dir, GifIconDefines.iconNames[0]).getAbsolutePath());
    image1.setTargetSize(size, size);
    image1.setAutoPlay(true);
    image1.setImagePath(new File(dir, GifIconDefines.iconNames[1]).getAbsolutePath());
    image2.setTargetSize(size, size);
    image2.setAutoPlay(true);
    image2.setImagePath(new File(dir, GifIconDefines.iconNames[2]).getAbsolutePath());
    image3.setTargetSize(size, size);
    image3.setAutoPlay(true);
    image3.setImagePath(new File(dir, GifIconDefines.iconNames[3]).getAbsolutePath());
    image4.setTargetSize(size, size);
    image4.setAutoPlay(true);
    image4.setImagePath(new File(dir, GifIconDefines.iconNames[4]).getAbsolutePath());
    image5.setTargetSize(size, size);
    image5.setAutoPlay(true);
    image5.setImagePath(new File(dir, GifIconDefines.iconNames[5]).getAbsolutePath());
    image6.setTargetSize(size, size);
    image6.setAutoPlay(true);
    image6.setImagePath(new File(dir, GifIconDefines.iconNames[6]).getAbsolutePath());
    image7.setTargetSize(size, size);
    image7.setAutoPlay(true);
    image7.setImagePath(new File(dir, GifIconDefines.iconNames[7]).getAbsolutePath());
    image8.setTargetSize(size, size);
    image8.setAutoPlay(true);
    image8.setImagePath(new File(dir, GifIconDefines.iconNames[8]).getAbsolutePath());
  }
}
